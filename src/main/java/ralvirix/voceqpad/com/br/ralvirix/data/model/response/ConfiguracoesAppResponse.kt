/*
 * The app settings answer, which holds the phone check options in the nested ValidarTelefone.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ConfiguracoesAppResponse(
    @SerializedName("ValidarTelefone")
    val validarTelefone: ValidarTelefone? = null
) : BaseResponse(), Serializable {

    /**
     * confirmarTelefonePorWhatsApp is null when the server omits it, which is a different value
     * from false.
     */
    data class ValidarTelefone(
        @SerializedName("ConfirmarTelefonePorWhatsApp")
        val confirmarTelefonePorWhatsApp: Boolean? = null
    ) : Serializable
}
