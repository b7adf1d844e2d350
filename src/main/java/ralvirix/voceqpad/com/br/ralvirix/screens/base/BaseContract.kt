/*
 * Declares an MVP pair: an empty marker view and a presenter contract generic over any View type.
 * The presenter covers creating, updating and looking up contacts, reporting events, orders and
 * carts to two outside services, sending pending addresses, and loading app settings and the
 * refer-a-friend value. It holds no behavior; implementers choose threading and callbacks.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidoItem
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.PedidoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface BaseContract {
    interface UserView : View {

    }

    interface UserActionsListener<T : View> : Presenter<T> {
        fun criarContatoEgoi()

        fun atualizarContatoEgoi()

        fun obterContatoEgoiId()

        fun eventosEgoi(tipo: Int)

        /**
         * Order reporting takes a read-only List of PedidoItem, while cartEgoi takes a mutable
         * ArrayList of PedidoItemViewModel, so the two take different item shapes.
         */
        fun orderEgoi(comanda: String, total: Double, produtos: List<PedidoItem>)

        fun cartEgoi(total: Double, produtos: ArrayList<PedidoItemViewModel>)

        fun criarContatoHubSpot(cadastro: Boolean)

        fun atualizarContatoHubSpot()

        fun eventosHubSpot(tipo: String)

        fun cartHubSpot(comanda: String, total: Double, produtos: List<PedidoItem>)

        fun enviarEnderecosPendentes(enderecos: ArrayList<Endereco>)

        fun loadConfiguracoesApp()

        fun loadValorIndiqueAmigos()
    }
}
