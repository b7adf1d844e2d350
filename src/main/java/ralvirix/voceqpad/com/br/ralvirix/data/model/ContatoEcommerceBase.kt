package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

// Envelope "base" do contato de um carrinho ou pedido na E-goi.
data class ContatoEcommerceBase(
        var base: ContatoEcommerceEgoi
) : Serializable
