/*
 * One restaurant's details, or null, with the sucesso and mensagem inherited from BaseResponse.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento

data class ObterEstabelecimentoResponse(
    @SerializedName("Estabelecimento")
    val estabelecimento: Estabelecimento? = null
) : BaseResponse(), Serializable
