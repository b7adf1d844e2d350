/*
 * Wraps the deal fields under a "properties" key, the field name that Gson uses because no other
 * name is set.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.HubSpotNovaCompraProperties

data class HubSpotNovaCompraRequest(
    var properties: HubSpotNovaCompraProperties
) : Serializable
