/*
 * Home screen of the delivery app, built as one activity that acts as the view for a presenter and
 * as the callback target for several adapters. onCreate builds the layout, asks the presenter for
 * highlights, hides five bottom sheets and routes deep-link extras. onResume reloads the user,
 * runs the one-time splash loads, restarts the highlight carousel and starts polling orders in
 * progress. Protected actions check for a logged-in user first; otherwise they start LoginActivity
 * for a result, and onActivityResult continues to the destination. The delivery flow fills an
 * address dialog from the presenter or the local database, and picking an address opens the list
 * of delivery establishments.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torromex.flowsensesdk.TorromexSDK
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import me.relex.circleindicator.CircleIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Banner
import ralvirix.voceqpad.com.br.ralvirix.data.model.CategoriaVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.ClusterItem
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.EstabelecimentoVitrine
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.model.PedidoAndamento
import ralvirix.voceqpad.com.br.ralvirix.data.model.Politica
import ralvirix.voceqpad.com.br.ralvirix.data.model.PoliticaEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.StatusEstabelecimento
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoAcaoBannerEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoAcaoMobileBannerEnum
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.AvaliacoesResponse
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.RetroLaGuapaResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.ListaDestaquesViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.NavigationBaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal.CardapioHorizontalHorizontalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical.CardapioVerticalActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter.EnderecoCadastradoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.carteira.CarteiraActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.contato.ContatoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view.CupomActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa.EnderecoComMapaActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.FidelidadeActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.geneal_info_imagem.GenealInfoImagemActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments.CardapioVitrineFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments.LaGuapaFragment
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.fragments.TipoAcaoHomeGeneal
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.webView.HomeWebViewActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.home_kilo.HomeKiloActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.ListaEstabelecimentosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter.DestaquesDeliveryAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter.PedidoAndamentoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery.EstabelecimentosDeliveryActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.manutencao.ManutencaoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.notificacoes.NotificacoesActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.PaymentPixActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.enum_.ScreenType
import ralvirix.voceqpad.com.br.ralvirix.screens.pedidos.PedidosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.promotionalVouchers.PromotionalVouchersActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.qrcode.QRCodeProdutoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.RestaurantMapActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa.RetroLaGuapaActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.toys_giraffas.ToysGiraffasActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.MaskEditUtil
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.util.UIUtil
import ralvirix.voceqpad.com.br.ralvirix.util.buildGpsBar
import ralvirix.voceqpad.com.br.ralvirix.util.buildLoading
import ralvirix.voceqpad.com.br.ralvirix.util.buildPoliticaCookies
import ralvirix.voceqpad.com.br.ralvirix.util.buildPoliticaPrivacidade
import ralvirix.voceqpad.com.br.ralvirix.util.buildRateBar
import ralvirix.voceqpad.com.br.ralvirix.util.hide
import ralvirix.voceqpad.com.br.ralvirix.util.replaceFragment
import ralvirix.voceqpad.com.br.ralvirix.util.show
import ralvirix.voceqpad.com.br.ralvirix.views.CustomRateStar

/**
 * Presenter callbacks (showX, setAppRate, accountKitBack) arrive through HomeDeliveryView. Address
 * swipe and edit events, star taps and Pix card taps arrive through the other three interfaces.
 */
class HomeDeliveryActivity : NavigationBaseActivity(), HomeDeliveryContract.HomeDeliveryView, EnderecoCadastradoAdapter.OnEnderecoItemSwipe, CustomRateStar.StarListener, PedidoAndamentoAdapter.OnPixSelected {

    /**
     * Created again each time the address dialog is built; deleteEnderecoLocal pushes the reloaded
     * list into it so the open dialog updates in place.
     */
    private var adapterEnderecos: EnderecoCadastradoAdapter? = null
    /**
     * The address-picker dialog built by dialogEnderecos; closeDialog, goToCadastroEndereco and
     * goToListaDeliverys dismiss it.
     */
    internal var dialog: Dialog? = null
    /**
     * Filled by showEnderecos (server list) or obterEnderecos (local database). dialogEnderecos
     * dereferences it with !!, so one of them must run before the dialog is built.
     */
    private var enderecosList: ArrayList<Endereco>? = null
    /**
     * Created on demand by several entry points and replaced on every onResume. setDelivery on it
     * records whether the user chose delivery (true) or pickup (false).
     */
    private var enderecosLocal: EnderecoLocalDB? = null
    /**
     * True only when the launching intent carried SPLASH=true. onResume then runs the banner,
     * update and policy loads once and clears it; closing or tapping the banner and
     * showAtualizacao clear it too.
     */
    private var splash: Boolean = false
    private var locationListener: LocationListener? = null
    private var estabelecimentoVitrine: EstabelecimentoVitrine? = null
    /**
     * Holds the last fused-location fix, or null, when the access report is sent.
     */
    var userLocation: Location? = null
    /**
     * Address confirmed by showEnderecoValido; gravarEndereco copies it into the local selection.
     */
    private var endereco: Endereco? = null
    /**
     * The five sheet views are lateinit and are assigned in onCreate. The lazy BottomSheetBehavior
     * properties below read them on first access, so that access must come after the assignment.
     */
    lateinit var bottomSheet: View
    lateinit var bottomSheetCookies: View
    lateinit var bottomSheetGps: View
    lateinit var bottomSheetLoading: View
    lateinit var bottomSheetPrivacidade: View
    var bottomSheetTriggerGps = false

    /**
     * Expand carries whether the rating sheet should expand and the index of the tapped star.
     */
    sealed class State {
        data class Expand(val value: Boolean, val number: Int) : State()
    }

    /**
     * Passed to buildRateBar together with the rating sheet; clickStar sets it to Expand(true,
     * index), and onCreate starts it at Expand(false, 0).
     */
    private val expandRate = MutableLiveData<State>()

    /**
     * Position of the last address picked in the dialog. dialogEnderecos marks that row as
     * selected, and excluirEnderecoSucesso shifts it when an earlier row is deleted.
     */
    private var oldIndex = 0
    /**
     * Gate for the highlight auto-scroll chain. onPause sets it to false so the next scheduled
     * tick stops the chain; onResume sets it back to true and schedules a new tick.
     */
    private var rolarDestaque = true
    /**
     * Last highlight list from the presenter; setTimerDestaques reads its size to decide whether
     * and where to scroll.
     */
    private var retorno: ListaDestaquesViewModel? = null
    private lateinit var locationManager: LocationManager
    /**
     * Page currently shown in the highlight pager. The page listener in showDestaques updates it,
     * which covers both manual swipes and timer moves.
     */
    var posicaoDestaque = 0
    /**
     * Auto-scroll direction: true moves toward page 0, false toward the last page.
     */
    private var destaqueEsquerda = false

    /**
     * Assigned in onCreate before any call to getUserLocation, which reads lastLocation from it.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Request codes for the login screen. onActivityResult maps each one to its destination, so
     * every code must stay distinct from the others and from the codes below, which share the same
     * handler.
     */
    private val REQUEST_LOGIN_CUPOM = 380
    private val REQUEST_LOGIN_CARTEIRA = 381
    private val REQUEST_LOGIN_VOUCHER = 3801
    private val REQUEST_LOGIN_FALE_CONOSCO = 390
    private val REQUEST_GENEAL = 3901
    private val REQUEST_LOGIN_FIDELIDADE = 391
    private val REQUEST_LOGIN_RETRO = 392


