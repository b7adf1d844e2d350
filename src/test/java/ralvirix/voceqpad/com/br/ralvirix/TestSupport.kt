package ralvirix.voceqpad.com.br.ralvirix

import android.content.Context
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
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
}
