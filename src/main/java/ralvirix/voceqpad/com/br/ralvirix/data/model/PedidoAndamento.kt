/*
 * An order in progress as PedidosEmAndamentoResponse lists it: its non-null id, comanda, status
 * text, restaurant name and the pix flag.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PedidoAndamento(
    @SerializedName("Id")
    val id: Int = 0,
    @SerializedName("Comanda")
    val comanda: String? = "",
    @SerializedName("Status")
    val status: String? = "",
    @SerializedName("Estabelecimento")
    val estabelecimento: String? = "",
    @SerializedName("Pix")
    val pix: Boolean? = false
) : Serializable
