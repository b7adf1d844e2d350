package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica

// The policies the user has not accepted yet.
data class ObterPoliticasResponse(
    @SerializedName("Politicas")
    val politicas: List<Politica>? = null
) : BaseResponse(), Serializable
