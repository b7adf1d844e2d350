/*
 * Body that registers the device's OneSignal id under the "IdOneSignal" key.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CadastrarIdOneSignal(
    @SerializedName("IdOneSignal")
    val idOneSignal: String
) : Serializable
