package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import java.io.Serializable

// Outcome of a Hubspot association: status "COMPLETE" when it was made.
data class HubSpotEventoResponse(
    val status: String? = null
) : Serializable
