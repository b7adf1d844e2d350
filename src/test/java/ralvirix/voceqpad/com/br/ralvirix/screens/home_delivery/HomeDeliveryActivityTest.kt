/*
 * Exercises HomeDeliveryActivity as a user would, against the test server started before each
 * test, checking the screen's state, the activities it starts and the request bodies the server
 * records. abrir builds the activity with optional extras and keeps its controller so that @After
 * can take it down. Without that, the screen would stay registered on the EventBus across tests.
 * Login state, cookies, the permission flag and local addresses are set through TestSupport,
 * SharedLocalBD and EnderecoLocalDB before abrir, because the screen reads them while it starts.
 * Asynchronous replies are awaited with aguardar, and timed work is driven by advancing the main
 * looper's clock. The first group of tests follows whole user journeys; the second pins down the
 * rules those journeys depend on.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.FacebookSdk
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.TestSupport
import ralvirix.voceqpad.com.br.ralvirix.TestSupport.aguardar
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.ModalidadeRetirada
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.carteira.CarteiraActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.contato.ContatoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view.CupomActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.endereco.CadastroEnderecoActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade.FidelidadeActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.geneal_info_imagem.GenealInfoImagemActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.webView.HomeWebViewActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.ListaEstabelecimentosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.payment_pix.PaymentPixActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.pedidos.PedidosActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap.RestaurantMapActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD
import ralvirix.voceqpad.com.br.ralvirix.views.CustomRateStar
import stubserver.StubServer

/** The home screen driven as a user drives it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeDeliveryActivityTest {

    /**
     * One application context serves the activity, the helpers and the local storage, so state
     * prepared here is what the screen sees.
     */
    private val ctx: Application = RuntimeEnvironment.getApplication()
    /**
     * Started fresh in iniciar before every test, so recorded bodies never carry over from an
     * earlier test.
     */
    private lateinit var servidor: StubServer
    /**
     * Null until abrir runs; a test that tears the screen down itself sets it back to null so
     * encerrar does not act twice.
     */
    private var controle: ActivityController<HomeDeliveryActivity>? = null

    @Before
    fun iniciar() {
        servidor = TestSupport.servidor()
        // On a device the Facebook SDK starts from its content provider before the app does.
        FacebookSdk.sdkInitialize(ctx)
    }

    // Stopping unregisters the screen from the EventBus, which outlives each test.
    @After
    fun encerrar() {
        controle?.pause()?.stop()?.destroy()
    }

    /**
     * The extras lambda runs against the Intent, so a test adds only the flags it needs, such as
     * SPLASH or DEEPLINK.
     */
    private fun abrir(extras: Intent.() -> Unit = {}): HomeDeliveryActivity {
        val intent = Intent(ctx, HomeDeliveryActivity::class.java).apply(extras)
        return Robolectric.buildActivity(HomeDeliveryActivity::class.java, intent).setup().also { controle = it }.get()
    }

    /**
     * Robolectric's getNextStartedActivity removes the Intent from the queue, so each call returns
     * the next one; it returns null when none is left.
     */
    private fun Activity.proxima(): Intent = shadowOf(this).nextStartedActivity

    /**
     * The started screen's class name, or null for an Intent with no component, such as a settings
     * action.
     */
    private fun Intent.tela(): String? = component?.className

    /**
     * Each recorded body must be a JSON object, or parsing throws and the test fails.
     */
    private fun corpos(caminho: String) = servidor.bodies(caminho).map { JsonParser.parseString(it).asJsonObject }

    /**
     * Moves the main looper's clock forward, so tasks posted with a delay, such as the highlight
     * timer, run at once.
     */
    private fun avancar(segundos: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos))

    /**
     * Collects visible text depth-first; isShown is false when the view or any ancestor is hidden,
     * so the text of hidden branches is skipped.
     */
    private fun textos(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { textos(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The address dialog is taken as the most recent dialog, and it must be showing.
     */
    private fun dialogoEnderecos(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    /**
     * Without a measure and layout pass the RecyclerView creates no view holders, and the lookup
     * returns null; the pass uses a width of exactly 1080 and a height of up to 1920.
     */
    private fun linha(lista: RecyclerView, posicao: Int): View {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        lista.layout(0, 0, 1080, lista.measuredHeight)
        return lista.findViewHolderForAdapterPosition(posicao)!!.itemView
    }

    /**
     * A tap at height 10 whose x picks the point touched; both events share one timestamp.
     */
    private fun tocar(view: View, x: Float) {
        val agora = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, x, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_UP, x, 10f, 0))
    }

    // ---- the screen in use ---------------------------------------------------------------

    @Test
    fun splashDeUsuarioLogadoPedePrivacidadeDepoisCookiesERecusaLimpaCookies() {
        // Logged in with cookies accepted, yet opening from the splash still shows the privacy
        // sheet first.
        TestSupport.logar(ctx, 1)
        SharedLocalBD.setCookies(ctx, true)
        val activity = abrir { putExtra("SPLASH", true) }
        val privacidade = activity.findViewById<View>(R.id.bottom_sheet_politica_privacidade)
        aguardar { privacidade.visibility == View.VISIBLE }
        // The privacy sheet is fully expanded, not merely visible.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(privacidade).state)

        privacidade.findViewById<Button>(R.id.bt_aceitar_privacidade).performClick()
        val cookies = activity.findViewById<View>(R.id.bottom_sheet_politica_cookies)
        // Accepting privacy brings up the cookie sheet at once, with no request awaited.
        assertEquals(View.VISIBLE, cookies.visibility)
        cookies.findViewById<Button>(R.id.bt_recusar_cookies).performClick()

        aguardar { servidor.bodies("politicas/aceite").size == 2 }
        val aceites = corpos("politicas/aceite").map { it["Tipo"].asInt to it["Aceito"].asBoolean }
        // The two choices are posted in click order: privacy accepted, then cookies refused.
        assertEquals(listOf(1 to true, 2 to false), aceites)
        // Refusing overwrites the stored cookie consent that was set to true before the screen
        // opened.
        assertFalse(SharedLocalBD.getCookies(ctx))
        // Once both sheets are answered, the dimmed background is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_background).visibility)
    }

    @Test
    fun pedidoEmAndamentoApareceNoPagerEPixAbreTelaDoPix() {
        TestSupport.logar(ctx, 1)
        val activity = abrir()
        // Orders in progress are loaded after login, so the test waits for the pager section to
        // appear.
        aguardar { activity.findViewById<View>(R.id.view_pedido_andamento).visibility == View.VISIBLE }

        val pager = activity.findViewById<ViewPager>(R.id.pager_pedido_andamento)
        assertEquals(1, pager.adapter!!.count)
        // The page is built into a throwaway FrameLayout so its views can be read and clicked.
        val pagina = pager.adapter!!.instantiateItem(FrameLayout(activity), 0) as View
        assertEquals("Cantina Paulista", pagina.findViewById<TextView>(R.id.txt_pedido_estabelecimento).text.toString())
        pagina.findViewById<Button>(R.id.bt_pedido_pix).performClick()

        val pix = activity.proxima()
        assertEquals(PaymentPixActivity::class.java.name, pix.tela())
        // The Pix screen receives the order id 512 from the server's data.
        assertEquals(512, pix.getIntExtra("pedidoId", 0))
    }

    @Test
    fun avaliacaoPendenteComEstrelasEComentarioEnviadaEPedeLojaUmaVez() {
        TestSupport.logar(ctx, 1)
        val activity = abrir()
        val folha = activity.findViewById<View>(R.id.bottom_sheet_avaliacao)
        aguardar { folha.visibility == View.VISIBLE }
        // The title names the establishment of the first pending rating.
        assertEquals("Como foi seu pedido em Cantina Paulista?", folha.findViewById<TextView>(R.id.txt_avaliacao_titulo).text.toString())
        // The comment box stays hidden until a rating is given.
        assertEquals(View.GONE, folha.findViewById<View>(R.id.view_avaliacao_comentario).visibility)

        val estrelas = folha.findViewById<CustomRateStar>(R.id.rate_star)
        // The stars have no width before layout, and a touch maps onto the width.
        aguardar { estrelas.width > 0 }
        // Touching the last pixel selects the highest rating, which is sent as "5".
        tocar(estrelas, estrelas.width - 1f)
        assertEquals(View.VISIBLE, folha.findViewById<View>(R.id.view_avaliacao_comentario).visibility)
        folha.findViewById<EditText>(R.id.edit_comentario_avaliacao).setText("Chegou quente")
        folha.findViewById<Button>(R.id.bt_enviar_avaliacao).performClick()

        // The alert dialog shows after the rating has been sent, so the request body already
        // exists once it appears.
        aguardar { ShadowAlertDialog.getLatestAlertDialog() != null }
        val avaliacao = corpos("/avaliacoes").single()
        assertEquals("A-501", avaliacao["Comanda"].asString)
        assertEquals("5", avaliacao["Nota"].asString)
        assertEquals("Chegou quente", avaliacao["Comentario"].asString)
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(folha).state)
        // The stored version code is the value that the refusal test presets; with it set, that
        // test expects no alert dialog.
        assertEquals(92, SharedLocalBD.getVersionCode(ctx))

        // The next pending rating opens clean: no stars, an empty and hidden comment
        controle!!.pause().resume()
        // Resuming loads the next pending rating into the same sheet, so the assertions below
        // check that the previous rating's state was cleared.
        aguardar { "Como foi seu pedido em Pizzaria Santana?" == folha.findViewById<TextView>(R.id.txt_avaliacao_titulo).text.toString() }
        assertEquals(0, estrelas.nota)
        assertEquals(View.GONE, folha.findViewById<View>(R.id.view_avaliacao_comentario).visibility)
        assertEquals("", folha.findViewById<EditText>(R.id.edit_comentario_avaliacao).text.toString())
    }

    @Test
    fun cepCurtoRecusadoECepCompletoAbreCadastroComRuaBuscada() {
        val activity = abrir()
        activity.findViewById<View>(R.id.card_delivery).performClick()
        val dialogo = dialogoEnderecos()
        dialogo.findViewById<Button>(R.id.bt_novo_endereco).performClick()
        // The new-address button switches the dialog to its CEP entry view.
        assertEquals(View.VISIBLE, dialogo.findViewById<View>(R.id.view_endereco_cadastro_cep_dialog).visibility)

        val cep = dialogo.findViewById<EditText>(R.id.text_cep)
        val erro = dialogo.findViewById<TextView>(R.id.text_error)
        cep.setText("0131")
        dialogo.findViewById<Button>(R.id.bt_novo_endereco_cep).performClick()
        // A 4-digit CEP is rejected on the device, and no lookup request reaches the server.
        assertEquals("CEP inválido", erro.text.toString())
        assertTrue(servidor.bodies("/cep/0131").isEmpty())

        cep.setText("01310200")
        // Typing 8 digits formats the CEP with its hyphen and clears the previous error.
        assertEquals("01310-200", cep.text.toString())
        assertEquals("", erro.text.toString())
        dialogo.findViewById<Button>(R.id.bt_novo_endereco_cep).performClick()

        // The lookup is asynchronous; peek waits for the started activity without taking it off
        // the queue.
        aguardar { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val cadastro = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CadastroEnderecoActivity::class.java.name, cadastro.intent.tela())
        assertEquals(1, cadastro.intent.getIntExtra("IsEdicao", 0))
        // The registration screen opens in add mode with the street the lookup returned.
        assertEquals("Avenida Paulista", (cadastro.intent.getSerializableExtra("adicao_endereco") as Endereco).rua)
        // The dialog is dismissed once registration starts.
        assertFalse(dialogo.isShowing)
    }

    @Test
    fun retiradaELoginAntesDeAtalhoQueContinuaDepois() {
        val activity = abrir()
        // Pickup works without a login and opens the establishment list in LOCAL mode.
        activity.findViewById<View>(R.id.card_balcao).performClick()
        val lista = activity.proxima()
        assertEquals(ListaEstabelecimentosActivity::class.java.name, lista.tela())
        assertEquals(ModalidadeRetirada.LOCAL.value, lista.getIntExtra("MODALIDADE", 0))

        // The orders shortcut needs a login, so it opens the login screen for a result instead.
        activity.findViewById<View>(R.id.atalho_pedidos).performClick()
        val pedido = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, pedido.intent.tela())
        // TestSupport.entrar logs in on the given Intent and returns the login activity, whose
        // result is passed back by hand.
        val login = TestSupport.entrar(pedido.intent, "maria@exemplo.com.br", "maria123")
        shadowOf(activity).receiveResult(pedido.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        // After the login result, the screen continues to the shortcut's original target.
        assertEquals(PedidosActivity::class.java.name, activity.proxima().tela())
        assertEquals(1L, AutenticacaoHelper.obterUsuario(ctx)?.usuarioId)
    }

    @Test
    fun convidadoEntraPeloMenuEEnderecosPendentesVaoAoServidor() {
        val local = EnderecoLocalDB(ctx)
        local.adicionarEndereco(EnderecoViewModel("Rua Augusta", "900", "01305-000", latitude = -23.553, longitude = -46.652))
        local.adicionarEndereco(EnderecoViewModel("Rua Voluntários da Pátria", "10", "02012-000", latitude = -23.506, longitude = -46.626))
        // The first local address is selected and the flag marks the device's addresses as not yet
        // sent.
        local.setEnderecoSelecionado(local.retornaEnderecos()[0])
        local.enderecosDBLocal = true
        TestSupport.idOneSignal(ctx, "player-42")
        val activity = abrir()

        val cabecalho = activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        cabecalho.findViewById<View>(R.id.txt_logar).performClick()
        // The screen is paused while the login screen is in front, so the work triggered by resume
        // runs after the login, as it would on a device.
        controle!!.pause()
        TestSupport.entrar(activity.proxima(), "MARIA@exemplo.com.br", "maria123")
        controle!!.resume()

        // Syncing clears the local flag, and the player id is posted after the login; the test
        // waits for both.
        aguardar { !local.enderecosDBLocal && servidor.bodies("usuario/onesignal").isNotEmpty() }
        val enviados = servidor.bodies("/api/enderecos").single()
        // Both local addresses go in a single request, each with its local id.
        assertTrue(enviados, enviados.contains("\"IdLocal\":1") && enviados.contains("\"IdLocal\":2"))
        // Once sent, the local addresses are removed from the device.
        assertTrue(local.retornaEnderecos().isEmpty())
        // The server id of the address selected locally (the first), not the reply's last one
        val augusta = TestSupport.enderecosNoServidor(ctx).single { it.rua == "Rua Augusta" }
        assertEquals(augusta.idEndereco, local.enderecoSelecionadoId)
        assertEquals("{\"IdOneSignal\":\"player-42\"}", servidor.bodies("usuario/onesignal").single())
        // The navigation header shows the logged-in name and hides the login link.
        assertEquals("Maria", cabecalho.findViewById<TextView>(R.id.text_nome).text.toString())
        assertEquals(View.GONE, cabecalho.findViewById<View>(R.id.txt_logar).visibility)
    }

    @Test
    fun mapaPedePermissaoUmaVezEGpsDesligadoOfereceAjusteOuMapa() {
        val activity = abrir()
        // GPS is turned off before the tap, so the denied permission ends on the GPS-off sheet.
        shadowOf(activity.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        activity.findViewById<View>(R.id.card_mapa_lojas).performClick()
        val pedido = shadowOf(activity).lastRequestedPermission
        assertEquals(1000, pedido.requestCode)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), pedido.requestedPermissions.toList())
        // The permission is requested only while the stored flag is true; the request itself sets
        // the flag to false.
        assertFalse(SharedLocalBD.getAskPermission(ctx))

        // The denial is delivered by hand because Robolectric shows no system dialog.
        activity.onRequestPermissionsResult(1000, pedido.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val gps = activity.findViewById<View>(R.id.bottom_sheet_localizacao)
        assertEquals(View.VISIBLE, gps.visibility)
        assertEquals(activity.getString(R.string.gps_mensagem_desligado), gps.findViewById<TextView>(R.id.txt_gps_mensagem).text.toString())
        // Declining to turn on GPS still opens the map.
        gps.findViewById<Button>(R.id.bt_agora_nao_gps).performClick()
        assertEquals(RestaurantMapActivity::class.java.name, activity.proxima().tela())

        // The second tap makes no new permission request because the flag is already false; it
        // shows the sheet again.
        activity.findViewById<View>(R.id.card_mapa_lojas).performClick()
        gps.findViewById<Button>(R.id.bt_ativar_gps).performClick()
        // The enable button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, activity.proxima().action)
    }

    @Test
    fun deepLinkDeProdutoNoDeliveryGuardaIdsEAbreEnderecos() {
        val activity = abrir {
            putExtra("DEEPLINK", true)
            putExtra("DEEPLINKPATH", "https://app.example/produto?produtoId=7&estabelecimentoId=2&modalidade=1")
        }
        // The product and establishment ids from the link's query are stored for later use.
        assertEquals(7, SharedLocalBD.getIdProdutoDeepLink(ctx))
        assertEquals(2, SharedLocalBD.getIdEstabelecimentoDeepLink(ctx))
        val dialogo = dialogoEnderecos()
        // With modality 1 the link opens the delivery address dialog; with no saved addresses, the
        // empty-list box shows.
        assertEquals(View.VISIBLE, dialogo.findViewById<View>(R.id.view_endereco_entrega_dialog).visibility)
        assertEquals(View.VISIBLE, dialogo.findViewById<View>(R.id.box_sem_enderecos).visibility)
        // No other screen starts while the address is still to be chosen.
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    // ---- rules these rest on ---------------------------------------------------------------

    @Test
    fun destaquesAtivosNaOrdemComRolagemACadaCincoSegundos() {
        val activity = abrir()
        aguardar { activity.findViewById<View>(R.id.viewDestaques).visibility == View.VISIBLE }
        val pager = activity.findViewById<ViewPager>(R.id.viewpager_destaques)
        // Only the active highlights are shown, and the pager starts at the first one.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        // Every 5 seconds the pager moves one step; at the last item it reverses, so the sequence
        // runs 0, 1, 2, 1, 0.
        avancar(5)
        assertEquals(1, pager.currentItem)
        avancar(5)
        assertEquals(2, pager.currentItem)
        avancar(5)
        assertEquals(1, pager.currentItem)
        avancar(5)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun bannerDeCupomAbreCuponsEFechaEAtualizacaoLevaALoja() {
        TestSupport.logar(ctx, 1)
        val activity = abrir { putExtra("SPLASH", true) }
        val banner = activity.findViewById<View>(R.id.view_banner)
        val atualizacao = activity.findViewById<View>(R.id.view_atualizacao)
        aguardar { banner.visibility == View.VISIBLE && atualizacao.visibility == View.VISIBLE }
        // The update check sends the app version as versao, and the reply here shows the update
        // view.
        assertEquals("1", servidor.bodies("/atualizacao").single().substringAfter("versao="))

        activity.findViewById<View>(R.id.img_banner).performClick()
        val cupons = activity.proxima()
        assertEquals(CupomActivity::class.java.name, cupons.tela())
        // Coupons open with the menu flag set, and the banner closes after the tap.
        assertTrue(cupons.getBooleanExtra("menu", false))
        assertEquals(View.GONE, banner.visibility)

        activity.findViewById<Button>(R.id.bt_atualizar).performClick()
        // The update button opens the store page for this app's own package name.
        assertEquals("market://details?id=${ctx.packageName}", activity.proxima().dataString)
    }

    @Test
    fun aceitarCookiesGuardaConsentimentoQueAnalyticsLe() {
        TestSupport.logar(ctx, 1)
        val activity = abrir { putExtra("SPLASH", true) }
        aguardar { activity.findViewById<View>(R.id.bottom_sheet_politica_privacidade).visibility == View.VISIBLE }
        activity.findViewById<Button>(R.id.bt_aceitar_privacidade).performClick()
        activity.findViewById<Button>(R.id.bt_aceitar_cookies).performClick()

        // Accepting cookies stores consent on the device at once, before the server has replied.
        assertTrue(SharedLocalBD.getCookies(ctx))
        aguardar { servidor.bodies("politicas/aceite").size == 2 }
        assertTrue(corpos("politicas/aceite").last()["Aceito"].asBoolean)
    }

    @Test
    fun recusarAvaliacaoFechaFolhaEAvisaOServidor() {
        TestSupport.logar(ctx, 1)
        // The version code is preset, so refusing must not bring up the alert dialog.
        SharedLocalBD.setVersionCode(ctx, 92)
        val activity = abrir()
        val folha = activity.findViewById<View>(R.id.bottom_sheet_avaliacao)
        aguardar { folha.visibility == View.VISIBLE }
        folha.findViewById<Button>(R.id.bt_recusar_avaliacao).performClick()

        // The refusal is posted to the path of the order being rated; the test waits for that one
        // request.
        aguardar { servidor.bodies("/avaliacoes/A-501/recusa").size == 1 }
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(folha).state)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_background).visibility)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun excluirEnderecoDeConvidadoTiraDoDialogoEDoArmazenamento() {
        val local = EnderecoLocalDB(ctx)
        // A guest's addresses exist only on the device; the arguments follow EnderecoViewModel's
        // parameter order, ending with the type and the coordinates.
        local.adicionarEndereco(EnderecoViewModel("Rua Augusta", "900", "01305-000", "Consolação", "São Paulo", "SP", "Brasil",
            "", "", 1, -23.553, -46.652))
        local.adicionarEndereco(EnderecoViewModel("Avenida Ibirapuera", "2100", "04029-200", "Moema", "São Paulo", "SP", "Brasil",
            "", "", 2, -23.6, -46.664))
        val activity = abrir()
        activity.findViewById<View>(R.id.card_delivery).performClick()
        val lista = dialogoEnderecos().findViewById<RecyclerView>(R.id.recyclerview_enderecos)
        assertEquals(2, lista.adapter!!.itemCount)

        // For a guest, deleting removes the row and the stored address, and sends nothing to the
        // server.
        linha(lista, 0).findViewById<View>(R.id.img_excluir_endereco).performClick()

        assertEquals(1, lista.adapter!!.itemCount)
        assertEquals(listOf("Avenida Ibirapuera"), EnderecoLocalDB(ctx).retornaEnderecos().map { it.rua })
        assertTrue(servidor.bodies("/enderecos/1").isEmpty())
    }

    @Test
    fun excluirEnderecoDeUsuarioApagaNoServidorEDepoisNoAparelho() {
        TestSupport.logar(ctx, 1)
        val activity = abrir()
        activity.findViewById<View>(R.id.card_delivery).performClick()
        // A logged-in user's addresses are loaded from the server before the dialog shows, so the
        // test waits for it.
        aguardar { ShadowDialog.getLatestDialog()?.isShowing == true }
        val lista = dialogoEnderecos().findViewById<RecyclerView>(R.id.recyclerview_enderecos)
        assertEquals(2, lista.adapter!!.itemCount)
        // The loaded addresses are also copied to the device.
        assertEquals(2, EnderecoLocalDB(ctx).retornaEnderecos().size)

        val primeira = linha(lista, 0)
        assertEquals("Avenida Paulista, 1578", primeira.findViewById<TextView>(R.id.txt_endereco_rua).text.toString())
        // The row shows the street and number joined by a comma; deleting it goes to the server
        // first.
        primeira.findViewById<View>(R.id.img_excluir_endereco).performClick()

        // The row goes only once the server has replied, and after that the device copy is removed
        // as well.
        aguardar { lista.adapter!!.itemCount == 1 }
        assertEquals(1, servidor.bodies("/enderecos/1").size)
        assertEquals(listOf("Rua dos Pinheiros"), EnderecoLocalDB(ctx).retornaEnderecos().map { it.rua })
    }

    @Test
    fun cepNaoEncontradoMostraMensagemDoServidor() {
        val activity = abrir()
        activity.findViewById<View>(R.id.card_delivery).performClick()
        val dialogo = dialogoEnderecos()
        dialogo.findViewById<EditText>(R.id.text_cep).setText("99999999")
        dialogo.findViewById<Button>(R.id.bt_novo_endereco_cep).performClick()

        // The server's message appears somewhere in the visible window, and no screen is started.
        aguardar { "CEP não encontrado." in textos(activity.window.decorView) }
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun cadaCardDaHomeAbreSuaTelaParaUsuarioLogado() {
        TestSupport.logar(ctx, 1)
        val activity = abrir()
        val cards = mapOf(
            R.id.card_fale_conosco to ContatoActivity::class.java,
            R.id.card_imagem to GenealInfoImagemActivity::class.java,
            R.id.card_cupons to CupomActivity::class.java,
            R.id.card_fidelidade to FidelidadeActivity::class.java,
            R.id.card_carteira to CarteiraActivity::class.java
        )
        // Each card is clicked in turn; proxima takes one Intent per click, so a mismatch points
        // at that card.
        cards.forEach { (card, tela) ->
            activity.findViewById<View>(card).performClick()
            assertEquals(tela.name, activity.proxima().tela())
        }
    }

    @Test
    fun cadastroComTelefonePendenteConfirmaOTelefoneAntesDoDestino() {
        // A status of 2 marks a phone number still to be confirmed, which comes before any
        // shortcut.
        TestSupport.logar(ctx, 2, statusCadastro = 2)
        val activity = abrir()
        activity.findViewById<View>(R.id.atalho_pedidos).performClick()
        val confirmacao = shadowOf(activity).nextStartedActivityForResult
        assertEquals(NumeroTelefoneActivity::class.java.name, confirmacao.intent.tela())

        val telefone = Robolectric.buildActivity(NumeroTelefoneActivity::class.java, confirmacao.intent).setup().get()
        val numero = telefone.findViewById<EditText>(R.id.et_telefone)
        // Ten digits with a mobile area code are rejected on the device, and nothing is posted.
        numero.setText("(11) 9876-543")
        telefone.findViewById<Button>(R.id.btn_confirmar).performClick()
        assertEquals("Telefone inválido", telefone.findViewById<TextView>(R.id.txt_mensagem).text.toString())
        assertTrue(servidor.bodies("usuario/telefone").isEmpty())

        numero.setText("(11) 98765-4321")
        telefone.findViewById<Button>(R.id.btn_confirmar).performClick()
        aguardar { telefone.isFinishing }
        // The accepted number is stored as digits only, and the registration status moves to 1.
        assertEquals("11987654321", AutenticacaoHelper.obterUsuario(ctx)?.telefone)
        assertEquals(1, AutenticacaoHelper.obterUsuarioCadastro(ctx)?.statusCadastro)
        shadowOf(activity).receiveResult(confirmacao.intent, shadowOf(telefone).resultCode, shadowOf(telefone).resultIntent)
        // The result from the phone screen lets the screen continue to the orders shortcut.
        assertEquals(PedidosActivity::class.java.name, activity.proxima().tela())
    }

    @Test
    fun mapaComGpsEPermissaoAbreDiretoESemPermissaoLevaAosAjustesDoApp() {
        // With the ask flag off, no permission dialog is shown; the sheet explains the missing
        // permission instead.
        SharedLocalBD.setAskPermission(ctx, false)
        val activity = abrir()
        shadowOf(activity.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        activity.findViewById<View>(R.id.card_mapa_lojas).performClick()
        val gps = activity.findViewById<View>(R.id.bottom_sheet_localizacao)
        assertEquals(activity.getString(R.string.gps_mensagem_permissao), gps.findViewById<TextView>(R.id.txt_gps_mensagem).text.toString())
        gps.findViewById<Button>(R.id.bt_ativar_gps).performClick()
        // Without the permission, the sheet's button opens this app's details in the system
        // settings, not the location settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, activity.proxima().action)

        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.findViewById<View>(R.id.card_mapa_lojas).performClick()
        // With the permission granted and GPS on, the map opens directly.
        assertEquals(RestaurantMapActivity::class.java.name, activity.proxima().tela())
    }

    @Test
    fun dadosDeAcessoSemLocalizacaoConhecidaSaemEmBranco() {
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        abrir()
        // The access log is not sent when the screen opens, but only after the 5-second delay.
        assertTrue(servidor.bodies("/acessos").isEmpty())
        avancar(5)
        aguardar { servidor.bodies("/acessos").isNotEmpty() }
        val acesso = corpos("/acessos").single()
        // With no known location, the location fields are sent as empty strings next to the screen
        // name.
        assertEquals(listOf("", "", "Home"), listOf("LatitudeOuBairro", "LongitudeOuCidade", "Tela").map { acesso[it].asString })
    }

    @Test
    fun textoPostadoNoEventBusAbreNaWebViewQueCarregaAUrl() {
        val activity = abrir()
        // A String posted to the default EventBus reaches the registered screen on the calling
        // thread and starts the web view.
        EventBus.getDefault().post("https://www.voceqpad.com.br/promocoes")
        val web = activity.proxima()
        assertEquals(HomeWebViewActivity::class.java.name, web.tela())

        val tela = Robolectric.buildActivity(HomeWebViewActivity::class.java, web).setup().get()
        val webView = tela.findViewById<WebView>(R.id.web_view)
        assertEquals("https://www.voceqpad.com.br/promocoes", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun pausaParaAConsultaDePedidosEmAndamento() {
        TestSupport.logar(ctx, 1)
        val activity = abrir()
        aguardar { servidor.bodies("pedidos/andamento").size == 1 }
        val pausada = controle!!.pause()
        controle = null

        // Robolectric's pause leaves the presenter reachable; .test() subscribes to the query
        // directly, outside the screen's normal flow.
        val consulta = activity.presenter.loadPedidosEmAndamento().test()
        // The sleep gives any background request time to run, and the looper idle delivers
        // anything posted to the main thread.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        consulta.assertNoValues()
        // While paused, the query emits nothing and sends no request, so the count stays at the
        // one from startup.
        assertEquals(1, servidor.bodies("pedidos/andamento").size)
        // The test tears the screen down itself, because controle was cleared so encerrar would
        // not pause it a second time.
        pausada.stop().destroy()
    }
}
