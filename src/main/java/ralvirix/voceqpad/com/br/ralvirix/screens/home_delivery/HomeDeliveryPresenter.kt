package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import io.reactivex.Observable
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.PoliticaEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AceitarPoliticaRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AvaliarRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.DadosAcessoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidosEmAndamentoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

/**
 * Home screen requests. Requests the user asked for show progress and report failures on the
 * view; the loads that run by themselves at start (highlights, policies, banner, update check,
 * ratings, categories, access data) leave the screen as it is when they fail.
 */
class HomeDeliveryPresenter(
    override var view: HomeDeliveryContract.HomeDeliveryView?,
    private val apiClient: ApiClient,
    private val context: Context
) : HomeDeliveryContract.HomeDeliveryListener<HomeDeliveryContract.HomeDeliveryView> {

    constructor(activity: HomeDeliveryActivity) : this(activity, ApiClient().also { it.init(activity) }, activity)

    private var politicas: List<Politica> = emptyList()
    override val listaPoliticas: List<Politica>
        get() = politicas

    // Written on the main thread, read where the poll subscribes (an io thread).
    @Volatile
    private var listarPedidosEmAndamento = false
    @Volatile
    private var geracaoPedidos = 0

    private fun mensagemErro(mensagem: String?): String =
        if (mensagem.isNullOrEmpty()) context.getString(R.string.mensagem_erro_inesperado) else mensagem

    override fun loadDestaques() {
        apiClient.obterDestaques({
            view?.showDestaques(it)
        }, {
            // Without highlights the carousel stays hidden.
        })
    }

    override fun setListarPedidosEmAndamento(ativo: Boolean) {
        listarPedidosEmAndamento = ativo
        geracaoPedidos++
    }

    /**
     * Each subscription asks the server once. A poll started before the last
     * setListarPedidosEmAndamento call, or while polling is off, stays silent instead, so the
     * caller's repeat loop ends there.
     */
    override fun loadPedidosEmAndamento(): Observable<PedidosEmAndamentoResponse> {
        val geracao = geracaoPedidos
        return Observable.defer {
            if (listarPedidosEmAndamento && geracao == geracaoPedidos) apiClient.obterPedidosEmAndamento()
            else Observable.never()
        }
    }

    override fun loadPoliticas() {
        apiClient.obterPoliticas({
            if (it.sucesso) {
                politicas = it.politicas ?: emptyList()
                view?.showPoliticas(politicas)
            }
        }, {
            // No policy sheet is offered when they can't be loaded.
        })
    }

    /**
     * The cookie answer is also the consent that Analytics reads, so it is stored here whatever
     * the server replies.
     */
    override fun aceitarPoliticas(aceito: Boolean, tipo: Int) {
        if (tipo == PoliticaEnum.Cookie.value) SharedLocalBD.setCookies(context, aceito)
        apiClient.aceitarPoliticas(AceitarPoliticaRequest(aceito, tipo), {
            if (!it.sucesso) view?.showSenakBarTop(mensagemErro(it.mensagem), false)
        }, {
            view?.showSenakBarTop(mensagemErro(null), false)
        })
    }

    override fun loadBanner() {
        apiClient.obterBanner({ response ->
            if (response.sucesso) response.banner?.let { view?.showBanner(it) }
        }, {
            // The home screen opens without a banner.
        })
    }

    override fun loadAtualizacao() {
        val versao = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
        apiClient.verificarAtualizacao(versao, {
            if (it.sucesso && it.atualizar == true) view?.showAtualizacao()
        }, {
            // An update can't be told apart from none, so nothing is shown.
        })
    }

    override fun loadAvaliacoes() {
        apiClient.obterAvaliacoesPendentes({
            if (it.sucesso) view?.showRateRequest(it)
        }, {
            // The rating is asked for again on the next resume.
        })
    }

    override fun loadCategoriasVitrine() {
        apiClient.obterCategoriasVitrine({ response ->
            if (response.sucesso) response.categorias?.let { view?.showCardapioVitrine(it) }
        }, {
            // The category list stays hidden.
        })
    }

    override fun dadosDeAcesso(latitude: String, longitude: String, tela: String) {
        apiClient.enviarDadosAcesso(DadosAcessoRequest(latitude, longitude, tela), {
            // Access data is recorded by the server; the screen has nothing to show.
        }, {
            // Nothing to show either when it is lost.
        })
    }

    override fun avaliarApp(comentario: String, nota: String, comanda: String) {
        view?.showProgress(true)
        apiClient.avaliar(AvaliarRequest(comanda, nota, comentario), {
            view?.showProgress(false)
            if (it.sucesso) view?.showAppAvaliado()
            else view?.showSenakBarTop(mensagemErro(it.mensagem), false)
        }, {
            view?.showProgress(false)
            view?.showSenakBarTop(mensagemErro(null), false)
        })
    }

    override fun avaliarRecusarApp(comanda: String) {
        apiClient.recusarAvaliacao(comanda, {
            if (it.sucesso) view?.showAppAvaliadoRecusar()
            else view?.showSenakBarTop(mensagemErro(it.mensagem), false)
        }, {
            view?.showSenakBarTop(mensagemErro(null), false)
        })
    }

    override fun loadEnderecos() {
        view?.showProgress(true)
        apiClient.obterEnderecos({
            view?.showProgress(false)
            if (it.sucesso) view?.showEnderecos(it.enderecos ?: ArrayList())
            else view?.showSenakBarTop(mensagemErro(it.mensagem), false)
        }, {
            view?.showProgress(false)
            view?.showSenakBarTop(mensagemErro(null), false)
        })
    }

    override fun excluirEndereco(item: Endereco, index: Int) {
        view?.showProgress(true)
        apiClient.excluirEndereco(item.idEndereco ?: 0, {
            view?.showProgress(false)
            if (it.sucesso) view?.excluirEnderecoSucesso(item, index)
            else view?.showSenakBarTop(mensagemErro(it.mensagem), false)
        }, {
            view?.showProgress(false)
            view?.showSenakBarTop(mensagemErro(null), false)
        })
    }

    override fun buscarCep(cep: String) {
        view?.showProgress(true)
        apiClient.buscarCep(cep, { response ->
            view?.showProgress(false)
            val endereco = response.endereco
            if (response.sucesso && endereco != null) view?.showEnderecoBuscaCep(endereco)
            else view?.showSenakBarTop(mensagemErro(response.mensagem), false)
        }, {
            view?.showProgress(false)
            view?.showSenakBarTop(mensagemErro(null), false)
        })
    }

    override fun obterEstabelecimento(estabelecimentoId: Int) {
        view?.showProgress(true)
        apiClient.obterEstabelecimento(estabelecimentoId, { response ->
            view?.showProgress(false)
            val estabelecimento = response.estabelecimento
            if (response.sucesso && estabelecimento != null) view?.setCardapioQRCodeListener(estabelecimento)
            else view?.showSenakBarTop(mensagemErro(response.mensagem), false)
        }, {
            view?.showProgress(false)
            view?.showSenakBarTop(mensagemErro(null), false)
        })
    }

    override fun getRetroLaGuapa() {
        view?.showProgress(true)
        apiClient.obterRetroLaGuapa({
            view?.showProgress(false)
            if (it.sucesso) view?.showRetro(it)
            else view?.showSenakBarTop(mensagemErro(it.mensagem), false)
        }, {
            view?.showProgress(false)
            view?.showSenakBarTop(mensagemErro(null), false)
        })
    }
}
