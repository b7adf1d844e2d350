/*
 * The title and message of an order notification, both defaulting to empty strings.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NotificacaoPedido(
    @SerializedName("Titulo")
    val titulo: String? = "",
    @SerializedName("Mensagem")
    val mensagem: String? = ""
) : Serializable