    /**
     * Codes passed to showAccountKit as request codes; accountKitBack maps the same values back to
     * their destinations.
     */
    private val REQUEST_FALE_CONOSCO = 400
    private val REQUEST_CUPOM = 401
    private val REQUEST_VOUCHER = 4011
    private val REQUEST_LOGIN_NOTIFICACOES = 402
    private val REQUEST_NOTIFICACOES = 403
    private val REQUEST_LOGIN_PEDIDOS = 404
    private val REQUEST_PEDIDOS = 405
    /**
     * Used when the address registration screen is opened; a result code of 1 for it makes
     * onActivityResult show the "address not served" message.
     */
    private val REQUEST_CADASTRO_ENDERECO_VITRINE = 406
    /**
     * Extra keys shared with CadastroEnderecoActivity and EstabelecimentosDeliveryActivity.
     */
    private val EDICAO_ENDERECO = "EdicaoEndereco"
    /**
     * onRequestPermissionsResult tells these codes apart: 1000 re-runs the GPS check for the store
     * map, and 1001 fetches the location for the access report.
     */
    private val LOCATION_PERMISSION_REQUEST = 1000
    private val LOCATION_PERMISSION_REQUEST_DADOS = 1001
    private val LOCATION_PERMISSION_REQUEST_DADOS_FLOW = 1002
    private val EDICAO = "IsEdicao"
    private val INDEX = "index"

    /**
     * Set when the user is sent to a settings screen; the next onResume clears it and runs
     * checkGPS again, so the map opens once the setting has been changed.
     */
    private var openCheckGps: Boolean = false
    private var oldIndexDelivery: Int = 0

    /**
     * Guards against building a second address dialog while one is showing; the dialog's dismiss
     * listener clears it.
     */
    private var dialogOpen = false

    /**
     * Created on first access, which is the loadDestaques call in onCreate right after
     * setContentView.
     */
    internal val presenter: HomeDeliveryContract.HomeDeliveryListener<HomeDeliveryContract.HomeDeliveryView> by lazy { HomeDeliveryPresenter(this) }

    /**
     * BottomSheetBehavior.from throws if the view has no bottom-sheet behavior in its
     * CoordinatorLayout. Reading these before onCreate assigns the lateinit views throws
     * UninitializedPropertyAccessException.
     */
    private val bottomDialog: BottomSheetBehavior<View> by lazy { BottomSheetBehavior.from(bottomSheet) }
    private val bottomDialogPrivacidade: BottomSheetBehavior<View> by lazy { BottomSheetBehavior.from(bottomSheetPrivacidade) }
    private val bottomDialogCookies: BottomSheetBehavior<View> by lazy { BottomSheetBehavior.from(bottomSheetCookies) }
    private val bottomDialogGps: BottomSheetBehavior<View> by lazy { BottomSheetBehavior.from(bottomSheetGps) }
    private val bottomDialogLoading: BottomSheetBehavior<View> by lazy { BottomSheetBehavior.from(bottomSheetLoading) }

    private var tela = "home"

