/*
 * Holds a points interval, pontosInicio to pontosFim, with its multiplicador; the multiplicador
 * defaults to 1.0 and both ends default to 0.0.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EstagioBoostIntervaloPontos(
    @SerializedName("PontosInicio")
    val pontosInicio: Double? = 0.0,
    @SerializedName("PontosFim")
    val pontosFim: Double? = 0.0,
    @SerializedName("Multiplicador")
    val multiplicador: Double? = 1.0
) : Serializable
