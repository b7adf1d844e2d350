package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

// A Hubspot contact as the service answers it: its id.
data class HubSpotNovoContatoResponse(
    val id: String? = null
) : Serializable {

    class Deserializer : ResponseDeserializable<HubSpotNovoContatoResponse> {
        override fun deserialize(content: String): HubSpotNovoContatoResponse = Gson().fromJson(content, HubSpotNovoContatoResponse::class.java)
    }
}
