package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

// An E-goi contact as the service answers it: its id.
data class NovoContatoEgoiResponse(
    val contact_id: String? = null
) : Serializable {

    class Deserializer : ResponseDeserializable<NovoContatoEgoiResponse> {
        override fun deserialize(content: String): NovoContatoEgoiResponse = Gson().fromJson(content, NovoContatoEgoiResponse::class.java)
    }
}
