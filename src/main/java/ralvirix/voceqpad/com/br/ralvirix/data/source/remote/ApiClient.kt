/*
 * Wraps each server call as a Volley request whose JSON body and answer are converted by Gson.
 * Each public method picks a method, a path and an answer class, and hands them to enviar. enviar
 * adds the user header and passes the request to adicionar, which queues it on a queue shared by
 * every ApiClient. init must run before any call, since it sets the context and base URL the
 * requests use. Only obterPedidosEmAndamento returns an Observable; every other method answers
 * through the listener and error callbacks it is given.
 */
package ralvirix.voceqpad.com.br.ralvirix.data.source.remote

import android.content.Context
import android.net.Uri
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import io.reactivex.Observable
import java.nio.charset.Charset
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AceitarPoliticaRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AtualizarContatoEgoiRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.AvaliarRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarEnderecoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.DadosAcessoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.HubSpotAtualizarContatoRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.ObterEstabelecimentosDeliveryRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BaseResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.BuscarCepResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastrarEnderecoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CategoriasVitrineResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ConfiguracoesAppResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.EgoiIdResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.HubSpotEventoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.HubSpotNovoContatoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.NovoContatoEgoiResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterBannerResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterEnderecosResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterEstabelecimentoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterEstabelecimentosDeliveryResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterIndiqueAmigosResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterPoliticasResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.PedidosEmAndamentoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ValidarEnderecoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.VerificarAtualizacaoResponse
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaDestaquesViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

/**
 * The app's server over HTTP (Volley, JSON by Gson). Paths are relative to R.string.url_base;
 * every request to it carries the stored user's id in the UsuarioId header, none for a guest.
 * The marketing calls take the full URL of those services and carry no user header.
 * Answers arrive on the main thread.
 */
class ApiClient {

    /**
     * Holds the application context rather than the screen's, so a client kept by a presenter does
     * not keep an activity alive; filaDe also compares this exact object.
     */
    private lateinit var context: Context
    private lateinit var urlBase: String

    /**
     * Must be called once before any request; reading context or urlBase earlier throws
     * UninitializedPropertyAccessException.
     */
    fun init(context: Context) {
        // Because every client stores the same application object, filaDe sees an identical
        // context from all of them and reuses one queue. The fallback keeps a context whose
        // applicationContext is null usable.
        this.context = context.applicationContext ?: context
        // Paths are joined to this by plain concatenation, with no slash added, so the resource
        // must end with the separator.
        this.urlBase = context.getString(R.string.url_base)
    }

