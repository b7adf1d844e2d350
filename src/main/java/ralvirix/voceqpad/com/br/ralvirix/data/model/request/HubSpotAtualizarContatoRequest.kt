/*
 * Wraps the contact properties in a single properties field, so serializing this nests them under
 * that key.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.HubSpotAtualizarContatoProperties

data class HubSpotAtualizarContatoRequest(
    var properties: HubSpotAtualizarContatoProperties
) : Serializable
