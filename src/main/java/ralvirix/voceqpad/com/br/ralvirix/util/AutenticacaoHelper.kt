package ralvirix.voceqpad.com.br.ralvirix.util

import android.content.Context
import com.google.gson.Gson
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse

/**
 * The logged-in user: its data, its registration record (statusCadastro) and photo, stored as JSON
 * in SharedPreferences. No stored user means a guest.
 */
object AutenticacaoHelper {

    private const val PREFERENCIAS = "AutenticacaoHelper"
    private const val USUARIO = "Usuario"
    private const val USUARIO_CADASTRO = "UsuarioCadastro"

    private fun preferencias(context: Context) = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE)

    fun salvarUsuario(context: Context, usuario: CadastroUsuarioRequest, cadastro: CadastroUsuarioResponse?) {
        preferencias(context).edit()
            .putString(USUARIO, Gson().toJson(usuario))
            .putString(USUARIO_CADASTRO, cadastro?.let { Gson().toJson(it) })
            .apply()
    }

    fun obterUsuario(context: Context): CadastroUsuarioRequest? =
        preferencias(context).getString(USUARIO, null)?.let { Gson().fromJson(it, CadastroUsuarioRequest::class.java) }

    fun obterUsuarioCadastro(context: Context): CadastroUsuarioResponse? =
        preferencias(context).getString(USUARIO_CADASTRO, null)?.let { Gson().fromJson(it, CadastroUsuarioResponse::class.java) }

    /**
     * The user's photo (address or data as the server sent it), for Glide to load.
     */
    fun obterFotoUsuario(context: Context): String? = obterUsuario(context)?.foto

    /**
     * Logout: the user, its registration record and photo are removed.
     */
    fun sair(context: Context) {
        preferencias(context).edit().remove(USUARIO).remove(USUARIO_CADASTRO).apply()
    }
}
