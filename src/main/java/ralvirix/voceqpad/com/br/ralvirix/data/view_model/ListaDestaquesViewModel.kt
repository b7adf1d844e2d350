package ralvirix.voceqpad.com.br.ralvirix.data.view_model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Destaque
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse

// The highlights of the home carousel, in the order they are shown.
data class ListaDestaquesViewModel(
    @SerializedName("Destaques")
    val destaques: List<Destaque>? = null
) : BaseResponse(), Serializable
