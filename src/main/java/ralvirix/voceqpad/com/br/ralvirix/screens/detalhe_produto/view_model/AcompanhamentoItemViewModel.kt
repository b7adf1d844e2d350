/*
 * Holds the data of one product add-on; it implements Serializable so it can be written with Java
 * serialization, for example into a Bundle.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model

import java.io.Serializable

/**
 * Only obs has no default and must always be passed.
 */
class AcompanhamentoItemViewModel(
    val codigo: String? = "",
    val descricao: String? = "",
    val nome: String? = "",
    var preco: Double = 0.0,
    var precoPromocional: Double = 0.0,
    var quantidade: Int = 0,
    val habilitado: Boolean = true,
    var obs: String?,
    var nomeAcompanhamento: String = "",
    val precoDelivery: Double? = 0.0,
    val delivery: Boolean? = false,
    val grupoId: Int? = 0,
    val tipoCalculoCustomizacao: Int? = 0,
    val promocional: Boolean? = false,
    var gratis: Boolean = false
) : Serializable
