package ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity
import ralvirix.voceqpad.com.br.ralvirix.screens.login.concluirCadastro
import ralvirix.voceqpad.com.br.ralvirix.util.AutenticacaoHelper

/**
 * Stands in for the phone confirmation (Account Kit), opened for result: the number with its area
 * code goes to the app's server, which completes the registration (statusCadastro 1); the user is
 * stored with it and the screen answers RESULT_OK. Leaving it without confirming answers
 * RESULT_CANCELED.
 */
class NumeroTelefoneActivity : TelaSimplesActivity(R.string.base_titulo_numero_telefone, R.layout.activity_numero_telefone) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_confirmar).setOnClickListener { confirmar() }
    }

    private fun confirmar() {
        val telefone = findViewById<EditText>(R.id.et_telefone).text.toString().replace(Regex("\\D"), "")
        val mensagem = findViewById<TextView>(R.id.txt_mensagem)
        if (telefone.length < 10) {
            mensagem.setText(R.string.telefone_invalido)
            return
        }
        val usuario = AutenticacaoHelper.obterUsuario(this) ?: CadastroUsuarioRequest()
        usuario.telefone = telefone
        ApiClient().also { it.init(this) }.confirmarTelefone(usuario,
            { concluirCadastro(usuario, it, mensagem) }, { mensagem.setText(R.string.base_sem_conexao) })
    }
}
