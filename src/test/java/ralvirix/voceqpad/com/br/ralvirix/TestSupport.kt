package ralvirix.voceqpad.com.br.ralvirix

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.onesignal.OneSignal
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.login.LoginActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper
import stubserver.StubServer

/**
 * What the tests share: the server stand-in of stubs/server, and waiting for the answers that
 * Volley and the SDKs deliver on the main looper after real HTTP.
 */
object TestSupport {

    /** Starts the stand-in once per JVM and gives it back with its seed data reloaded. */
    @JvmStatic
    fun servidor(): StubServer = StubServer.start().also { it.reset() }

    /** Runs the main looper until [condicao] holds, failing after [timeoutMs]. */
    @JvmStatic
    @JvmOverloads
    fun aguardar(timeoutMs: Long = 5000, condicao: () -> Boolean) {
        val fim = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condicao()) return
            check(System.currentTimeMillis() < fim) { "Condição não atendida em $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** Stores a user as the login screen does; the server knows users 1 and 2. */
    @JvmStatic
    @JvmOverloads
    fun logar(context: Context, usuarioId: Long, nome: String = "Maria", statusCadastro: Int = 1) {
        val usuario = CadastroUsuarioRequest(nome = nome, sobreNome = "Silva", email = "maria@exemplo.com.br",
            telefone = "11987654321", dataNascimento = "10/05/1990", usuarioId = usuarioId)
        AutenticacaoHelper.salvarUsuario(context, usuario, CadastroUsuarioResponse(statusCadastro))
    }

    /** Types e-mail and password on the login screen opened by [intent] and taps "Entrar". */
    fun entrar(intent: Intent, email: String, senha: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.et_email).setText(email)
        login.findViewById<EditText>(R.id.et_senha).setText(senha)
        login.findViewById<TextView>(R.id.btn_entrar).performClick()
        aguardar { login.isFinishing || login.findViewById<TextView>(R.id.txt_mensagem).text.isNotEmpty() }
        return login
    }

    /** OneSignal gives the device its player id once it has subscribed; here it is set in place. */
    fun idOneSignal(context: Context, id: String) {
        val estado = OneSignal::class.java.getDeclaredMethod("getCurrentSubscriptionState", Context::class.java)
            .apply { isAccessible = true }.invoke(null, context)
        estado.javaClass.getDeclaredMethod("setUserId", String::class.java)
            .apply { isAccessible = true }.invoke(estado, id)
    }

    /** The logged-in user's addresses as the server keeps them, read through the app's ApiClient. */
    fun enderecosNoServidor(context: Context): List<Endereco> {
        var lista: List<Endereco>? = null
        ApiClient().also { it.init(context) }.obterEnderecos({ lista = it.enderecos.orEmpty() }, { lista = emptyList() })
        aguardar { lista != null }
        return lista!!
    }
}
