package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model

import java.io.Serializable

/**
 * A group of side items. minimo above 0 makes the group required, maximo above 0 caps how many
 * entries itensAdicionados may hold, and a promocional group gives its cheapest entry for free.
 */
class AcompanhamentoViewModel(
    val nome: String?,
    val minimo: Int? = 0,
    val maximo: Int? = null,
    val promocional: Boolean? = false,
    val itensAdicionados: ArrayList<AcompanhamentoItemViewModel> = ArrayList()
) : Serializable
