/*
 * A position as Double latitude and longitude, both defaulting to 0.0;
 * ObterEstabelecimentosDeliveryRequest sends it.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Localizacao(
    @SerializedName("Latitude")
    val latitude: Double? = 0.0,
    @SerializedName("Longitude")
    val longitude: Double? = 0.0
) : Serializable
