package ralvirix.voceqpad.com.br.ralvirix.data.source.remote

import android.content.Context
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralvirix.voceqpad.com.br.ralvirix.TestSupport
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.base.NavigationBaseContract
import ralvirix.voceqpad.com.br.ralvirix.screens.base.NavigationBasePresenter
import ralvirix.voceqpad.com.br.ralvirix.screens.indique_amigos.IndiqueAmigosContract
import ralvirix.voceqpad.com.br.ralvirix.screens.indique_amigos.IndiqueAmigosPresenter
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

/** Job 10 (base sync) and the load of job 12, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SincronizacaoTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun telaSincronizaConfiguracoesEEnviaEnderecosPendentes() {
        val servidor = TestSupport.servidor()
        val local = EnderecoLocalDB(ctx)
        local.adicionarEndereco(EnderecoViewModel("Rua Augusta", "900", "01305-000", latitude = -23.553, longitude = -46.652))
        local.adicionarEndereco(EnderecoViewModel("Rua Voluntários da Pátria", "10", "02012-000", latitude = -23.506, longitude = -46.626))
        local.setEnderecoSelecionado(local.retornaEnderecos()[0])
        local.enderecosDBLocal = true
        TestSupport.logar(ctx, 1)

        val tela = Robolectric.buildActivity(BaseActivity::class.java).create().get()
        tela.enviarEnderecosPendentes()

        val preferencias = ctx.getSharedPreferences("SharedLocalBD", Context.MODE_PRIVATE)
        TestSupport.aguardar { preferencias.getBoolean("ConfiguracaoWhatsApp", false) && !local.enderecosDBLocal }
        val enviados = servidor.bodies("/api/enderecos").single()
        assertTrue(enviados, enviados.contains("\"IdLocal\":1") && enviados.contains("\"IdLocal\":2"))
        assertTrue(local.retornaEnderecos().isEmpty())
        // The server id of the address selected locally (the first), not the reply's last one
        val augusta = enderecosNoServidor(ctx).single { it.rua == "Rua Augusta" }
        assertEquals(augusta.idEndereco, local.enderecoSelecionadoId)
    }

    @Test
    fun navegacaoGuardaValoresDeIndicacaoERegistraOneSignal() {
        val servidor = TestSupport.servidor()
        TestSupport.logar(ctx, 1)
        val view = VisaoNavegacao()
        val presenter = NavigationBasePresenter(ctx, view, ApiClient().also { it.init(ctx) })

        presenter.loadValorIndiqueAmigos()
        TestSupport.aguardar { view.valorAvisado }
        assertEquals(10f, SharedLocalBD.getValorIndiqueAmigos(ctx))
        assertEquals(1, SharedLocalBD.getTipoIndiqueAmigos(ctx))
        assertEquals(2, SharedLocalBD.getTipoRecompensaIndicador(ctx))

        idOneSignal("player-42")
        presenter.verificarIdUsuarioOneSignal()
        TestSupport.aguardar { servidor.bodies("usuario/onesignal").isNotEmpty() }
        assertEquals("{\"IdOneSignal\":\"player-42\"}", servidor.bodies("usuario/onesignal").single())
    }

    @Test
    fun indiqueAmigosCarregaRegistroDoUsuario() {
        TestSupport.servidor()
        TestSupport.logar(ctx, 1)
        val progresso = ArrayList<Boolean>()
        var mostrou = false
        val view = object : IndiqueAmigosContract.IndiqueAmigosView {
            override fun setupInfos() { mostrou = true }
            override fun showSnackBarTop(text: String, show: Boolean) {}
            override fun showSenakBarTop(msg: String, sucess: Boolean) {}
            override fun showProgress(show: Boolean) { progresso.add(show) }
        }
        val presenter = IndiqueAmigosPresenter(view, ApiClient().apply { init(ctx) })

        presenter.obterInfos()
        TestSupport.aguardar { mostrou }
        assertEquals(listOf(true, false), progresso)
        assertEquals("AMIGO10", presenter.getInfos()?.codigo)
        assertEquals(5, presenter.getInfos()?.quantidadeUsosCodigo)
    }

    private class VisaoNavegacao : NavigationBaseContract.UserView {
        var valorAvisado = false
        override fun showSenakBarTop(msg: String, sucess: Boolean) {}
        override fun sucessCadastro() {}
        override fun setValorIndique() { valorAvisado = true }
    }

    /** OneSignal gives the device its player id once it has subscribed; here it is set in place. */
    private fun idOneSignal(id: String) {
        val estado = OneSignal::class.java.getDeclaredMethod("getCurrentSubscriptionState", Context::class.java)
            .apply { isAccessible = true }.invoke(null, ctx)
        estado.javaClass.getDeclaredMethod("setUserId", String::class.java)
            .apply { isAccessible = true }.invoke(estado, id)
    }
}

/** The logged-in user's addresses as the server keeps them, read through the app's ApiClient. */
internal fun enderecosNoServidor(ctx: Context): List<Endereco> {
    var lista: List<Endereco>? = null
    ApiClient().also { it.init(ctx) }.obterEnderecos({ lista = it.enderecos.orEmpty() }, { lista = emptyList() })
    TestSupport.aguardar { lista != null }
    return lista!!
}
