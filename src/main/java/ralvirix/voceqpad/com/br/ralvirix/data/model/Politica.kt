/*
 * A policy text the user may have to accept; tipo is a non-null Int that defaults to 0, and url
 * defaults to null.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Politica(
    @SerializedName("Id")
    val id: Int? = 0,
    @SerializedName("Tipo")
    val tipo: Int = 0,
    @SerializedName("Titulo")
    val titulo: String? = "",
    @SerializedName("Texto")
    val texto: String? = "",
    @SerializedName("Url")
    val url: String? = null
) : Serializable
