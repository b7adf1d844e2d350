package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// The year of the user in numbers: orders, amount spent and the product ordered most.
data class RetroLaGuapaResponse(
    @SerializedName("QuantidadePedidos")
    val quantidadePedidos: Int? = 0,
    @SerializedName("ValorTotal")
    val valorTotal: Double? = 0.0,
    @SerializedName("ProdutoFavorito")
    val produtoFavorito: String? = null
) : BaseResponse(), Serializable
