/*
 * Two optional string lists from "Credito" and "Debito"; a missing key leaves null, not an empty
 * list.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Bandeiras(
    @SerializedName("Credito")
    val credito: List<String>? = null,
    @SerializedName("Debito")
    val debito: List<String>? = null
) : Serializable
