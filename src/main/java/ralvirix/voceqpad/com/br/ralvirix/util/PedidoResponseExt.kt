package ralvirix.voceqpad.com.br.ralvirix.util

import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoResponse

// PedidoResponse's members under the names Analytics reads them by.
val PedidoResponse.pedidoItems: List<PedidoItem> get() = PedidoItems
val PedidoResponse.modalidadeId: Int get() = ModalidadeId
val PedidoResponse.tipoFalhaPedido: Int get() = TipoFalhaPedido
val PedidoResponse.estabelecimento: Estabelecimento? get() = Estabelecimento
val PedidoResponse.valorPago: Double get() = ValorPago
val PedidoResponse.valorDesconto: Double get() = ValorDesconto
val PedidoResponse.tipoPagamento: Int get() = TipoPagamento
val PedidoResponse.bandeiraCartao: String? get() = BandeiraCartao
