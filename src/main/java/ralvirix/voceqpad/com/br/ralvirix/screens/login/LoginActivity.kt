package ralvirix.voceqpad.com.br.ralvirix.screens.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.model.response.CadastroUsuarioResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

/**
 * Stands in for the sign-in (Facebook, Google and Account Kit are outside services): e-mail and
 * password, checked by the app's server. The user it finds is stored and the screen answers
 * RESULT_OK. Leaving it answers RESULT_OK with "btnFechar" true: the user closed it, so the caller
 * does not go on to the screen that needed a login.
 */
class LoginActivity : TelaSimplesActivity(R.string.base_titulo_login, R.layout.activity_login) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_entrar).setOnClickListener { entrar() }
    }

    private fun entrar() {
        val email = findViewById<EditText>(R.id.et_email).text.toString().trim()
        val senha = findViewById<EditText>(R.id.et_senha).text.toString()
        val mensagem = findViewById<TextView>(R.id.txt_mensagem)
        if (email.isEmpty() || senha.isEmpty()) {
            mensagem.setText(R.string.login_preencher)
            return
        }
        ApiClient().also { it.init(this) }.entrar(CadastroUsuarioRequest(email = email, senha = senha),
            { concluirCadastro(it.usuario, it, mensagem) }, { mensagem.setText(R.string.base_sem_conexao) })
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent().putExtra("btnFechar", true))
        finish()
    }
}

/**
 * Ends a step of the sign-in stand-ins: a user the server accepted is stored with its registration
 * and the screen answers RESULT_OK; otherwise the screen shows the server's reason.
 */
internal fun Activity.concluirCadastro(usuario: CadastroUsuarioRequest?, resposta: CadastroUsuarioResponse, mensagem: TextView) {
    if (resposta.sucesso && usuario != null) {
        AutenticacaoHelper.salvarUsuario(this, usuario, resposta)
        setResult(Activity.RESULT_OK)
        finish()
    } else {
        mensagem.text = resposta.mensagem
    }
}