    /**
     * View ids looked up inside the address dialog for the CEP field, its confirm button and its
     * error text; closeDialog and the CEP handlers all resolve views through them.
     */
    var editTextCepId = R.id.text_cep
    var buttonToRegisterCepId = R.id.bt_novo_endereco_cep
    var textViewErrorId = R.id.text_error

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SPLASH is read before anything else so that the first onResume sees it.
        val dataIn = intent
        if (dataIn != null && dataIn.hasExtra("SPLASH")) {
            splash = dataIn.getBooleanExtra("SPLASH", false)
        }
        // The layout must be set before the presenter call and every findViewById below.
        setContentView(R.layout.activity_home_delivery)
        presenter.loadDestaques()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Runs five seconds later, so location handling does not hold up the first frame.
        checkLocationPermission()
        // Puts LaGuapaFragment into fragment_content as the main content.
        setFragment()
        initDrawer(findViewById<Toolbar>(R.id.toolbar))
        // The toolbar shows the logo view in place of the text title.
        findViewById<TextView>(R.id.text_titulo).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.view_logo).visibility = View.VISIBLE

        // Each integration only runs when its code is configured
        val codigoEgoi = ""
        if (codigoEgoi.isNotEmpty()) {
            initEgoi()
        }
        val codigoHubspot = ""
        if (codigoHubspot.isNotEmpty()) {
            initHubSpot()
        }
        initActions()
        val codigoTorromex = ""

        if (codigoTorromex.isNotEmpty()) {
            sendIdTorroMex()
        }

        // Starts the rating sheet state as not expanded with no star chosen.
        expandRate.value = State.Expand(false, 0)
        // The sheet views are assigned here, before the setup calls below first touch the lazy
        // behaviors built from them.
        bottomSheet = findViewById(R.id.bottom_sheet_avaliacao)
        bottomSheetCookies = findViewById(R.id.bottom_sheet_politica_cookies)
        bottomSheetPrivacidade = findViewById(R.id.bottom_sheet_politica_privacidade)
        bottomSheetGps = findViewById(R.id.bottom_sheet_localizacao)
        bottomSheetLoading = findViewById(R.id.bottom_sheet_loading)
        setupBottomSheetAvaliacao()
        setupBottomSheetGps()
        setupBottomSheetLoading()
        setupBottomSheetPrivacidade()
        setupBottomSheetCookies()
        // All five sheets start hidden; they are shown only when the presenter or the user asks
        // for one.
        hide(bottomDialog)
        hide(bottomDialogGps)
        hide(bottomDialogLoading)
        hide(bottomDialogPrivacidade)
        hide(bottomDialogCookies)

        // Deep-link routing. Links with produtoId open a product, and missing query parameters
        // fall back to "0". A modalidade equal to the DELIVERY value uses the delivery path; any
        // other value uses pickup. toInt throws NumberFormatException for non-numeric ids.
        if (intent.hasExtra("DEEPLINK") && intent.getBooleanExtra("DEEPLINK", false)) {
            val deepLinkPath = intent.getStringExtra("DEEPLINKPATH")
            if (deepLinkPath != null && deepLinkPath.contains("produtoId")) {
                val deepLinkUri = Uri.parse(deepLinkPath)
                val produtoId = deepLinkUri.getQueryParameter("produtoId") ?: "0"
                val estabelecimentoId = deepLinkUri.getQueryParameter("estabelecimentoId") ?: "0"
                val modalidade = deepLinkUri.getQueryParameter("modalidade") ?: "0"
                if (modalidade == ModalidadeRetirada.DELIVERY.value.toString()) {
                    abrirProdutoDelivery(produtoId.toInt(), estabelecimentoId.toInt())
                } else abrirProduto(produtoId.toInt(), estabelecimentoId.toInt())
            } else if (deepLinkPath != null && deepLinkPath.contains("/balcao")) {
                retirarNaLoja()
            } else if (deepLinkPath != null && deepLinkPath.contains("/delivery")) {
                // true marks the call as a deep link, so no analytics event is logged.
                pedirDelivery(true)
            }
        }
        // launchUrl opens inside HomeWebViewActivity, not in an external browser.
        if (intent.hasExtra("launchUrl")) {
            val url = intent.getStringExtra("launchUrl")
            if (url != null) abrirBrowser(url)
        }
    }

    /**
     * Stops order polling through the presenter flag and stops the highlight timer chain at its
     * next tick.
     */
    override fun onPause() {
        super.onPause()
        presenter.setListarPedidosEmAndamento(false)
        rolarDestaque = false
    }

    /**
     * With no stored contact id, a new one is requested after 15 seconds; otherwise the existing
     * contact is updated at once.
     */
    private fun initEgoi() {
        val contatoEgoi = SharedLocalBD.getContatoIdEgoi(this)
        if (contatoEgoi == null || contatoEgoi.isEmpty()) {
            Handler().postDelayed({ obterContatoEgoi() }, 15000)
        } else {
            atualizarContatoEgoi()
        }
    }

    /**
     * Same pattern as initEgoi: create the contact after 20 seconds when no id is stored,
     * otherwise update it.
     */
    private fun initHubSpot() {
        val contatoHubSpot = SharedLocalBD.getContatoIdHubSpot(this)
        if (contatoHubSpot == null || contatoHubSpot.isEmpty()) {
            Handler().postDelayed({ criarContatoHubSpot(false) }, 20000)
        } else {
            atualizarContatoHubSpot()
        }
    }

    /**
     * Runs on the first show and on every return from another screen, so everything here is
     * written to be repeatable.
     */
    override fun onResume() {
        super.onResume()
        // The drawer is refreshed now and again after three seconds.
        Handler().postDelayed({ refreshDrawer() }, 3000)
        // Clears the stored order each time the home screen comes back.
        SharedLocalBD.excluirPedido(this)
        rolarDestaque = true
        setTimerDestaques()
        // The user is reloaded because login may have happened on another screen since the last
        // onResume.
        user = AutenticacaoHelper.obterUsuario(this)
        // One-time work after the splash. Policies are fetched only for a logged-in user, while
        // the banner and update checks run for everyone.
        if (splash) {
            if (user != null) {
                setupPoliticaPrivacidade()
                presenter.loadPoliticas()
            }
            presenter.loadBanner()
            presenter.loadAtualizacao()
            splash = false
        }
        // Continues the GPS flow after the user comes back from the settings screen opened by
        // showGpsConfig.
        if (openCheckGps) {
            openCheckGps = false
            checkGPS()
        }
        loadScreenInfo()
        enderecosLocal = EnderecoLocalDB(this)
        SharedLocalBD.getRateShared(this)
        // Pending ratings are loaded only for users whose statusCadastro is 1.
        if (user != null){
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 1){
                presenter.loadAvaliacoes()
            }
        }
        refreshDrawer()
    }

    private fun abrirBrowser(url: String) {
        val intent = Intent(this, HomeWebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * Hides the dark overlay when the GPS sheet is dismissed, including by a swipe.
     */
    private fun setupBottomSheetGps() {
        bottomDialogGps.setBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            }
        )
    }

    /**
     * The privacy policy takes priority: when present, only the privacy sheet opens, and
     * aceitarPoliticaPrivacidade later chains to the cookie sheet. The cookie sheet opens directly
     * only when there is no privacy entry.
     */
    override fun showPoliticas(politicas: List<Politica>) {
        val privacidade: Politica? = politicas.firstOrNull { it.tipo == PoliticaEnum.Privacidade.value }
        if (privacidade != null)
            openBottomSheetPolitica()
        else {
            val cookie: Politica? = politicas.firstOrNull { it.tipo == PoliticaEnum.Cookie.value }
            if (cookie != null) {
                openBottomSheetCookies()
            }
        }
    }

    /**
     * Same overlay rule as the GPS sheet: the rating sheet hides the overlay when it is dismissed.
     */
    private fun setupBottomSheetAvaliacao() {
        bottomDialog.setBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            }
        )
    }

    private fun setupBottomSheetLoading() {
        bottomDialogLoading.setBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            }
        )
    }

    private fun setupBottomSheetPrivacidade() {
        bottomDialogPrivacidade.setBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // The privacy policy sheet can't be dragged away
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        bottomDialogPrivacidade.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            }
        )
    }

    private fun setupBottomSheetCookies() {
        bottomDialogCookies.setBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            }
        )
    }

    /**
     * The presenter delivers this after retro() asks for it; it simply opens the retro screen with
     * the response.
     */
    override fun showRetro(retro: RetroLaGuapaResponse) {
        goToRetro(retro)
    }

    private fun setFragment() {
        val fragment = LaGuapaFragment.newInstance()
        replaceFragment(R.id.fragment_content, fragment)
    }

    /**
     * The fragment in fragment_content must be a CardapioVitrineFragment; the cast throws
     * ClassCastException otherwise.
     */
    override fun showCardapioVitrine(categorias: ArrayList<CategoriaVitrine>) {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_content)
        (fragment as CardapioVitrineFragment).setCategorias(categorias)
    }

    /**
     * deepLink defaults to true, so the analytics event is logged only when a caller passes false,
     * as genealCard does. The pickup flag is written to the local database before
     * ListaEstabelecimentosActivity reads MODALIDADE.
     */
    fun retirarNaLoja(deepLink: Boolean = true, modalidade: Int = 0) {
        if (!deepLink) logAnalytics_retirar_na_loja()
        if (enderecosLocal == null) {
            enderecosLocal = EnderecoLocalDB(this)
        }
        enderecosLocal?.setDelivery(false)
        val intent = Intent(this, ListaEstabelecimentosActivity::class.java)
        intent.putExtra("MODALIDADE", modalidade)
        startActivity(intent)
    }

    fun genealCard(card: String, tipo: Int) {
        if (card == TipoAcaoHomeGeneal.DELIVERY.value) pedirDelivery()
        else if (card == TipoAcaoHomeGeneal.BALCAO.value) retirarNaLoja(false, ModalidadeRetirada.LOCAL.value)
        else if (card == TipoAcaoHomeGeneal.FALECONOSCO.value) faleConosco()
        else if (card == TipoAcaoHomeGeneal.IMAGEM.value) {
            // The image card is opened for a result with its tipo.
            val intent = Intent(this, GenealInfoImagemActivity::class.java)
            intent.putExtra("TipoAcao", tipo)
            startActivityForResult(intent, REQUEST_GENEAL)
        }
        else if (card == TipoAcaoHomeGeneal.CUPONS.value) cupons()
        else if (card == TipoAcaoHomeGeneal.FIDELIDADE.value) fidelidade()
        else if (card == TipoAcaoHomeGeneal.CARTEIRA.value) carteira()
        else if (card == TipoAcaoHomeGeneal.MAPA_LOJAS.value) showRestaurantMap()
        else if (card.startsWith("http://") || card.startsWith("https://")) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(card)))
        }
    }

    private fun setKiloListener(item: Estabelecimento) {
        startActivity(HomeKiloActivity.startIntent(this, item))
    }

    /**
     * Stops the loading animation and hides the loading sheet together.
     */
    override fun hideLoading() {
        showProgress(false)
        hide(bottomDialogLoading)
    }

    /**
     * Product deep link for pickup: records pickup mode and passes the product and establishment
     * ids as extras.
     */
    private fun abrirProduto(produtoId: Int, estabelecimentoId: Int) {
        if (enderecosLocal == null) {
            enderecosLocal = EnderecoLocalDB(this)
        }
        enderecosLocal?.setDelivery(false)
        val intent = Intent(this, ListaEstabelecimentosActivity::class.java)
        intent.putExtra("DEEP_LINK_PRODUTO", true)
        intent.putExtra("PRODUTO_DEEP_ID", produtoId)
        intent.putExtra("ESTAB_DEEP_ID", estabelecimentoId)
        startActivity(intent)
    }

    /**
     * After five seconds, either asks for fine location or reads the last known fix. Below API 23
     * permissions are granted at install, so the location is read at once. Both the success and
     * failure paths end in convertLatLongAndAccessDataFromUser, so the access report is always
     * sent, with null when no fix is available.
     */
    private fun checkLocationPermission() {
        Handler().postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_DADOS
                    )
                } else {
                    getUserLocation({ location -> convertLatLongAndAccessDataFromUser(location) }, { convertLatLongAndAccessDataFromUser(null) })
                }
            } else {
                getUserLocation({ location -> convertLatLongAndAccessDataFromUser(location) }, { convertLatLongAndAccessDataFromUser(null) })
            }
            if ("".isNotEmpty()) startService()
        }, 5000)
    }

    /**
     * A null location becomes empty strings. For example, a fix at -23.5, -46.6 is sent as "-23.5"
     * and "-46.6" with the screen tag "Home".
     */
    internal fun convertLatLongAndAccessDataFromUser(location: Location?) {
        userLocation = location
        val latitude = if (userLocation?.latitude != null) userLocation?.latitude.toString() else ""
        val longitude = if (userLocation?.longitude != null) userLocation?.longitude.toString() else ""
        presenter.dadosDeAcesso(latitude, longitude, "Home")
    }

    private fun startService() {
        val permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        TorromexSDK.startMonitoringLocation(applicationContext)
                    } else {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                            LOCATION_PERMISSION_REQUEST_DADOS_FLOW
                        )
                    }
                } else {
                    TorromexSDK.startMonitoringLocation(applicationContext)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                        LOCATION_PERMISSION_REQUEST_DADOS_FLOW
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        LOCATION_PERMISSION_REQUEST_DADOS_FLOW
                    )
                }
            }
        } else {
            TorromexSDK.startMonitoringLocation(applicationContext)
        }
    }

    /**
     * lastLocation can succeed with a null value when the device has no cached fix, so
     * onSuccessListener must accept null.
     */
    private fun getUserLocation(onSuccessListener: (Location?) -> Unit, onFailureListener: () -> Unit) {
        fusedLocationClient.lastLocation.addOnSuccessListener { location -> onSuccessListener(location) }.addOnFailureListener { onFailureListener() }
    }

    /**
     * The ask flag is used up on the first call. A permission request is made only when both fine
     * and coarse location are missing, and its result re-enters checkGPS through
     * onRequestPermissionsResult. Later calls go straight to checkGPS.
     */
    fun showRestaurantMap() {
        val ask = SharedLocalBD.getAskPermission(this)
        if (ask) {
            SharedLocalBD.setAskPermission(this, false)
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST)
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST)
                }
            } else {
                checkGPS()
            }
        } else {
            checkGPS()
        }
    }

    /**
     * Three outcomes: GPS off opens the sheet with false, GPS on without app permission opens it
     * with true, and GPS on with permission opens the map.
     */
    private fun checkGPS() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                goToMapa()
            else openBottomSheetGps(true)
        } else openBottomSheetGps(false)
    }

    /**
     * The overlay is shown first; the sheet's button callback comes back into showGpsConfig with
     * the chosen action and the permission flag.
     */
    private fun openBottomSheetGps(permissaoApp: Boolean) {
        findViewById<RelativeLayout>(R.id.view_background).visibility = View.VISIBLE
        findViewById<View>(R.id.bottom_sheet_localizacao).visibility = View.VISIBLE
        buildGpsBar(bottomDialog, bottomSheetGps, permissaoApp) { ativar, permissao -> showGpsConfig(ativar, permissao) }
        show(bottomDialogGps)
    }

    /**
     * Accepting through the sheet calls aceitarPoliticaPrivacidade.
     */
    private fun openBottomSheetPolitica() {
        findViewById<RelativeLayout>(R.id.view_background).visibility = View.VISIBLE
        findViewById<View>(R.id.bottom_sheet_politica_privacidade).visibility = View.VISIBLE
        buildPoliticaPrivacidade(bottomDialogPrivacidade, bottomSheetPrivacidade) { aceitarPoliticaPrivacidade() }
        show(bottomDialogPrivacidade)
    }

    /**
     * Accept and refuse come back into aceitarPoliticaCookies and recusarPoliticaCookies.
     */
    internal fun openBottomSheetCookies() {
        findViewById<RelativeLayout>(R.id.view_background).visibility = View.VISIBLE
        findViewById<View>(R.id.bottom_sheet_politica_cookies).visibility = View.VISIBLE
        buildPoliticaCookies(bottomDialogPrivacidade, bottomSheetCookies, { aceitarPoliticaCookies() }, { recusarPoliticaCookies() })
        show(bottomDialogCookies)
    }

    /**
     * Checks the policy list the presenter already loaded. The overlay stays visible when the
     * cookie sheet follows, and is hidden only when there is no cookie policy.
     */
    fun aceitarPoliticaPrivacidade() {
        val cookie: Politica? = presenter.listaPoliticas.firstOrNull { it.tipo == PoliticaEnum.Cookie.value }
        if (cookie != null)
            openBottomSheetCookies()
        else findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
        hide(bottomDialogPrivacidade)
        presenter.aceitarPoliticas(true, PoliticaEnum.Privacidade.value)
    }

    fun aceitarPoliticaCookies() {
        findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
        hide(bottomDialogCookies)
        presenter.aceitarPoliticas(true, PoliticaEnum.Cookie.value)
    }

    /**
     * Stored cookies are removed locally before the refusal (false) is sent to the presenter.
     */
    fun recusarPoliticaCookies() {
        SharedLocalBD.removerCookies(this)
        findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
        hide(bottomDialogCookies)
        presenter.aceitarPoliticas(false, PoliticaEnum.Cookie.value)
    }

    private fun openBottomSheetLoading() {
        findViewById<View>(R.id.bottom_sheet_loading).visibility = View.VISIBLE
        buildLoading(bottomDialogLoading, bottomSheetLoading)
        show(bottomDialogLoading)
        showProgress(true)
    }

    private fun goToMapa() {
        val intent = Intent(this, RestaurantMapActivity::class.java)
        startActivity(intent)
    }

    /**
     * With ativar, opens app details when the app permission is missing, or location settings when
     * GPS is off, and sets openCheckGps so onResume checks again. Without ativar, the map opens
     * right away. The sheet and overlay close in both cases.
     */
    fun showGpsConfig(ativar: Boolean, permissaoApp: Boolean) {
        if (ativar) {
            openCheckGps = true
            if (permissaoApp) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            } else {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        } else goToMapa()
        findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
        hide(bottomDialogGps)
    }

    /**
     * A logged-in user gets server addresses through the presenter, and showEnderecos opens the
     * dialog. A guest gets the local list and the dialog at once. Delivery mode is stored before
     * either path.
     */
    fun pedirDelivery(deepLink: Boolean = false) {
        if (!deepLink) logAnalytics_delivery()
        if (enderecosLocal == null) {
            enderecosLocal = EnderecoLocalDB(this)
        }
        enderecosLocal?.setDelivery(true)
        if (user != null) {
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            presenter.loadEnderecos()
        } else {
            obterEnderecoLocal()
        }
    }

    /**
     * Delivery deep link: the product and establishment ids are saved to SharedLocalBD before the
     * address dialog is shown. Server addresses are used only when statusCadastro is 1; every
     * other case uses the local list.
     */
    private fun abrirProdutoDelivery(produtoId: Int, estabelecimentoId: Int) {
        if (enderecosLocal == null) {
            enderecosLocal = EnderecoLocalDB(this)
        }
        enderecosLocal?.setDelivery(true)
        SharedLocalBD.setIdProdutoDeepLink(this, produtoId)
        SharedLocalBD.setIdEstabelecimentoDeepLink(this, estabelecimentoId)
        if (user != null) {
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 1) {
                presenter.loadEnderecos()
            } else {
                obterEnderecoLocal()
            }
        } else {
            obterEnderecoLocal()
        }
    }

    private fun initActions() {
        // A tap on the overlay closes an expanded GPS sheet. Closing the privacy sheet this way
        // chains to the cookie sheet just as accepting does, but records no acceptance.
        findViewById<RelativeLayout>(R.id.view_background).setOnClickListener {
            if (bottomDialogGps.state == BottomSheetBehavior.STATE_EXPANDED) hide(bottomDialogGps)
            if (bottomDialogPrivacidade.state == BottomSheetBehavior.STATE_EXPANDED) {
                hide(bottomDialogPrivacidade)
                val cookie: Politica? = presenter.listaPoliticas.firstOrNull { it.tipo == PoliticaEnum.Cookie.value }
                if (cookie != null)
                    openBottomSheetCookies()
                else findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
            }
        }
        // Empty listeners make these views clickable, so taps on the banner and update panels are
        // not passed to views underneath.
        findViewById<LinearLayout>(R.id.view_banner).setOnClickListener {}
        findViewById<LinearLayout>(R.id.view_atualizacao).setOnClickListener {}
        // Tries the store app's market URI first. When no app handles it, startActivity throws
        // ActivityNotFoundException and the web listing opens instead.
        findViewById<Button>(R.id.bt_atualizar).setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
    }

    fun btPedirAgora() {
        findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(0, 0)
    }

    /**
     * A logged-in user goes straight to contact. Otherwise login is opened for a result, and
     * onActivityResult continues to contact unless the login screen sent back btnFechar=true.
     */
    fun faleConosco() {
        user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            goToContato()
        } else {
            val i = Intent(this, LoginActivity::class.java)
            startActivityForResult(i, REQUEST_LOGIN_FALE_CONOSCO)
        }
    }

    fun toysGiraffas() {
        goToToysGiraffas()
    }

    fun fidelidade() {
        user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            goToFidelidade()
        } else {
            val i = Intent(this, LoginActivity::class.java)
            startActivityForResult(i, REQUEST_LOGIN_FIDELIDADE)
        }
    }

    /**
     * For a logged-in user the presenter fetches retro data, which comes back through showRetro.
     */
    fun retro() {
        user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
           presenter.getRetroLaGuapa()
        } else {
            val i = Intent(this, LoginActivity::class.java)
            startActivityForResult(i, REQUEST_LOGIN_RETRO)
        }
    }

    fun carteira() {
        user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            goToCarteira()
        } else {
            val i = Intent(this, LoginActivity::class.java)
            startActivityForResult(i, REQUEST_LOGIN_CARTEIRA)
        }
    }

    /**
     * Only wired in onResume's splash branch for a logged-in user; both texts open the policy
     * pages in an external browser.
     */
    private fun setupPoliticaPrivacidade() {
        findViewById<TextView>(R.id.txt_politica).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/privacidade.html")))
        }
        findViewById<TextView>(R.id.txt_politica_cookies).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/cookies.html")))
        }
    }

    /**
     * A logged-in user with statusCadastro 2 first goes through NumeroTelefoneActivity with
     * REQUEST_NOTIFICACOES as the request code, which accountKitBack maps back to notifications.
     * Guests go through login.
     */
    fun notificacoes() {
        user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 2){
                showAccountKit(REQUEST_NOTIFICACOES)
            } else {
                goToNotificacoes()
            }
        } else {
            val i = Intent(this, LoginActivity::class.java)
            startActivityForResult(i, REQUEST_LOGIN_NOTIFICACOES)
        }
    }

    /**
     * Same gate as notificacoes, using the orders codes.
     */
    fun meusPedidos() {
        user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 2){
                showAccountKit(REQUEST_PEDIDOS)
            } else {
                goToPedidos()
            }
        } else {
            val i = Intent(this, LoginActivity::class.java)
            startActivityForResult(i, REQUEST_LOGIN_PEDIDOS)
        }
    }

    /**
     * Same gate as notificacoes, using the voucher codes.
     */
    fun validateGoToVouchers() {
        user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 2){
                showAccountKit(REQUEST_VOUCHER)
            } else {
                goToVouchers()
            }
        } else {
            val i = Intent(this, LoginActivity::class.java)
            startActivityForResult(i, REQUEST_LOGIN_VOUCHER)
        }
    }

    /**
     * Same gate as notificacoes, using the coupon codes.
     */
    fun cupons() {
        user = AutenticacaoHelper.obterUsuario(this)
        if (user != null) {
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 2){
                showAccountKit(REQUEST_CUPOM)
            } else {
                goToCupons()
            }
        } else {
            val i = Intent(this, LoginActivity::class.java)
            startActivityForResult(i, REQUEST_LOGIN_CUPOM)
        }
    }

    /**
     * Guest path: load addresses from the local database, then show the dialog.
     */
    private fun obterEnderecoLocal() {
        obterEnderecos()
        dialogEnderecos()
    }

    /**
     * Rebuilds enderecosList from the local database and converts latitude and longitude to
     * strings. When enderecosLocal is null, the result is an empty list and not null.
     */
    private fun obterEnderecos() {
        val enderecosDB = enderecosLocal?.retornaEnderecos()
        enderecosList = ArrayList()
        enderecosDB?.forEach {
            enderecosList?.add(Endereco(it.rua, it.numero, it.cep,it.bairro, it.cidade, it.estado, it.estado, it.pais, it.complemento, it.referencia, it.tipoEndereco, it.latitude.toString(), it.longitude.toString(), it.enderecoId))
        }
    }

    private fun goToContato() {
        val intent = Intent(this, ContatoActivity::class.java)
        startActivity(intent)
    }

    private fun goToToysGiraffas() {
        val intent = Intent(this, ToysGiraffasActivity::class.java)
        startActivity(intent)
    }

    private fun goToFidelidade() {
        val intent = Intent(this, FidelidadeActivity::class.java)
        startActivity(intent)
    }

    private fun goToRetro(retro: RetroLaGuapaResponse) {
        val intent = Intent(this, RetroLaGuapaActivity::class.java)
        intent.putExtra("RETRO", retro)
        startActivity(intent)
    }

    private fun goToCarteira() {
        val intent = Intent(this, CarteiraActivity::class.java)
        startActivity(intent)
    }

    private fun goToNotificacoes() {
        val intent = Intent(this, NotificacoesActivity::class.java)
        startActivity(intent)
    }

    private fun goToPedidos() {
        val intent = Intent(this, PedidosActivity::class.java)
        startActivity(intent)
    }

    private fun goToVouchers() {
        val intent = Intent(this, PromotionalVouchersActivity::class.java)
        startActivity(intent)
    }

    private fun goToCupons() {
        val intent = Intent(this, CupomActivity::class.java)
        intent.putExtra("menu", true)
        startActivity(intent)
    }

    /**
     * Shows the banner and binds close and tap. The image loads only while the context is still
     * usable. Every tap clears splash, but the banner stays visible for a Mobile action that is
     * neither Cupom nor Cardapio.
     */
    override fun showBanner(banner: Banner) {
        findViewById<LinearLayout>(R.id.view_banner).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.close_banner).setOnClickListener {
            findViewById<LinearLayout>(R.id.view_banner).visibility = View.GONE
            splash = false
        }
        if (UIUtil(this).contextIsAvailable(this)) {
            Glide.with(this)
                .load(banner.imagemUrl)
                .apply(RequestOptions().fitCenter())
                .into(findViewById(R.id.img_banner))
        }
        findViewById<ImageView>(R.id.img_banner).setOnClickListener {
            if (banner.tipoAcaoId == TipoAcaoBannerEnum.Mobile.value) {
                if (banner.tipoAcaoMobileId == TipoAcaoMobileBannerEnum.Cupom.value) {
                    cupons()
                    findViewById<LinearLayout>(R.id.view_banner).visibility = View.GONE
                } else if (banner.tipoAcaoMobileId == TipoAcaoMobileBannerEnum.Cardapio.value) {
                    // Menu type 1 opens the vertical menu directly; any other type asks the
                    // presenter for the establishment first.
                    if (banner.tipoCardapioId == 1) setCardapioNormalListener(
                        banner.estabelecimentoId
                    )
                    else {
                        presenter.obterEstabelecimento(banner.estabelecimentoId)
                    }
                    findViewById<LinearLayout>(R.id.view_banner).visibility = View.GONE
                }
            } else if (banner.tipoAcaoId == TipoAcaoBannerEnum.WebView.value) {
                // A WebView banner with a null url just closes without navigating.
                if (banner.url != null) {
                    val intent = Intent(this, HomeWebViewActivity::class.java)
                    intent.putExtra("url", banner.url)
                    startActivity(intent)
                }
                findViewById<LinearLayout>(R.id.view_banner).visibility = View.GONE
            } else findViewById<LinearLayout>(R.id.view_banner).visibility = View.GONE
            splash = false
        }
    }

    /**
     * estabelecimentoId is copied into id before the intent is built. Open establishments go to
     * the QR product screen, maintenance goes to the maintenance screen, and any other status does
     * nothing.
     */
    override fun setCardapioQRCodeListener(item: Estabelecimento) {
        item.id = item.estabelecimentoId
        when (item.status) {
            StatusEstabelecimento.ABERTO -> {
                startActivity(QRCodeProdutoActivity.startIntent(this, item))
            }

            StatusEstabelecimento.MANUTENCAO -> {
                startActivity(Intent(this, ManutencaoActivity::class.java))
            }

            else -> {
            }
        }
    }

    /**
     * Opens the Pix screen in copy-paste mode for the tapped order item.
     */
    override fun cardPixSelected(item: Int) {
        startActivity(PaymentPixActivity.newInstance(this, ScreenType.COPY_PASTE_CODE, item, true))
    }

    /**
     * grantResults is never checked: the map flow re-runs checkGPS, which checks the permission
     * itself, and the access flow reads the location either way. Other request codes are ignored
     * here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            checkGPS()
        } else if (requestCode == LOCATION_PERMISSION_REQUEST_DADOS) {
            getUserLocation({ location -> convertLatLongAndAccessDataFromUser(location) }, { convertLatLongAndAccessDataFromUser(null) })
        }
    }

    /**
     * Opens the vertical menu for an establishment id, without changing delivery mode.
     */
    private fun setCardapioNormalListener(estabelecimentoId: Int) {
        startActivity(CardapioVerticalActivity.startIntent(this, estabelecimentoId))
    }

    private fun setCardapioVitrine(estabelecimento: EstabelecimentoVitrine) {
        if (enderecosLocal == null) {
            enderecosLocal = EnderecoLocalDB(this)
        }
        enderecosLocal?.setDelivery(false)

        if (estabelecimento.cardapioCorredor == true) {
            startActivity(CardapioHorizontalHorizontalActivity.startIntent(this, estabelecimento.id ?: 0))
        } else {
            startActivity(CardapioVerticalActivity.startIntent(this, estabelecimento.id ?: 0))
        }
    }

    override fun showEstabelecimentosVitrine(estabelecimentos: ArrayList<EstabelecimentoVitrine>) {
    }

    /**
     * Only the first pending rating is offered. Its estabelecimento is dereferenced with !!, so a
     * null establishment throws. The sheet's submit callback goes to setAppRate.
     */
    override fun showRateRequest(avaliacoes: AvaliacoesResponse) {
        if (avaliacoes.avaliacoes != null && avaliacoes.avaliacoes?.any() == true) {
            findViewById<View>(R.id.bottom_sheet_avaliacao).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.view_background).visibility = View.VISIBLE
            buildRateBar(bottomDialog, this, avaliacoes.avaliacoes?.get(0)!!.estabelecimento!!, avaliacoes.avaliacoes?.get(0)!!.comanda, bottomSheet, this, expandRate) { value, comentario, number, comanda, estabelecimento, estabelecimentoId ->
                setAppRate(value, comentario, number, comanda, estabelecimento, estabelecimentoId)
            }
            show(bottomDialog)
        }
    }

    /**
     * After a rating is sent, the sheet and overlay close and the rate flag is cleared. The store
     * prompt appears only when the stored version code differs from the constant, which is then
     * stored, so it shows once for that value.
     */
    override fun showAppAvaliado() {
        hide(bottomDialog)
        findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
        SharedLocalBD.setRateShared(this, false)
        if (92 != SharedLocalBD.getVersionCode(this)) {
            SharedLocalBD.setVersionCode(this, 92)
            showModalAvaliarStore()
        }
    }

    override fun showAppAvaliadoRecusar() {
    }

    fun gravarEndereco() {
        val enderecoDB = EnderecoViewModel(
            endereco?.rua, endereco?.numero, endereco?.cep, endereco?.bairro, endereco?.cidade,endereco?.estado,
            endereco?.pais, endereco?.complemento, endereco?.referencia, endereco?.tipoEndereco
            , endereco?.latitude?.toDouble(), endereco?.longitude?.toDouble(),
            endereco?.idEndereco, endereco?.idLocal
        )
        enderecosLocal?.setEnderecoSelecionado(enderecoDB)
    }

    /**
     * Custom centered title built from the app label; both buttons are recolored in the show
     * listener because the buttons exist only once the dialog is shown.
     */
    private fun showModalAvaliarStore() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        val textView = TextView(this)
        val name: String = applicationInfo.loadLabel(packageManager).toString()
        val text = "Curtindo o " + name + "?"
        textView.text = text
        textView.setBackgroundColor(Color.WHITE)
        textView.setPadding(10, 20, 10, 0)
        textView.setTypeface(null, Typeface.BOLD)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ContextCompat.getColor(baseContext, R.color.primaryColor))
        textView.textSize = 20f
        alertDialogBuilder.setCustomTitle(textView)
        alertDialogBuilder.setMessage("Que tal nos avaliar rapidinho na Loja da Play Store para ajudar a divulgar nossa ideia?")
        alertDialogBuilder.setPositiveButton(
            "Avaliar"
        ) { _, _ -> avaliarStore() }
        alertDialogBuilder.setNegativeButton(
            "Não quero"
        ) { dialog, _ -> dialog.cancel() }
        val dialog = alertDialogBuilder.create()
        dialog.setOnShowListener {
            val b: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            b.setTextColor(ContextCompat.getColor(baseContext, R.color.primaryColor))
            val s: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            s.setTextColor(ContextCompat.getColor(baseContext, R.color.primaryColor))
        }
        dialog.show()
    }

    /**
     * The flags open the store in its own task without keeping it in history. When no app handles
     * the market URI, the web listing opens instead.
     */
    private fun avaliarStore() {
        val marketIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=$packageName"
            )
        )
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(marketIntent)
        } catch (e: java.lang.Exception) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=$packageName"
                    )
                )
            )
        }
    }

    /**
     * The event subscription lasts only from onStart to onStop; a loading sheet left visible is
     * hidden so it is not showing on return.
     */
    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (bottomDialogLoading.state != BottomSheetBehavior.STATE_HIDDEN) hide(bottomDialogLoading)
    }

    /**
     * The isRegistered check avoids the exception the event bus throws on a second registration.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Shows the update panel, whose button opens the store listing.
     */
    override fun showAtualizacao() {
        findViewById<LinearLayout>(R.id.view_atualizacao).visibility = View.VISIBLE
        splash = false
    }

    /**
     * tipo doubles as the request code, so it must be one of the REQUEST_* values that
     * accountKitBack handles.
     */
    private fun showAccountKit(tipo: Int) {
        val intent = Intent(this, NumeroTelefoneActivity::class.java)
        startActivityForResult(intent, tipo)
    }

    private fun initLocationListener() {
        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                userLocation = location
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }
    }

    /**
     * 0 on the first call and set to 10 seconds inside the callback. The first onResume starts
     * polling at once; later ones wait 10 seconds.
     */
    private var delayMin: Long = 0
    private fun loadScreenInfo() {
        if (user != null) {
            // Guests skip polling entirely.
            Handler().postDelayed({
                delayMin = (10 * DateUtils.SECOND_IN_MILLIS)
                presenter.setListarPedidosEmAndamento(true)
                // repeatWhen resubscribes 10 seconds after each completion, so the list refreshes
                // every 10 seconds. An error message is shown in the top bar, and
                // showPedidosEmAndamento receives each result.
                presenter.loadPedidosEmAndamento()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        it.message?.let { message -> showSenakBarTop(message, false) }
                    }
                    .doOnNext {
                        showPedidosEmAndamento(it.pedidos)
                    }
                    .repeatWhen { emitter ->
                        emitter.delay(10, TimeUnit.SECONDS)
                    }
                    .subscribe({}, {}, {})
            }, delayMin)
        }
    }

    /**
     * A null list changes nothing, an empty list hides the panel, and a non-empty list builds a
     * new pager adapter and rebinds the indicator on every poll.
     */
    private fun showPedidosEmAndamento(pedidos: List<PedidoAndamento>?) {
        pedidos?.let {
            if (it.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.view_pedido_andamento).visibility = View.VISIBLE
                findViewById<ViewPager>(R.id.pager_pedido_andamento).adapter =
                    PedidoAndamentoAdapter(baseContext, it, this)
                findViewById<CircleIndicator>(R.id.indicator_pedido_andamento).setViewPager(
                    findViewById(
                        R.id.pager_pedido_andamento
                    )
                )
            } else {
                findViewById<LinearLayout>(R.id.view_pedido_andamento).visibility = View.GONE
            }
        }

    }

    /**
     * Maps the request code passed to showAccountKit back to its destination; codes not listed are
     * ignored.
     */
    override fun accountKitBack(tipo: Int) {
        when (tipo){
            REQUEST_CUPOM -> goToCupons()
            REQUEST_VOUCHER -> goToVouchers()
            REQUEST_FALE_CONOSCO -> goToContato()
            REQUEST_PEDIDOS -> goToPedidos()
            REQUEST_NOTIFICACOES -> goToNotificacoes()
        }
    }

    /**
     * Any String posted on the default bus while the activity is started is opened as a URL in the
     * in-app web view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: String?) {
        if (msg != null) {
            abrirBrowser(msg)
        }
    }

    /**
     * Closes the dialog before opening the map-based address screen.
     */
    private fun openMapa() {
        closeDialog()
        startActivity(Intent(this, EnderecoComMapaActivity::class.java))
    }

    /**
     * With at least one highlight, binds a new adapter and indicator and tracks the selected page
     * in posicaoDestaque for the timer; otherwise the section is hidden.
     */
    override fun showDestaques(listaDestaques: ListaDestaquesViewModel) {
        retorno = listaDestaques
        val viewDestaques = findViewById<LinearLayout>(R.id.viewDestaques)
        if (retorno?.destaques != null && retorno!!.destaques!!.isNotEmpty()) {
            viewDestaques.visibility = View.VISIBLE
            val adapter = retorno?.destaques?.let { DestaquesDeliveryAdapter(this, it) }
            val indicator = findViewById<CircleIndicator>(R.id.indicator)
            val vpPager = findViewById<ViewPager>(R.id.viewpager_destaques)
            vpPager.adapter = adapter
            indicator.setViewPager(vpPager)
            vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    posicaoDestaque = position
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        } else viewDestaques.visibility = View.GONE
    }

    /**
     * Ticks every five seconds. It moves only when rolarDestaque is true and there is more than
     * one page, and only a moving tick schedules the next one.
     */
    private fun setTimerDestaques() {
        Handler().postDelayed({
            if (rolarDestaque)
            {
                if ((retorno?.destaques?.size ?: 0) > 1) {
                    // Taken before the move: setting currentItem calls onPageSelected at once.
                    val posicao = posicaoDestaque
                    if (destaqueEsquerda) {
                        findViewById<ViewPager>(R.id.viewpager_destaques).currentItem = posicao - 1
                        // On the step to page 0 the direction flips back; for example, from
                        // position 1 the pager moves to 0 and the check 0 <= 0 flips it.
                        if ((posicao - 1) <= 0) destaqueEsquerda = false
                    } else {
                        findViewById<ViewPager>(R.id.viewpager_destaques).currentItem = posicao + 1
                        // Turns at the ends. With 4 pages it goes 0→1→2→3; on the step to 3, 2+2
                        // equals 4 and the direction flips. It then goes 3→2→1→0, and the step to
                        // 0 flips it back. A page swiped to an end by hand flips it too.
                        if ((posicao + 2) >= (retorno?.destaques?.size ?: 0)) destaqueEsquerda = true
                    }
                    setTimerDestaques()
                }
            }

        }, 5000)
    }

    /**
     * value false means the user declined: the overlay is hidden and the refusal is sent. Only the
     * strings "1" and "5" are logged to analytics before the rating is sent.
     */
    override fun setAppRate(
        value: Boolean,
        comentario: String,
        number: String,
        comanda: String,
        estabelecimento: String,
        estabelecimentoId: Int
    ) {
        if (value) {
            if (number == "1" || number == "5") logAnalytics_avaliacao(
                number,
                estabelecimento,
                estabelecimentoId,
                comanda
            )
            presenter.avaliarApp(comentario, number, comanda)
        }
        else {
            findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
            presenter.avaliarRecusarApp(comanda)
        }
    }

    /**
     * The color argument is used only for failures and defaults to R.color.erro; success always
     * uses R.color.sucesso with the check icon.
     */
    override fun showSenakBarTop(msg: String, sucess: Boolean, color: Int?) {
        val icone = if (sucess) R.drawable.icn_check_white else R.drawable.iconex
        val backgroundColor = if (sucess) R.color.sucesso else (color ?: R.color.erro)
        showSneakBarTop(findViewById<Toolbar>(R.id.toolbar), msg, backgroundColor, icone)
    }

    /**
     * Builds the address dialog with two panels: the saved-address list and CEP entry. New address
     * switches from the list to the CEP panel.
     */
    private fun dialogEnderecos() {
        if (!dialogOpen) {
            dialogOpen = true
            this.dialog = Dialog(this)
            dialog?.setOnDismissListener {
                dialogOpen = false
            }

            dialog?.setContentView(R.layout.custom_dialog_endereco)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.setCancelable(true)
            dialog?.window?.attributes?.windowAnimations = R.style.dialog_animation
            dialog?.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialog?.window?.setGravity(Gravity.CENTER)
            dialog?.findViewById<LinearLayout>(R.id.view_endereco_entrega_dialog)?.visibility =
                View.VISIBLE
            dialog?.findViewById<LinearLayout>(R.id.view_endereco_cadastro_cep_dialog)?.visibility =
                View.GONE
            dialog?.findViewById<ConstraintLayout>(R.id.bottomsheet_register_address_geolocation)?.visibility = View.GONE
            // The "#####-###" mask produces nine characters when complete, which is what the
            // length check below relies on.
            dialog?.findViewById<EditText>(editTextCepId)
                ?.addTextChangedListener(MaskEditUtil.mask(dialog?.findViewById<EditText>(editTextCepId), "#####-###"))
            dialog?.findViewById<Button>(R.id.bt_novo_endereco)?.setOnClickListener {
                dialog?.findViewById<LinearLayout>(R.id.view_endereco_entrega_dialog)?.visibility = View.GONE
                dialog?.findViewById<LinearLayout>(R.id.view_endereco_cadastro_cep_dialog)?.visibility = View.VISIBLE
            }
            // The geolocation button closes the dialog and opens the map after trying for a
            // location; both outcomes open it.
            dialog?.findViewById<ConstraintLayout>(R.id.cl_button)?.setOnClickListener {
                closeDialog()
                getUserLocation({ openMapa() }, { openMapa() })
            }
            dialog?.findViewById<EditText>(editTextCepId)?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Any edit clears the error text left by a failed check.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    dialog?.findViewById<TextView>(textViewErrorId)?.text = ""
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            dialog?.findViewById<Button>(buttonToRegisterCepId)?.setOnClickListener {
                // Fewer than nine characters means an incomplete CEP: "12345-6" has seven, so it
                // shakes the field and shows the error. A complete "12345-678" closes the dialog
                // and is looked up by the presenter.
                if ((dialog?.findViewById<EditText>(editTextCepId)?.text?.length ?: 0) < 9) {
                    dialog?.findViewById<TextView>(textViewErrorId)?.text = "CEP inválido"
                    animinShake(dialog?.findViewById<EditText>(editTextCepId)!!)
                    animinShake(dialog?.findViewById<TextView>(textViewErrorId)!!)
                } else {
                    closeDialog()
                    presenter.buscarCep(dialog?.findViewById<EditText>(editTextCepId)?.text!!.toString())
                }
            }
            val recyclerview = dialog?.findViewById<RecyclerView>(R.id.recyclerview_enderecos)
            recyclerview?.layoutManager = LinearLayoutManager(this)
            recyclerview?.isNestedScrollingEnabled = false
            // The empty-state box shows when the list is null or empty.
            if (enderecosList != null && enderecosList!!.any()) {
                dialog?.findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility = View.GONE
            } else dialog?.findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility = View.VISIBLE
            enderecosList?.let {
                // The row at oldIndex is marked selected only if it is still in range.
                if (it.size > oldIndex) {
                    it[oldIndex].selected = true
                }
            }
            adapterEnderecos = EnderecoCadastradoAdapter(enderecosList!!, this, this)
            recyclerview?.adapter = adapterEnderecos
            // The last gravity set before show is the one that applies, so the dialog sits at the
            // bottom.
            dialog?.window?.setGravity(Gravity.BOTTOM)
            dialog?.show()
        }
    }

    private fun changeIdFromViewToGeolocationFlow() {
        editTextCepId = R.id.et_cep
        buttonToRegisterCepId = R.id.btn_ok
        textViewErrorId = R.id.tv_cep_error
    }

    /**
     * Each login code continues to its destination unless the login screen sent btnFechar=true. A
     * null data Intent also continues, because null != true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOGIN_CUPOM) {
            if (data?.getBooleanExtra("btnFechar", false) != true)
                goToCupons()
        } else if (requestCode == REQUEST_LOGIN_VOUCHER) {
            if (data?.getBooleanExtra("btnFechar", false) != true)
                goToVouchers()
        } else if (requestCode == REQUEST_LOGIN_FALE_CONOSCO) {
            if (data?.getBooleanExtra("btnFechar", false) != true) goToContato()
        }
        else if (requestCode == REQUEST_LOGIN_FIDELIDADE) {
            if (data?.getBooleanExtra("btnFechar", false) != true) goToFidelidade()
        }
        else if (requestCode == REQUEST_LOGIN_RETRO) {
            data?.getBooleanExtra("btnFechar", false)
        }
        else if (requestCode == REQUEST_LOGIN_NOTIFICACOES) {
            if (data?.getBooleanExtra("btnFechar", false) != true) goToNotificacoes()
        }else if (requestCode == REQUEST_LOGIN_CARTEIRA) {
            if (data?.getBooleanExtra("btnFechar", false) != true) goToCarteira()
        }
        else if (requestCode == REQUEST_LOGIN_PEDIDOS) {
            if (data?.getBooleanExtra("btnFechar", false) != true) goToPedidos()
        }
        else if (requestCode == REQUEST_CADASTRO_ENDERECO_VITRINE && resultCode == 1) {
            showSenakBarTop("Desculpe, não atendemos esse endereço.", false)
        }
    }

    /**
     * For statusCadastro 1 the server deletes first, and excluirEnderecoSucesso then removes the
     * local copy. Guests and other statuses delete only locally.
     */
    override fun onDeleteClick(item: Endereco, index: Int) {
        if (user != null) {
            user_cadastro = AutenticacaoHelper.obterUsuarioCadastro(this)
            if (user_cadastro?.statusCadastro == 1)
                presenter.excluirEndereco(item, index)
            else deleteEnderecoLocal(item, index)
        } else deleteEnderecoLocal(item, index)
    }

    /**
     * Removes the address from the local database, reloads the list and pushes it into the open
     * dialog's adapter, then updates the empty-state box.
     */
    private fun deleteEnderecoLocal(item: Endereco, index: Int) {
        enderecosLocal?.removerEndereco(
            EnderecoViewModel(
                item.rua, item.numero, item.cep, item.bairro,
                item.cidade,
                item.estado, item.pais, item.complemento, item.referencia, item.tipoEndereco
                , item.latitude?.toDouble(), item.longitude?.toDouble(), item.idEndereco
            )
        )
        obterEnderecos()
        adapterEnderecos?.replacedata(enderecosList!!)
        if (enderecosList != null && enderecosList!!.any()) {
            dialog?.findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility = View.GONE
        } else dialog?.findViewById<LinearLayout>(R.id.box_sem_enderecos)?.visibility = View.VISIBLE
    }

    /**
     * Keeps oldIndex on the same address. For example, with oldIndex 2, deleting index 0 moves it
     * to 1; deleting index 3 leaves it at 2.
     */
    override fun excluirEnderecoSucesso(item: Endereco, index: Int) {
        if (index < oldIndex && oldIndex > 0) oldIndex--
        deleteEnderecoLocal(item, index)
    }

    override fun onEditClick(item: Endereco, index: Int) {
        goToCadastroEndereco(item, true)
    }

    /**
     * The index is stored so the next dialog marks this address as selected; then the delivery
     * establishment list opens for it.
     */
    override fun onSelectItem(item: Endereco, index: Int, colecaoAnterior: Boolean) {
        logAnalytics_endereco_selecionado()
        oldIndex = index
        goToListaDeliverys(item, index)
    }

    /**
     * A valid address is stored and saved as the selection, then the vitrine menu opens;
     * estabelecimentoVitrine must be non-null here or !! throws.
     */
    override fun showEnderecoValido(valido: Boolean, endereco: Endereco) {
        if (valido) {
            val estabelecimento = this.estabelecimentoVitrine
            this.endereco = endereco
            gravarEndereco()
            setCardapioNormalListener(estabelecimento!!)
        } else showSenakBarTop("Desculpe, não atendemos esse endereço.", false)
    }

    /**
     * The address found for the CEP opens in registration as an addition (edicao 1).
     */
    override fun showEnderecoBuscaCep(endereco: Endereco) {
        goToCadastroEndereco(endereco, false)
    }

    /**
     * Marks delivery mode and picks the horizontal menu when cardapioCorredor is true; a null id
     * becomes 0.
     */
    private fun setCardapioNormalListener(item: EstabelecimentoVitrine) {
        if (enderecosLocal == null) {
            enderecosLocal = EnderecoLocalDB(this)
        }
        enderecosLocal?.setDelivery(true)
        if (item.cardapioCorredor == true) {
            startActivity(CardapioHorizontalHorizontalActivity.startIntent(this, item.id ?: 0))
        } else {
            startActivity(CardapioVerticalActivity.startIntent(this, item.id ?: 0))
        }
    }

    /**
     * The dialog and its CEP field must exist, because the !! throws otherwise.
     */
    private fun closeDialog() {
        hideKeyboard(dialog?.findViewById(editTextCepId)!!)
        findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
        dialog?.dismiss()
    }

    /**
     * The server list is shown first and then mirrored into the local database, with the
     * local-source flag cleared.
     */
    override fun showEnderecos(listaEnderecos: ArrayList<Endereco>) {
        enderecosList = listaEnderecos
        dialogEnderecos()
        enderecosLocal?.atualizarEnderecos(listaEnderecos)
        enderecosLocal?.setEnderecosDBLocal(false)
    }

    /**
     * Edit mode (2) sends the address under EdicaoEndereco. Add mode (1) sends it under
     * adicao_endereco along with the current vitrine establishment. Both are opened for a result
     * under REQUEST_CADASTRO_ENDERECO_VITRINE.
     */
    private fun goToCadastroEndereco(item: Endereco? = null, isEdition: Boolean = false) {
        val intent = Intent(this, CadastroEnderecoActivity::class.java)
        val edicao: Int
        if (isEdition) {
            edicao = 2
            intent.putExtra(EDICAO_ENDERECO, item)
        } else {
            edicao = 1
            intent.putExtra("adicao_endereco", item)
            intent.putExtra("EstabelecimentoVitrine", estabelecimentoVitrine)
        }
        intent.putExtra(EDICAO, edicao)
        startActivityForResult(intent, REQUEST_CADASTRO_ENDERECO_VITRINE)
        dialog?.dismiss()
    }

    /**
     * Passes the chosen address and its index. A cluster wrapper is attached only when an
     * establishment list is given.
     */
    private fun goToListaDeliverys(
        item: Endereco?,
        index: Int,
        listaEstabelecimentos: List<Estabelecimento>? = null
    ) {
        val intent = Intent(this, EstabelecimentosDeliveryActivity::class.java)
        intent.putExtra(EDICAO_ENDERECO, item)
        intent.putExtra(INDEX, index)
        if (listaEstabelecimentos != null) {
            val clusterItem = ClusterItem()
            clusterItem.restaurante = listaEstabelecimentos
            intent.putExtra("LISTA_ESTABELECIMENTO", clusterItem)
        }
        startActivity(intent)
        dialog?.dismiss()
    }

    /**
     * Starts or ends the loading animation in animation_view.
     */
    override fun showProgress(show: Boolean) {
        if (show)
            initLoadingExplosao(findViewById(R.id.animation_view))
        else addFinishLoading(findViewById(R.id.animation_view))
    }

    /**
     * Any star tap expands the rating sheet with the chosen star index.
     */
    override fun clickStar(index: Int) {
        expandRate.value = State.Expand(true, index)
    }

    /**
     * Back is ignored while the loading sheet is visible; otherwise the activity finishes
     * directly.
     */
    override fun onBackPressed() {
        if (bottomDialogLoading.state == BottomSheetBehavior.STATE_HIDDEN) finish()
    }
}
