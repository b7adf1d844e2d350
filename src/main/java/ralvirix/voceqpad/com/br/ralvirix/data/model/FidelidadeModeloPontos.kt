/*
 * A loyalty model from the server: its id, name and points, all nullable, with zero or empty
 * defaults.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FidelidadeModeloPontos(
    @SerializedName("Id")
    val id: Int? = 0,
    @SerializedName("Nome")
    val nome: String? = "",
    @SerializedName("Pontos")
    val pontos: Double? = 0.0
) : Serializable
