/*
 * Wraps the new contact's fields under a "properties" key, named after the field.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.HubSpotNovoContatoProperties

data class HubSpotNovaContatoRequest(
    var properties: HubSpotNovoContatoProperties
) : Serializable
