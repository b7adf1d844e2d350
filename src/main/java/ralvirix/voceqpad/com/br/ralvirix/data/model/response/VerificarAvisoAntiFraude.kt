/*
 * Gson maps the JSON keys "Id" and "Disponivel" onto an id and availability flag, alongside
 * BaseResponse.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VerificarAvisoAntiFraude(
    @SerializedName("Id")
    var avisoAntiFraudeId: Int,
    @SerializedName("Disponivel")
    var disponivel: Boolean
) : BaseResponse(), Serializable
