/*
 * Holds one pickup-mode entry read from JSON by Gson through the SerializedName keys, with its
 * fee, minimum order, disclaimer text parts and optional scheduling; it implements Serializable.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// Classe para armazenar os itens dos modos de retirada.
data class ModalidadesRetiradaItem(

    @field:SerializedName("ModalidadeRetirada")
    val modalidadeRetirada: Int = 0,

    @field:SerializedName("Valor")
    var valor: Double = 0.0,

    @field:SerializedName("ValorMinimoPedido")
    var valorMinimoPedido: Double? = 0.0,

    @field:SerializedName("ValorVariavel")
    var valorVariavel: Boolean? = false,

    @field:SerializedName("ValorSemSubsidio")
    var valorSemSubsidio: Double? = 0.0,

    @field:SerializedName("ExibirDisclaimer")
    var exibirDisclaimer: Boolean? = false,

    @field:SerializedName("RegraDisclaimer")
    var regraDisclaimer: Int? = 0,

    @field:SerializedName("TextoParteUm")
    var textoParteUm: String? = "",

    @field:SerializedName("TextoParteDois")
    var textoParteDois: String? = "",

    @field:SerializedName("Agendamento")
    var agendamento: AgendamentoModalidade? = null

) : Serializable {
    /**
     * Calling ModalidadesRetiradaItem() picks this constructor, giving modalidadeRetirada 1, not
     * the primary default 0. The other fields keep their defaults. Gson also builds through a
     * no-argument constructor, so a missing "ModalidadeRetirada" key stays 1.
     */
    constructor(): this(1, 0.0)
}
