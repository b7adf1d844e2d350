package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento

// ultimo is the id of the last restaurant of this page while more pages follow, else 0.
data class ObterEstabelecimentosDeliveryResponse(
    @SerializedName("Restaurantes")
    val restaurantes: List<Estabelecimento>? = null,
    @SerializedName("Ultimo")
    val ultimo: Int? = null
) : BaseResponse(), Serializable
