/*
 * Drives the navigation drawer of CardapioActivity: header views for visitors and users, menu
 * taps, the referral text, logout and the profile-edit result. Each test stores a user with
 * TestSupport.logar, or leaves none, before abrir builds the activity, so the header is filled
 * from that state. User 99 keeps server answers from replacing stored values, while user 1 pulls
 * seed data from the server. Started activities are popped from the activity's shadow in start
 * order.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.TestSupport
import ralvirix.voceqpad.com.br.ralvirix.data.source.local.EnderecoLocalDB
import ralvirix.voceqpad.com.br.ralvirix.data.view_model.EnderecoViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.CardapioActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone.NumeroTelefoneActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.perfil.PerfilActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

/** The drawer and the app settings, on the drawer of CardapioActivity. */
@RunWith(RobolectricTestRunner::class)
class NavigationBaseActivityTest {

    private val ctx = RuntimeEnvironment.getApplication()

    // User 99 is unknown to the server stand-in, so nothing it answers overwrites the stored values.
    private val semServidor = 99L

    private fun abrir() = Robolectric.buildActivity(CardapioActivity::class.java).setup().get()

    private fun CardapioActivity.nav() = findViewById<NavigationView>(R.id.nav_view)

    /**
     * Looks ids up in header 0 of the NavigationView, not in the activity layout.
     */
    private fun CardapioActivity.cabecalho(id: Int) = nav().getHeaderView(0).findViewById<View>(id)

    /**
     * Calls the activity's listener with the menu item, as a tap would, without opening the
     * drawer.
     */
    private fun CardapioActivity.tocarItem(id: Int) = onNavigationItemSelected(nav().menu.findItem(id))

    /**
     * Pops the next started intent, so each call consumes one start, and returns null when nothing
     * was started.
     */
    private fun Activity.proxima(): String? = shadowOf(this).nextStartedActivity?.component?.className

