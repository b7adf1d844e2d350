package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

// Objeto responsável por fazer a criação de uma compra (deal) na Hubspot.
data class HubSpotNovaCompraProperties(
        var amount: String, // Valor total.
        var closedate: String, // Data da compra.
        var dealname: String, // Comanda do pedido.
        var pipeline: String, // Pipeline da compra.
        var contact_id: String? // Id do contato na Hubspot.
) : Serializable
