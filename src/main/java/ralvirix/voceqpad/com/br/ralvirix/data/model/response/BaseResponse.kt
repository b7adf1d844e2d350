package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every answer of the app's server says whether it worked and, when it did not, may say why.
 */
open class BaseResponse : Serializable {
    @SerializedName("Sucesso")
    var sucesso: Boolean = false

    @SerializedName("Mensagem")
    var mensagem: String? = null
}
