/*
 * The service fee, where percentual is the rate and ativo tells whether it is on; ativo is false
 * by default.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TaxaServico(
    @SerializedName("Percentual")
    val percentual: Double? = 0.0,
    @SerializedName("Ativo")
    val ativo: Boolean? = false
) : Serializable
