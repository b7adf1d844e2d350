package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest

// statusCadastro 1: complete; 2: the phone number is still to be confirmed.
data class CadastroUsuarioResponse(
    @SerializedName("StatusCadastro")
    val statusCadastro: Int? = null,

    // The signed-in user, in the form the app stores
    @SerializedName("Usuario")
    val usuario: CadastroUsuarioRequest? = null
) : BaseResponse(), Serializable
