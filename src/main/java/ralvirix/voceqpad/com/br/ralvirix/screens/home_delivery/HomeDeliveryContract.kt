/*
 * Contract between the home delivery screen and its presenter. The presenter loads highlights,
 * policies, banner, update check, ratings, categories, addresses, the establishment and the retro
 * data, and sends each result to a matching view callback. loadPedidosEmAndamento is the only call
 * that returns data directly, as an RxJava Observable the caller subscribes to. In
 * HomeDeliveryPresenter that Observable emits nothing until setListarPedidosEmAndamento(true) has
 * been called.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import io.reactivex.Observable
import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstabelecimentoVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidosEmAndamentoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaDestaquesViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface HomeDeliveryContract {
    /**
     * HomeDeliveryPresenter calls these through a nullable view, so a callback is skipped when
     * that reference is null.
     */
    interface HomeDeliveryView : View {
        fun showPoliticas(politicas: List<Politica>)

        fun showRetro(retro: RetroLaGuapaResponse)

        fun showCardapioVitrine(categorias: ArrayList<CategoriaVitrine>)

        fun hideLoading()

        fun showBanner(banner: Banner)

        fun setCardapioQRCodeListener(item: Estabelecimento)

        fun showEstabelecimentosVitrine(estabelecimentos: ArrayList<EstabelecimentoVitrine>)

        fun showRateRequest(avaliacoes: AvaliacoesResponse)

        fun showAppAvaliado()

        fun showAppAvaliadoRecusar()

        fun showAtualizacao()

        /**
         * Called with the request code the phone-number screen was opened with, once it returns.
         */
        fun accountKitBack(tipo: Int)

        fun showDestaques(listaDestaques: ListaDestaquesViewModel)

        fun setAppRate(value: Boolean, comentario: String, number: String, comanda: String, estabelecimento: String, estabelecimentoId: Int)

        /**
         * color is a color resource id used for failures; null means the default error color.
         */
        fun showSenakBarTop(msg: String, sucess: Boolean, color: Int? = null)

        /**
         * index is the position given to excluirEndereco, passed back unchanged so the view can
         * remove that row.
         */
        fun excluirEnderecoSucesso(item: Endereco, index: Int)

        fun showEnderecoValido(valido: Boolean, endereco: Endereco)

        /**
         * Called only when the CEP lookup succeeded and carried an address. Every other outcome
         * goes to showSenakBarTop.
         */
        fun showEnderecoBuscaCep(endereco: Endereco)

        fun showEnderecos(listaEnderecos: ArrayList<Endereco>)

        /**
         * In HomeDeliveryPresenter, true comes before each request the user starts, and false
         * comes first in both the result and the failure callbacks.
         */
        fun showProgress(show: Boolean)
    }

    interface HomeDeliveryListener<T : View> : Presenter<T> {
        /**
         * The policies of the last loadPoliticas answer; empty until one arrives.
         */
        val listaPoliticas: List<Politica>

        fun loadDestaques()

        /**
         * false stops the polling that loadPedidosEmAndamento feeds; true lets a new poll start.
         */
        fun setListarPedidosEmAndamento(ativo: Boolean)

        fun loadPoliticas()

        fun loadBanner()

        fun loadAtualizacao()

        fun loadAvaliacoes()

        fun loadCategoriasVitrine()

        /**
         * Latitude and longitude, or blanks when the location is unknown.
         */
        fun dadosDeAcesso(latitude: String, longitude: String, tela: String)

        fun aceitarPoliticas(aceito: Boolean, tipo: Int)

        fun loadEnderecos()

        fun getRetroLaGuapa()

        fun obterEstabelecimento(estabelecimentoId: Int)

        /**
         * Nothing is sent until subscription, because the presenter wraps the call in
         * Observable.defer. The generation captured when this method is called, not when the
         * Observable is subscribed, decides whether the request runs.
         */
        fun loadPedidosEmAndamento(): Observable<PedidosEmAndamentoResponse>

        fun avaliarApp(comentario: String, nota: String, comanda: String)

        fun avaliarRecusarApp(comanda: String)

        fun buscarCep(cep: String)

        /**
         * In HomeDeliveryPresenter the address is deleted by idEndereco, with 0 sent when that id
         * is null.
         */
        fun excluirEndereco(item: Endereco, index: Int)
    }
}
