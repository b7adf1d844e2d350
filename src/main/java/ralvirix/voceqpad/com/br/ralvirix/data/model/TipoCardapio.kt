/*
 * A menu type as the server names it: an id and a name.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TipoCardapio(
    @SerializedName("Id")
    val id: Int? = 0,
    @SerializedName("Nome")
    val nome: String? = ""
) : Serializable
