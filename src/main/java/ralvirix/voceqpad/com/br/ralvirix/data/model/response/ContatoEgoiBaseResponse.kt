package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

// The contact an E-goi cart or order was recorded for.
data class ContatoEgoiBaseResponse(
    val contact_id: String? = null
) : Serializable {

    class Deserializer : ResponseDeserializable<ContatoEgoiBaseResponse> {
        override fun deserialize(content: String): ContatoEgoiBaseResponse = Gson().fromJson(content, ContatoEgoiBaseResponse::class.java)
    }
}
