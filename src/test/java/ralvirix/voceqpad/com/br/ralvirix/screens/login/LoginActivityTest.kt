/*
 * Checks two refusals of the login screen. An empty password is rejected on the device with the
 * login_preencher text, and no request reaches usuario/login. A wrong password shows the message
 * the server returned, while the activity stays open and no user is saved.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.login

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.TestSupport
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

/** The sign-in stand-in's refusals: nothing is stored and the screen stays. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val ctx = RuntimeEnvironment.getApplication()

    private fun LoginActivity.mensagem() = findViewById<TextView>(R.id.txt_mensagem).text.toString()

    @Test
    fun senhaErradaMostraAMensagemDoServidorECamposVaziosNaoEnviamNada() {
        val servidor = TestSupport.servidor()
        val intent = Intent(ctx, LoginActivity::class.java)

        val vazio = TestSupport.entrar(intent, "maria@exemplo.com.br", "")
        assertEquals(ctx.getString(R.string.login_preencher), vazio.mensagem())
        // An empty body list shows the empty field was caught before any call to the server.
        assertTrue(servidor.bodies("usuario/login").isEmpty())

        val errada = TestSupport.entrar(intent, "maria@exemplo.com.br", "maria124")
        assertEquals("E-mail ou senha incorretos.", errada.mensagem())
        assertFalse(errada.isFinishing)
        // A null user means the failed attempt left nothing in the stored session.
        assertNull(AutenticacaoHelper.obterUsuario(ctx))
    }
}
