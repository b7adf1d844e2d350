/*
 * Sends a list of addresses under "Enderecos"; each Endereco carries its idLocal, so the answer
 * can pair it with a server id.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco

data class CadastrarEnderecoRequest(
    @SerializedName("Enderecos")
    val enderecos: ArrayList<Endereco>
) : Serializable