    /**
     * Sign-in by e-mail and password: the answer carries the user and its statusCadastro.
     */
    fun entrar(request: CadastroUsuarioRequest, listener: Response.Listener<CadastroUsuarioResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.POST, "usuario/login", request, CadastroUsuarioResponse::class.java, listener, erro)
    }

    /**
     * The user's confirmed phone number (telefone): the answer carries the completed registration.
     */
    fun confirmarTelefone(request: CadastroUsuarioRequest, listener: Response.Listener<CadastroUsuarioResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.PUT, "usuario/telefone", request, CadastroUsuarioResponse::class.java, listener, erro)
    }

    /**
     * Registers the device's OneSignal id for the user named in the UsuarioId header.
     */
    fun cadastroIdOneSignalUsuario(request: CadastrarIdOneSignal, listener: Response.Listener<BaseResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.POST, "usuario/onesignal", request, BaseResponse::class.java, listener, erro)
    }

    fun obterIndiqueAmigosValor(listener: Response.Listener<ObterIndiqueAmigosResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "indiqueamigos/valor", null, ObterIndiqueAmigosResponse::class.java, listener, erro)
    }

    fun obterIndiqueAmigos(listener: Response.Listener<ObterIndiqueAmigosResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "indiqueamigos", null, ObterIndiqueAmigosResponse::class.java, listener, erro)
    }

    fun cadastrarEndereco(request: CadastrarEnderecoRequest, listener: Response.Listener<CadastrarEnderecoResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.POST, "enderecos", request, CadastrarEnderecoResponse::class.java, listener, erro)
    }

    /**
     * The Endereco model itself is serialized as the body. The server's id travels inside it, not
     * in the path.
     */
    fun alterarEndereco(endereco: Endereco, listener: Response.Listener<BaseResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.PUT, "enderecos", endereco, BaseResponse::class.java, listener, erro)
    }

    fun obterEnderecos(listener: Response.Listener<ObterEnderecosResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "enderecos", null, ObterEnderecosResponse::class.java, listener, erro)
    }

    /**
     * The id goes in the path. A DELETE with no body gets null from getBody.
     */
    fun excluirEndereco(idEndereco: Int, listener: Response.Listener<BaseResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.DELETE, "enderecos/$idEndereco", null, BaseResponse::class.java, listener, erro)
    }

    fun validarEndereco(
        restauranteId: Int, idEndereco: Int, cep: String?, numero: String?, latitude: String?, longitude: String?,
        listener: Response.Listener<ValidarEnderecoResponse>, erro: Response.ErrorListener
    ) {
        // The builder percent-encodes each value, and a null field is sent as an empty value so
        // every parameter is present. For example, restauranteId 5, idEndereco 12 and a null cep
        // give "enderecos/validar?restauranteId=5&enderecoId=12&cep=&numero=…".
        val caminho = Uri.parse("enderecos/validar").buildUpon()
            .appendQueryParameter("restauranteId", restauranteId.toString())
            .appendQueryParameter("enderecoId", idEndereco.toString())
            .appendQueryParameter("cep", cep ?: "")
            .appendQueryParameter("numero", numero ?: "")
            .appendQueryParameter("latitude", latitude ?: "")
            .appendQueryParameter("longitude", longitude ?: "")
            .build().toString()
        enviar(Request.Method.GET, caminho, null, ValidarEnderecoResponse::class.java, listener, erro)
    }

    fun buscarCep(cep: String, listener: Response.Listener<BuscarCepResponse>, erro: Response.ErrorListener) {
        // Encoding keeps the cep a single path segment, so "01310 100" is sent as "01310%20100"
        // and a "/" cannot add a segment.
        enviar(Request.Method.GET, "cep/" + Uri.encode(cep), null, BuscarCepResponse::class.java, listener, erro)
    }

    fun obterListaEstabelecimentoDelivery(
        request: ObterEstabelecimentosDeliveryRequest,
        listener: Response.Listener<ObterEstabelecimentosDeliveryResponse>, erro: Response.ErrorListener
    ) {
        // Uses POST because the search criteria travel as a JSON body.
        enviar(Request.Method.POST, "estabelecimentos/delivery", request, ObterEstabelecimentosDeliveryResponse::class.java, listener, erro)
    }

    fun obterEstabelecimento(estabelecimentoId: Int, listener: Response.Listener<ObterEstabelecimentoResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "estabelecimentos/$estabelecimentoId", null, ObterEstabelecimentoResponse::class.java, listener, erro)
    }

    fun obterEgoiId(listener: Response.Listener<EgoiIdResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "usuario/egoi", null, EgoiIdResponse::class.java, listener, erro)
    }

    fun obterConfiguracoesApp(listener: Response.Listener<ConfiguracoesAppResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "configuracoes", null, ConfiguracoesAppResponse::class.java, listener, erro)
    }

    fun obterDestaques(listener: Response.Listener<ListaDestaquesViewModel>, erro: Response.ErrorListener) {
        // The answer is parsed directly into the view model, which works only because
        // ListaDestaquesViewModel extends BaseResponse.
        enviar(Request.Method.GET, "destaques", null, ListaDestaquesViewModel::class.java, listener, erro)
    }

    fun enviarDadosAcesso(request: DadosAcessoRequest, listener: Response.Listener<BaseResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.POST, "acessos", request, BaseResponse::class.java, listener, erro)
    }

    fun obterPoliticas(listener: Response.Listener<ObterPoliticasResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "politicas", null, ObterPoliticasResponse::class.java, listener, erro)
    }

    fun aceitarPoliticas(request: AceitarPoliticaRequest, listener: Response.Listener<BaseResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.POST, "politicas/aceite", request, BaseResponse::class.java, listener, erro)
    }

    fun obterBanner(listener: Response.Listener<ObterBannerResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "banner", null, ObterBannerResponse::class.java, listener, erro)
    }

    fun verificarAtualizacao(versao: Int, listener: Response.Listener<VerificarAtualizacaoResponse>, erro: Response.ErrorListener) {
        // versao is an Int, so it needs no encoding; 42 gives "atualizacao?versao=42".
        enviar(Request.Method.GET, "atualizacao?versao=$versao", null, VerificarAtualizacaoResponse::class.java, listener, erro)
    }

    fun obterAvaliacoesPendentes(listener: Response.Listener<AvaliacoesResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "avaliacoes/pendentes", null, AvaliacoesResponse::class.java, listener, erro)
    }

    fun avaliar(request: AvaliarRequest, listener: Response.Listener<BaseResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.POST, "avaliacoes", request, BaseResponse::class.java, listener, erro)
    }

    fun recusarAvaliacao(comanda: String, listener: Response.Listener<BaseResponse>, erro: Response.ErrorListener) {
        // comanda is encoded as one segment, and the POST carries no body.
        enviar(Request.Method.POST, "avaliacoes/" + Uri.encode(comanda) + "/recusa", null, BaseResponse::class.java, listener, erro)
    }

    fun obterRetroLaGuapa(listener: Response.Listener<RetroLaGuapaResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "retro", null, RetroLaGuapaResponse::class.java, listener, erro)
    }

    fun obterCategoriasVitrine(listener: Response.Listener<CategoriasVitrineResponse>, erro: Response.ErrorListener) {
        enviar(Request.Method.GET, "vitrine/categorias", null, CategoriasVitrineResponse::class.java, listener, erro)
    }

    /**
     * One request per subscription: the answer is emitted and the stream completes, so a
     * repeatWhen asks again.
     */
    fun obterPedidosEmAndamento(): Observable<PedidosEmAndamentoResponse> {
        // Nothing is sent until subscription, and each subscription sends a new request.
        return Observable.create { emitter ->
            val request = enviar(Request.Method.GET, "pedidos/andamento", null, PedidosEmAndamentoResponse::class.java,
                Response.Listener {
                    // A single answer is followed at once by completion, so a later poll needs a
                    // resubscription.
                    emitter.onNext(it)
                    emitter.onComplete()
                },
                Response.ErrorListener { emitter.tryOnError(it) })
            // Disposing cancels the queued request, and Volley then delivers neither answer nor
            // error to the listeners.
            emitter.setCancellable { request.cancel() }
        }
    }

    fun atualizarContatoHubSpot(url: String, request: HubSpotAtualizarContatoRequest, listener: Response.Listener<HubSpotNovoContatoResponse>, erro: Response.ErrorListener) {
        // These requests bypass enviar, so they get neither the base URL nor UsuarioId; the header
        // map passed here is the only one sent.
        adicionar(RequisicaoGson(Request.Method.PATCH, url, request, HubSpotNovoContatoResponse::class.java, mapOf("Authorization" to "Bearer "), listener, erro))
    }

    fun eventoHubSpot(url: String, listener: Response.Listener<HubSpotEventoResponse>, erro: Response.ErrorListener) {
        adicionar(RequisicaoGson(Request.Method.PUT, url, null, HubSpotEventoResponse::class.java, mapOf("Authorization" to "Bearer "), listener, erro))
    }

    fun removerTokenEgoi(url: String, request: AtualizarContatoEgoiRequest, listener: Response.Listener<NovoContatoEgoiResponse>, erro: Response.ErrorListener) {
        adicionar(RequisicaoGson(Request.Method.PATCH, url, request, NovoContatoEgoiResponse::class.java, mapOf("Apikey" to ""), listener, erro))
    }

    /**
     * Returns the queued request so a caller such as obterPedidosEmAndamento can cancel it.
     */
    private fun <T> enviar(
        metodo: Int, caminho: String, corpo: Any?, tipo: Class<T>,
        listener: Response.Listener<T>, erro: Response.ErrorListener
    ): Request<T> {
        val cabecalhos = HashMap<String, String>()
        // The stored user is read on every call, so logging in or out applies to the next request
        // without calling init again. With no user, the header map stays empty.
        AutenticacaoHelper.obterUsuario(context)?.usuarioId?.let { cabecalhos["UsuarioId"] = it.toString() }
        return adicionar(RequisicaoGson(metodo, urlBase + caminho, corpo, tipo, cabecalhos, listener, erro))
    }

    private fun <T> adicionar(request: Request<T>): Request<T> {
        // With caching off, every answer comes from the network even though parseNetworkResponse
        // still computes cache headers.
        request.setShouldCache(false)
        return filaDe(context).add(request)
    }

    /**
     * A single request class serves every call: the body is serialized with Gson and the answer
     * parsed into tipo. Errors go to erro through the Request superclass.
     */
    private class RequisicaoGson<T>(
        metodo: Int, url: String, private val corpo: Any?, private val tipo: Class<T>,
        private val cabecalhos: Map<String, String>,
        private val listener: Response.Listener<T>, erro: Response.ErrorListener
    ) : Request<T>(metodo, url, erro) {

        /**
         * Sent exactly as given: the user header from enviar, or the service's own map for the
         * marketing calls.
         */
        override fun getHeaders(): Map<String, String> = cabecalhos

        /**
         * Declared as JSON even when there is no body.
         */
        override fun getBodyContentType(): String = "application/json; charset=utf-8"

        /**
         * A null corpo means no body is sent; otherwise the UTF-8 bytes of the Gson JSON are sent.
         */
        override fun getBody(): ByteArray? = corpo?.let { gson.toJson(it).toByteArray(Charsets.UTF_8) }

        override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
            return try {
                // The charset comes from the Content-Type header and defaults to UTF-8. An unknown
                // charset name throws and ends as ParseError.
                val charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))
                // Gson returns null for an empty body or a literal JSON null; that case is
                // reported as an error instead of passing null to the listener.
                val resposta = gson.fromJson(String(response.data, charset), tipo)
                    ?: return Response.error(ParseError(response))
                Response.success(resposta, HttpHeaderParser.parseCacheHeaders(response))
            } catch (e: Exception) {
                // Malformed JSON or a type mismatch thrown on the network thread reaches erro as a
                // ParseError.
                Response.error(ParseError(e))
            }
        }

        override fun deliverResponse(response: T) {
            listener.onResponse(response)
        }
    }

    companion object {
        /**
         * Shared by all requests; Gson can be used from several Volley threads at once.
         */
        private val gson = Gson()
        /**
         * Lives for the whole process and is replaced only by filaDe, under the companion's lock.
         */
        private var fila: RequestQueue? = null
        private var filaContexto: Context? = null

        // One queue for the whole application.
        @Synchronized
        private fun filaDe(context: Context): RequestQueue {
            // When the context differs from the one the queue was built with, the old queue is
            // stopped and a new one is started.
            if (fila == null || filaContexto !== context) {
                fila?.stop()
                fila = Volley.newRequestQueue(context)
                filaContexto = context
            }
            return fila!!
        }
    }
}
