/*
 * The E-goi player id the server holds for the user, with the inherited sucesso and mensagem.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EgoiIdResponse(
    @SerializedName("EgoiPlayerId")
    val egoiPlayerId: String? = null
) : BaseResponse(), Serializable
