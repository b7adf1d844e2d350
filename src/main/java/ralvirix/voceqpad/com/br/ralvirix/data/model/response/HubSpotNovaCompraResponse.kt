/*
 * Reads the id of the deal Hubspot created; the Deserializer lets a Fuel request turn the body
 * into this class.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

// The deal Hubspot created.
data class HubSpotNovaCompraResponse(
    val id: String? = null
) : Serializable {

    /**
     * Parses the body text with a new Gson on each call.
     */
    class Deserializer : ResponseDeserializable<HubSpotNovaCompraResponse> {
        override fun deserialize(content: String): HubSpotNovaCompraResponse = Gson().fromJson(content, HubSpotNovaCompraResponse::class.java)
    }
}
