package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.snackbar.Snackbar
import com.torromex.flowsensesdk.InAppEvent.InAppEvent
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.util.Analytics
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import java.util.Date

/**
 * Base of every screen: top messages, the loading animation, the keyboard, analytics with this
 * context, and the syncs of BasePresenter (pending guest addresses, app settings, referral values,
 * E-goi and HubSpot contacts).
 */
open class BaseActivity : AppCompatActivity(), BaseContract.UserView {

    private val basePresenter: BaseContract.UserActionsListener<BaseContract.UserView> by lazy {
        BasePresenter(this, this, ApiClient().also { it.init(this) })
    }

    /**
     * Request codes under which the phone-number screen was opened; its result comes back to
     * accountKitBack with the same code, which names the destination.
     */
    private val codigosNumeroTelefone = HashSet<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics().initAnalytcs(this)
        // App settings and referral values are kept for the logged-in user; drawer screens load
        // the referral values themselves, to refresh the drawer with them.
        if (AutenticacaoHelper.obterUsuario(this) != null) {
            basePresenter.loadConfiguracoesApp()
            if (this !is NavigationBaseActivity) basePresenter.loadValorIndiqueAmigos()
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        if (intent.component?.className == NumeroTelefoneActivity::class.java.name) {
            codigosNumeroTelefone.add(requestCode)
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (codigosNumeroTelefone.remove(requestCode) && resultCode == Activity.RESULT_OK) {
            accountKitBack(requestCode)
        }
    }

    /**
     * Called when the phone number was confirmed, with the request code the phone-number screen
     * was opened under. Screens that open it to reach a destination override this to go on there;
     * elsewhere there is nothing to continue to.
     */
    open fun accountKitBack(tipo: Int) {
    }

    /**
     * Shows msg at the top of the screen in the given colour with the icon before the text. A
     * null view (an anchor missing from the layout) falls back to the window's content.
     */
    fun showSneakBarTop(view: View?, msg: String, @ColorRes color: Int, @DrawableRes icon: Int) {
        val ancora = view ?: findViewById(android.R.id.content)
        val snackbar = Snackbar.make(ancora, msg, Snackbar.LENGTH_LONG)
        snackbar.animationMode = Snackbar.ANIMATION_MODE_FADE
        val barra = snackbar.view
        barra.setBackgroundColor(ContextCompat.getColor(this, color))
        when (val parametros = barra.layoutParams) {
            is CoordinatorLayout.LayoutParams -> parametros.gravity = Gravity.TOP
            is FrameLayout.LayoutParams -> parametros.gravity = Gravity.TOP
        }
        barra.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.apply {
            setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
            maxLines = 3
        }
        snackbar.show()
    }

    /**
     * Shows the loading animation and plays it in a loop.
     */
    fun initLoadingExplosao(view: LottieAnimationView?) {
        view ?: return
        view.visibility = View.VISIBLE
        view.repeatCount = LottieDrawable.INFINITE
        view.playAnimation()
    }

    /**
     * Lets the running loop play to its end, then hides the animation.
     */
    fun addFinishLoading(view: LottieAnimationView?) {
        view ?: return
        if (!view.isAnimating) {
            view.visibility = View.GONE
            return
        }
        view.repeatCount = 0
        view.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                view.removeAnimatorListener(this)
                view.visibility = View.GONE
            }
        })
    }

    fun hideKeyboard(view: View) {
        val teclado = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        teclado.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun logAnalytics_menu(item: String) {
        analytics().logAnalytics_menu(item, this)
    }

    fun logAnalytics_add_endereco() {
        analytics().logAnalytics_add_endereco(this)
    }

    fun logAnalytics_retirar_na_loja() {
        analytics().logAnalytics_retirar_na_loja(context = this)
    }

    fun logAnalytics_delivery() {
        analytics().logAnalytics_delivery(context = this)
    }

    fun logAnalytics_endereco_selecionado() {
        analytics().logAnalytics_endereco_selecionado(this)
    }

    /**
     * The rating event carries the establishment's name and the comanda; the establishment id has
     * no place in it.
     */
    fun logAnalytics_avaliacao(nota: String, estabelecimento: String, estabelecimentoId: Int, comanda: String) {
        analytics().logAnalytics_avaliacao(nota, estabelecimento, comanda, this)
    }

    /**
     * Analytics starts only once cookies are accepted, which can happen while a screen is open, so
     * each event first makes sure it has started.
     */
    private fun analytics(): Analytics = Analytics().also { it.initAnalytcs(this) }

    /**
     * Sends the addresses a guest saved on the device, once the guest has an account.
     */
    fun enviarEnderecosPendentes() {
        val enderecosLocal = EnderecoLocalDB(this)
        val enderecos = enderecosLocal.retornaEnderecos()
        if (enderecosLocal.enderecosDBLocal && enderecos.isNotEmpty()) {
            val pendentes = ArrayList<Endereco>()
            enderecos.forEach {
                val endereco = Endereco(it.rua, it.numero, it.cep, it.bairro, it.cidade, it.estado, null, it.pais,
                    it.complemento, it.referencia, it.tipoEndereco, it.latitude?.toString(), it.longitude?.toString(), it.enderecoId)
                endereco.idLocal = it.idLocal
                pendentes.add(endereco)
            }
            basePresenter.enviarEnderecosPendentes(pendentes)
        }
    }

    fun obterContatoEgoi() {
        basePresenter.obterContatoEgoiId()
    }

    fun atualizarContatoEgoi() {
        basePresenter.atualizarContatoEgoi()
    }

    fun criarContatoHubSpot(cadastro: Boolean) {
        basePresenter.criarContatoHubSpot(cadastro)
    }

    fun atualizarContatoHubSpot() {
        basePresenter.atualizarContatoHubSpot()
    }

    /**
     * Tells Torromex which user this device belongs to (logged-in users only).
     */
    fun sendIdTorroMex() {
        val usuario = AutenticacaoHelper.obterUsuario(this) ?: return
        val dados = hashMapOf<String, Any?>(
            "data" to Date(),
            "usuario_id" to usuario.usuarioId.toString(),
            "email" to usuario.email.orEmpty()
        )
        InAppEvent().SaveAndSendGeolocalizedEvent(applicationContext, "id_usuario", dados)
    }
}
