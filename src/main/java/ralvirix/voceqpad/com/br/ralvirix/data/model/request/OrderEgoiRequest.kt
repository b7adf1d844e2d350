package ralvirix.voceqpad.com.br.ralvirix.data.model.request

import java.io.Serializable
import ralvirix.voceqpad.com.br.ralvirix.data.model.ContatoEcommerceBase
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoEgoi

// Pedido enviado à E-goi.
data class OrderEgoiRequest(
    var cart_id: String,
    var order_id: String,
    var order_total: Double,
    var contact: ContatoEcommerceBase,
    var products: ArrayList<ProdutoEgoi>
) : Serializable