    /**
     * Collects every TextView text depth first, including hidden and blank ones.
     */
    private fun textos(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textos(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun visitanteVeEntrarECadaItemLevaAoLogin() {
        val tela = abrir()
        assertEquals(View.VISIBLE, tela.cabecalho(R.id.txt_logar).visibility)
        assertEquals(View.GONE, tela.cabecalho(R.id.text_nome).visibility)
        assertEquals(View.GONE, tela.cabecalho(R.id.relative_indique_amigos).visibility)
        // Menu item 6 is hidden for a visitor, and the next test shows it for a logged user.
        assertFalse(tela.nav().menu.getItem(6).isVisible)

        // For a visitor, both a menu item and the header's login text lead to LoginActivity.
        tela.tocarItem(R.id.nav_pedidos)
        assertEquals(LoginActivity::class.java.name, tela.proxima())
        tela.cabecalho(R.id.txt_logar).performClick()
        assertEquals(LoginActivity::class.java.name, tela.proxima())
        // img_vqp starts an intent whose data is the site URL from resources.
        tela.findViewById<View>(R.id.img_vqp).performClick()
        assertEquals(Uri.parse(tela.getString(R.string.site_vqp)), shadowOf(tela).nextStartedActivity.data)
    }

    @Test
    fun usuarioVeNomeCortadoEmVinteEUmMaisReticencias() {
        TestSupport.logar(ctx, semServidor, nome = "Maria Aparecida Souza Oliveira")
        val tela = abrir()
        // "Maria Aparecida Souza Oliveira" is cut to its first 21 characters, "Maria Aparecida
        // Souza", and "..." is appended.
        assertEquals("Maria Aparecida Souza...", (tela.cabecalho(R.id.text_nome) as TextView).text.toString())
        assertEquals(View.GONE, tela.cabecalho(R.id.txt_logar).visibility)
        assertTrue(tela.nav().menu.getItem(6).isVisible)
        // For a logged user, menu item 1 is hidden while item 6 shows.
        assertFalse(tela.nav().menu.getItem(1).isVisible)
    }

    @Test
    fun textoDeIndicacaoPorRecompensaETipoDeValorEConfiguracoesDoApp() {
        // Seed user 1: a 10.0 coupon reward given as a percentage
        TestSupport.servidor()
        TestSupport.logar(ctx, 1)
        val tela = abrir()
        val texto = tela.cabecalho(R.id.txt_valor_indique) as TextView
        // Opens SharedLocalBD's preferences file directly to read the ConfiguracaoWhatsApp flag
        // that the app settings store.
        val preferencias = ctx.getSharedPreferences("SharedLocalBD", Context.MODE_PRIVATE)
        // Both the referral text and the settings flag arrive from the server, so the looper runs
        // until both are in place. Seed user 1's 10.0 percentage reward reads "Ganhe 10% de
        // desconto!".
        TestSupport.aguardar { texto.text.toString() == "Ganhe 10% de desconto!" && preferencias.getBoolean("ConfiguracaoWhatsApp", false) }
        assertEquals(View.VISIBLE, tela.cabecalho(R.id.relative_indique_amigos).visibility)

        TestSupport.logar(ctx, semServidor)
        SharedLocalBD.adicionarValorIndiqueAmigos(ctx, 12.5f)
        SharedLocalBD.adicionarTipoIndiqueAmigos(ctx, 2)
        SharedLocalBD.adicionarTipoRecompensaIndicador(ctx, 1)
        // Value 12.5, type 2 and reward type 1 give "Ganhe R$12,50 em sua carteira!". A new
        // activity is opened so the header is filled from these stored values.
        val carteira = abrir()
        assertEquals("Ganhe R$12,50 em sua carteira!", (carteira.cabecalho(R.id.txt_valor_indique) as TextView).text.toString())
    }

    @Test
    fun cadastroIncompletoAbreTelefoneELogoutLimpaUsuarioEEnderecos() {
        // statusCadastro 2 stands for an incomplete signup. With it, the wallet item opens
        // NumeroTelefoneActivity.
        TestSupport.logar(ctx, semServidor, statusCadastro = 2)
        EnderecoLocalDB(ctx).adicionarEndereco(EnderecoViewModel("Rua Augusta", "900"))
        val tela = abrir()
        tela.tocarItem(R.id.nav_carteira)
        assertEquals(NumeroTelefoneActivity::class.java.name, tela.proxima())

        // The user's photo, as Glide leaves it in the header, goes with the logout
        val foto = tela.cabecalho(R.id.iv_perfil) as ImageView
        // Any drawable in the header photo must be gone after logout.
        foto.setImageDrawable(ColorDrawable(Color.RED))
        // Logout clears the photo, the stored user and the local addresses, and the header and
        // menu return to the visitor state.
        tela.tocarItem(R.id.nav_sair)
        assertNull(foto.drawable)
        assertNull(AutenticacaoHelper.obterUsuario(ctx))
        assertTrue(EnderecoLocalDB(ctx).retornaEnderecos().isEmpty())
        assertEquals(View.VISIBLE, tela.cabecalho(R.id.txt_logar).visibility)
        assertFalse(tela.nav().menu.getItem(6).isVisible)
    }

    @Test
    fun perfilSalvoMostraMensagemNoTopo() {
        TestSupport.logar(ctx, semServidor)
        val tela = abrir()
        tela.cabecalho(R.id.fab_editar_perfil).performClick()
        // The edit button starts PerfilActivity for a result. nextStartedActivityForResult gives
        // its intent and request code.
        val perfil = shadowOf(tela).nextStartedActivityForResult
        assertEquals(PerfilActivity::class.java.name, perfil.intent.component?.className)

        // Sending RESULT_OK back for that intent reaches the activity's result handling. The
        // success message is then polled from the decor view's texts.
        shadowOf(tela).receiveResult(perfil.intent, Activity.RESULT_OK, Intent())
        TestSupport.aguardar { "Perfil atualizado com sucesso" in textos(tela.window.decorView) }
    }
}
