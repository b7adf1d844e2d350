/*
 * The reviews answer: avaliacoes is null when absent, and sucesso and mensagem are inherited from
 * BaseResponse.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Avaliacao

data class AvaliacoesResponse(
    @SerializedName("Avaliacoes")
    val avaliacoes: List<Avaliacao>? = null
) : BaseResponse(), Serializable
