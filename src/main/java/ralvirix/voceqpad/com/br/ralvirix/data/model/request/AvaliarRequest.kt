/*
 * Body of a review of the order named by comanda; the grade travels as a string, just like the
 * comment.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AvaliarRequest(
    @SerializedName("Comanda")
    val comanda: String,
    @SerializedName("Nota")
    val nota: String,
    @SerializedName("Comentario")
    val comentario: String
) : Serializable
