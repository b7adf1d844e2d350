/*
 * Data class extending BaseResponse that carries one response's fields. NotificacaoPedido,
 * PedidoItem and ErroPagamento are not imported, so they resolve from this package.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.model.response

import java.io.Serializable

import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.ProdutoIndisponivel

/**
 * Java serialization also needs Estabelecimento, the list contents and the nested values to be
 * Serializable, or writing throws NotSerializableException. The four var properties can change
 * after construction and still count in equals, hashCode and copy; PagarNaEntrega defaults to
 * false but accepts null.
 */
data class PedidoResponse(
    val ComandaBalcaoId: Int,
    var NotificacaoPedido: NotificacaoPedido? = null,
    val ModalidadeRetiradaId: Int,
    val ModalidadeRetiradaValor: Double,
    val LocalEntrega: String,
    val Data: String,
    val DataComprovante: String,
    val DataAgendamento: String?,
    val ModalidadeId: Int,
    val EmAndamento: Boolean,
    val Estabelecimento: Estabelecimento,
    val EstabelecimentoNome: String?,
    val EstabelecimentoEndereco: String?,
    val NumeroChamada: Int,
    val ValorPago: Double,
    val ValorDesconto: Double,
    val PedidoItems: List<PedidoItem>,
    val Cpf: String?,
    val BandeiraCartao: String?,
    val NumeroCartao: String?,
    val PagarNaEntrega: Boolean? = false,
    val StatusPagamento: Int,
    val StatusEstabelecimento: Int,
    val TipoFalhaPedido: Int = 0,
    val TipoPagamento: Int = 0,
    val ProdutosIndisponiveis: List<ProdutoIndisponivel>? = null,
    var ErroPagamento: ErroPagamento? = null,
    var DescontoValorModalidadeRetirada: Double? = 0.0,
    var PontosGanhos: Double? = 0.0,
    val ValorTaxaServico: Double? = 0.0
): BaseResponse(), Serializable {}
