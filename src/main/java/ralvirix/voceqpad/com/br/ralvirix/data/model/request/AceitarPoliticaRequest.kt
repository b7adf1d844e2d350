/*
 * Body that records whether the user accepts a policy, given by its Int tipo as in Politica.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AceitarPoliticaRequest(
    @SerializedName("Aceito")
    val aceito: Boolean,
    @SerializedName("Tipo")
    val tipo: Int
) : Serializable
