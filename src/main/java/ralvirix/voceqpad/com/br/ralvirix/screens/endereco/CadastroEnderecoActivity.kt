package ralvirix.voceqpad.com.br.ralvirix.screens.endereco

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_complemento.EnderecoComMapaComplementoActivity

/**
 * The address form lives in the complement screen. This screen hands its extras (EdicaoEndereco or
 * adicao_endereco, IsEdicao, EstabelecimentoVitrine) on to it, with the address also under
 * "Endereco", and closes; the complement screen's result goes straight back to this screen's
 * caller.
 */
class CadastroEnderecoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val complemento = Intent(this, EnderecoComMapaComplementoActivity::class.java)
        complemento.putExtras(intent)
        complemento.putExtra("Endereco", intent.getSerializableExtra("EdicaoEndereco") ?: intent.getSerializableExtra("adicao_endereco"))
        complemento.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(complemento)
        finish()
    }
}
