/*
 * The address found for a CEP, or null, alongside BaseResponse's sucesso and mensagem.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco

data class BuscarCepResponse(
    @SerializedName("Endereco")
    val endereco: Endereco? = null
) : BaseResponse(), Serializable
