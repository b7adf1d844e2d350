package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// valorDelivery is the item's price when the order is delivered.
data class PedidoItem(
    @SerializedName("ProdutoId")
    val produtoId: Int? = 0,
    @SerializedName("Produto")
    val produto: String = "",
    @SerializedName("Descricao")
    val descricao: String? = "",
    @SerializedName("Valor")
    val valor: Double? = 0.0,
    @SerializedName("ValorDelivery")
    val valorDelivery: Double? = 0.0
) : Serializable
