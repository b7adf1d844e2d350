/*
 * A featured item read by Gson: imagemUrl and url default to null, while titulo defaults to an
 * empty string.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Destaque(
    @SerializedName("Id")
    val id: Int? = 0,
    @SerializedName("ImagemUrl")
    val imagemUrl: String? = null,
    @SerializedName("Titulo")
    val titulo: String? = "",
    @SerializedName("Url")
    val url: String? = null
) : Serializable
