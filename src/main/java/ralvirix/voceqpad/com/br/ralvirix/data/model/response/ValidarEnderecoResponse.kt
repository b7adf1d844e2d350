/*
 * Whether the address was accepted; enderecoValido is null when the server leaves it out.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ValidarEnderecoResponse(
    @SerializedName("EnderecoValido")
    val enderecoValido: Boolean? = null
) : BaseResponse(), Serializable
