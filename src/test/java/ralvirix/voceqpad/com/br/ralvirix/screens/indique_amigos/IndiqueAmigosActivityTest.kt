/*
 * Robolectric tests of the friend-referral screen for two seeded users: one with a coupon reward
 * and one with no referral record. Each test goes through abrir, which prepares the test server
 * and the login before the activity exists. abrir returns only once the counters description text
 * is filled, and the test then compares the texts shown. The coupon test also follows the share
 * button into the started intent and the copy button into the clipboard.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.indique_amigos

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.TestSupport

@RunWith(RobolectricTestRunner::class)
class IndiqueAmigosActivityTest {

    /**
     * The server and the login come first because setup() runs the activity through create, start
     * and resume. The wait on txt_nr_selos_desc keeps the assertions from running against the
     * still-empty layout.
     */
    private fun abrir(usuarioId: Long): Activity {
        TestSupport.servidor()
        TestSupport.logar(RuntimeEnvironment.getApplication(), usuarioId)
        val activity = Robolectric.buildActivity(IndiqueAmigosActivity::class.java).setup().get()
        TestSupport.aguardar { activity.texto(R.id.txt_nr_selos_desc).isNotEmpty() }
        return activity
    }

    private fun Activity.texto(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Walks the view tree depth first and collects the text of every TextView, buttons included. A
     * layout holding "a" and a child layout holding "b" yields ["a", "b"]; views that are neither
     * contribute nothing.
     */
    private fun textos(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textos(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun recompensaEmCupomMostraValoresCompartilhaECopiaOCodigo() {
        // Seed user 1: coupon reward; the friend's coupon is in currency, the user's in percent
        val activity = abrir(1)

        assertEquals("AMIGO10", activity.texto(R.id.txt_cupom))
        assertEquals("Ganhe cupons de desconto de R$10,00 a cada utilização do seu código.", activity.texto(R.id.txt_cupom1))
        assertEquals("Seus amigos ganham 15% de desconto utilizando seu código compartilhado.", activity.texto(R.id.txt_cupom2))
        assertEquals("Pedido mínimo de R$ 30,00", activity.texto(R.id.txt_cupom2_))
        assertEquals(listOf("3", "5"), listOf(activity.texto(R.id.txt_nr_selos), activity.texto(R.id.txt_nr_indicacoes)))
        assertEquals("Cupons disponíveis para você", activity.texto(R.id.txt_nr_selos_desc))

        activity.findViewById<View>(R.id.bt_compartilhar).performClick()
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does. The !!
        // fails the test when that extra is absent.
        val envio = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Compartilhe o código AMIGO10 e ganhe a cada amigo que fizer o primeiro pedido.",
            envio.getStringExtra(Intent.EXTRA_TEXT))

        activity.findViewById<View>(R.id.bt_copiar).performClick()
        // The confirmation has no known view id, so the whole window tree is searched until the
        // message shows up.
        TestSupport.aguardar { "Código copiado com sucesso!" in textos(activity.window.decorView) }
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("AMIGO10", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun semRecompensaEmCupomMostraATelaDaCarteira() {
        // Seed user 2 has no referral record: no reward type, so the wallet texts with zero values
        val activity = abrir(2)

        assertEquals("Ganhe R$ 0,00 na sua carteira a cada utilização do seu código.", activity.texto(R.id.txt_cupom1))
        assertEquals("Para utilizar em qualquer pedido!", activity.texto(R.id.txt_cupom1_))
        assertEquals("Seus amigos ganham 0% de desconto utilizando seu código compartilhado.", activity.texto(R.id.txt_cupom2))
        assertEquals("Acumulados na carteira", activity.texto(R.id.txt_nr_selos_desc))
        // Only part of the subtitle is checked, so the rest of its wording may change without
        // breaking the test.
        assertTrue(activity.texto(R.id.txt_subtitle).contains("Compartilhe o seu código"))
    }
}
