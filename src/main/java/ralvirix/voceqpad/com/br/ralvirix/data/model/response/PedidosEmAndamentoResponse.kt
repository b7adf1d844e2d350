/*
 * The orders in progress as a list of PedidoAndamento, which is null when absent.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.PedidoAndamento

data class PedidosEmAndamentoResponse(
    @SerializedName("Pedidos")
    val pedidos: List<PedidoAndamento>? = null
) : BaseResponse(), Serializable
