/*
 * Ties a boost stage number, estagio, to its multiplicador, with defaults of stage 0 and factor
 * 1.0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EstagioBoostPontos(
    @SerializedName("Estagio")
    val estagio: Int? = 0,
    @SerializedName("Multiplicador")
    val multiplicador: Double? = 1.0
) : Serializable
