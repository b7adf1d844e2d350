/*
 * Pairs a date with its list of free times, read by Gson from the "Data" and "Horarios" keys.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DataDisponivel(
    @SerializedName("Data")
    val data: String? = "",
    @SerializedName("Horarios")
    val horarios: List<String>? = null
) : Serializable
