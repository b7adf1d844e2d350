/*
 * Wraps one image URL read from the "Url" key.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Imagem(
    @SerializedName("Url")
    val url: String? = ""
) : Serializable
