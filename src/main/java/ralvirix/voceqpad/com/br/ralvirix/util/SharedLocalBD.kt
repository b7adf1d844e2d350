/*
 * Reads and writes app flags and values in one private preferences file. Every getter goes through
 * preferencias and falls back to a default, which is false, true, 0, 1, empty or null depending on
 * the key. Every setter goes through gravar. User reads go to AutenticacaoHelper, whose separate
 * file these keys do not share, so its logout leaves them in place. Address calls build a fresh
 * EnderecoLocalDB on each call.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.onesignal.OneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel

/**
 * The app's small local settings in SharedPreferences: cookie consent, analytics sequence flags,
 * push tokens, referral values, marketing contact ids and screen prompts. The address entries are
 * kept by EnderecoLocalDB, which these functions reach for the presenters. A null context (the
 * presenters' own may be null) reads the defaults and writes nothing.
 */
object SharedLocalBD {

    /**
     * This file name is separate from AutenticacaoHelper's, so clearing one does not touch the
     * other.
     */
    private const val PREFERENCIAS = "SharedLocalBD"
    private const val COOKIES = "Cookies"
    private const val LOG_PRIMEIRO_ACESSO = "LogPrimeiroAcesso"
    private const val LOG_PRIMEIRA_COMPRA = "LogPrimeiraCompra"
    private const val LOG_SEGUNDA_COMPRA = "LogSegundaCompra"
    private const val FIREBASE_TOKEN = "FirebaseToken"
    private const val VALOR_INDIQUE_AMIGOS = "ValorIndiqueAmigos"
    private const val TIPO_INDIQUE_AMIGOS = "TipoIndiqueAmigos"
    private const val TIPO_RECOMPENSA_INDICADOR = "TipoRecompensaIndicador"
    private const val CONTATO_ID_EGOI = "ContatoIdEgoi"
    private const val CONTATO_ID_HUBSPOT = "ContatoIdHubSpot"
    private const val CONFIGURACAO_WHATSAPP = "ConfiguracaoWhatsApp"
    /**
     * Within this object the Pedido key is only ever removed, by excluirPedido.
     */
    private const val PEDIDO = "Pedido"
    private const val RATE = "Rate"
    private const val VERSION_CODE = "VersionCode"
    private const val ASK_PERMISSION = "AskPermission"
    private const val ID_PRODUTO_DEEP_LINK = "IdProdutoDeepLink"
    private const val ID_ESTABELECIMENTO_DEEP_LINK = "IdEstabelecimentoDeepLink"

