package ralvirix.voceqpad.com.br.ralvirix.data.model

import java.io.Serializable

// Produto de um carrinho ou pedido enviado à E-goi.
data class ProdutoEgoi(
        var product_identifier: String, // Id do produto.
        var name: String, // Nome do produto.
        var description: String, // Descrição do produto.
        var sale_price: Double?, // Preço de venda.
        var price: Double? // Preço.
) : Serializable
