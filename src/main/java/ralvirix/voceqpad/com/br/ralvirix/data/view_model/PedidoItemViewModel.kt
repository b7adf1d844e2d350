package ralvirix.voceqpad.com.br.ralvirix.data.view_model

import java.io.Serializable

// A cart item as the cart shows it.
data class PedidoItemViewModel(
    var produtoId: Int? = 0,
    var produtoNome: String? = "",
    var descricao: String? = "",
    var preco: Double? = 0.0
) : Serializable