    /**
     * Returns null for a null context. The elvis default in each getter then turns that into the
     * key's default value.
     */
    private fun preferencias(context: Context?): SharedPreferences? =
        context?.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE)

    /**
     * The first apply is Kotlin's scope function, which runs bloco on the editor. The second is
     * Editor.apply, which updates memory at once and writes to disk in the background, so a read
     * straight after already sees the change.
     */
    private fun gravar(context: Context?, bloco: SharedPreferences.Editor.() -> Unit) {
        preferencias(context)?.edit()?.apply(bloco)?.apply()
    }

    // Cookie consent: stored when the cookie policy is accepted, removed when it is refused.
    fun getCookies(context: Context): Boolean = preferencias(context)?.getBoolean(COOKIES, false) ?: false

    /**
     * Passing false stores false. That reads the same as an absent key, because getCookies
     * defaults to false.
     */
    fun setCookies(context: Context, aceito: Boolean) = gravar(context) { putBoolean(COOKIES, aceito) }

    /**
     * Deletes the key, after which getCookies falls back to false.
     */
    fun removerCookies(context: Context) = gravar(context) { remove(COOKIES) }

    /**
     * The three log flags are only ever set to true here, and nothing in this object resets them.
     */
    fun getLogPrimeiroAcesso(context: Context): Boolean = preferencias(context)?.getBoolean(LOG_PRIMEIRO_ACESSO, false) ?: false

    fun setLogPrimeiroAcesso(context: Context) = gravar(context) { putBoolean(LOG_PRIMEIRO_ACESSO, true) }

    fun getLogPrimeiraCompra(context: Context): Boolean = preferencias(context)?.getBoolean(LOG_PRIMEIRA_COMPRA, false) ?: false

    fun setLogPrimeiraCompra(context: Context) = gravar(context) { putBoolean(LOG_PRIMEIRA_COMPRA, true) }

    fun getLogSegundaCompra(context: Context): Boolean = preferencias(context)?.getBoolean(LOG_SEGUNDA_COMPRA, false) ?: false

    fun setLogSegundaCompra(context: Context) = gravar(context) { putBoolean(LOG_SEGUNDA_COMPRA, true) }

    /**
     * The stored user, or an empty one for a guest.
     */
    fun getUsuario(context: Context): CadastroUsuarioRequest =
        AutenticacaoHelper.obterUsuario(context) ?: CadastroUsuarioRequest()

    /**
     * Gives 0L for a null context, for a guest, or for a stored user whose usuarioId is null.
     */
    fun getIdUsuario(context: Context?): Long =
        context?.let { AutenticacaoHelper.obterUsuario(it)?.usuarioId } ?: 0L

    fun setFirebaseToken(context: Context, token: String) = gravar(context) { putString(FIREBASE_TOKEN, token) }

    /**
     * An absent token reads as "" rather than null.
     */
    fun getFirebaseToken(context: Context): String = preferencias(context)?.getString(FIREBASE_TOKEN, null) ?: ""

    /**
     * The push id OneSignal gave this device, empty until it has subscribed.
     */
    fun getIdOneSignalUsuario(context: Context?): String = OneSignal.getDeviceState()?.userId ?: ""

    /**
     * The device's own id (ANDROID_ID), the same one given to OneSignal as external user id.
     */
    fun getDeviceToken(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Stored as given, with no adding to an earlier value. It reads 0f until set.
     */
    fun adicionarValorIndiqueAmigos(context: Context?, valor: Float) = gravar(context) { putFloat(VALOR_INDIQUE_AMIGOS, valor) }

    fun getValorIndiqueAmigos(context: Context): Float = preferencias(context)?.getFloat(VALOR_INDIQUE_AMIGOS, 0f) ?: 0f

    fun adicionarTipoIndiqueAmigos(context: Context?, tipo: Int) = gravar(context) { putInt(TIPO_INDIQUE_AMIGOS, tipo) }

    /**
     * Both type getters default to 1, not 0, when nothing has been stored.
     */
    fun getTipoIndiqueAmigos(context: Context): Int = preferencias(context)?.getInt(TIPO_INDIQUE_AMIGOS, 1) ?: 1

    fun adicionarTipoRecompensaIndicador(context: Context?, tipo: Int) = gravar(context) { putInt(TIPO_RECOMPENSA_INDICADOR, tipo) }

    fun getTipoRecompensaIndicador(context: Context): Int = preferencias(context)?.getInt(TIPO_RECOMPENSA_INDICADOR, 1) ?: 1

    fun limparEnderecos(context: Context?) {
        // Builds a new EnderecoLocalDB over the context for this single call.
        context?.let { EnderecoLocalDB(it).limparEnderecos() }
    }

    fun setEnderecosDeslogado(context: Context?, deslogado: Boolean) {
        // Only sets the EnderecoLocalDB property; the value is stored by that class.
        context?.let { EnderecoLocalDB(it).enderecosDBLocal = deslogado }
    }

    /**
     * The selected address, or an empty one when none is stored.
     */
    fun getEnderecoSelecionado(context: Context?): EnderecoViewModel =
        context?.let { EnderecoLocalDB(it).enderecoSelecionado } ?: EnderecoViewModel()

    fun setEnderecoSelecionadoId(context: Context?, enderecoId: Int?) {
        // A null id is stored as 0.
        context?.let { EnderecoLocalDB(it).enderecoSelecionadoId = enderecoId ?: 0 }
    }

    /**
     * An absent id reads as "", whereas the HubSpot getter below returns null, so the two need
     * different checks.
     */
    fun getContatoIdEgoi(context: Context?): String = preferencias(context)?.getString(CONTATO_ID_EGOI, null) ?: ""

    /**
     * Passing null to putString removes the key, so a null contatoId clears the stored id.
     */
    fun adicionarContatoIdEgoi(context: Context?, contatoId: String?) = gravar(context) { putString(CONTATO_ID_EGOI, contatoId) }

    fun getContatoIdHubSpot(context: Context?): String? = preferencias(context)?.getString(CONTATO_ID_HUBSPOT, null)

    /**
     * Same as above: a null id removes the key, and getContatoIdHubSpot then gives null.
     */
    fun adicionarContatoIdHubSpot(context: Context?, contatoId: String?) = gravar(context) { putString(CONTATO_ID_HUBSPOT, contatoId) }

    /**
     * Only written in this object, never read.
     */
    fun adicionarConfiguracapWhatsApp(context: Context?, confirmarPorWhatsApp: Boolean) =
        gravar(context) { putBoolean(CONFIGURACAO_WHATSAPP, confirmarPorWhatsApp) }

    /**
     * Drops the order kept for the cart.
     */
    fun excluirPedido(context: Context) = gravar(context) { remove(PEDIDO) }

    /**
     * Defaults to true, so it reads true until setRateShared stores false.
     */
    fun getRateShared(context: Context): Boolean = preferencias(context)?.getBoolean(RATE, true) ?: true

    fun setRateShared(context: Context, rate: Boolean) = gravar(context) { putBoolean(RATE, rate) }

    /**
     * Reads 0 until setVersionCode has stored a value.
     */
    fun getVersionCode(context: Context): Int = preferencias(context)?.getInt(VERSION_CODE, 0) ?: 0

    fun setVersionCode(context: Context, versionCode: Int) = gravar(context) { putInt(VERSION_CODE, versionCode) }

    /**
     * True until the location permission has been asked once.
     */
    fun getAskPermission(context: Context): Boolean = preferencias(context)?.getBoolean(ASK_PERMISSION, true) ?: true

    /**
     * Storing false makes getAskPermission return false from then on.
     */
    fun setAskPermission(context: Context, ask: Boolean) = gravar(context) { putBoolean(ASK_PERMISSION, ask) }

    /**
     * No removal exists for this key; getIdProdutoDeepLink reads 0 until a value is set.
     */
    fun setIdProdutoDeepLink(context: Context, produtoId: Int) = gravar(context) { putInt(ID_PRODUTO_DEEP_LINK, produtoId) }

    fun getIdProdutoDeepLink(context: Context): Int = preferencias(context)?.getInt(ID_PRODUTO_DEEP_LINK, 0) ?: 0

    fun setIdEstabelecimentoDeepLink(context: Context, estabelecimentoId: Int) =
        gravar(context) { putInt(ID_ESTABELECIMENTO_DEEP_LINK, estabelecimentoId) }

    /**
     * Reads 0 when no establishment id has been stored.
     */
    fun getIdEstabelecimentoDeepLink(context: Context): Int = preferencias(context)?.getInt(ID_ESTABELECIMENTO_DEEP_LINK, 0) ?: 0
}
