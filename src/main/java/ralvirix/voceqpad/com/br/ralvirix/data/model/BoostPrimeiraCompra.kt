/*
 * An "Ativo" flag and a "Multiplicador" factor; when the JSON omits a key, false or 1.0 applies.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BoostPrimeiraCompra(
    @SerializedName("Ativo")
    val ativo: Boolean? = false,
    @SerializedName("Multiplicador")
    val multiplicador: Double? = 1.0
) : Serializable
