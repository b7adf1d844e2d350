/*
 * Whether the app must be updated; atualizar is null when the server does not send it.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VerificarAtualizacaoResponse(
    @SerializedName("Atualizar")
    val atualizar: Boolean? = null
) : BaseResponse(), Serializable
