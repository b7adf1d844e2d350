/*
 * The banner answer: one Banner, or null when absent, alongside sucesso and mensagem.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner

data class ObterBannerResponse(
    @SerializedName("Banner")
    val banner: Banner? = null
) : BaseResponse(), Serializable
