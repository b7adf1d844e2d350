package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

// Contato dono de um carrinho ou pedido na E-goi.
data class ContatoEcommerceEgoi(
        var contact_id: String // Id do contato na E-goi.
) : Serializable
