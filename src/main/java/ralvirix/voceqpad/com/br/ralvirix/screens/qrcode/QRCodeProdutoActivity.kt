package ralvirix.voceqpad.com.br.ralvirix.screens.qrcode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento

/**
 * Plain screen: shows its title.
 */
class QRCodeProdutoActivity : AppCompatActivity() {

    companion object {
        fun startIntent(context: Context, estabelecimento: Estabelecimento): Intent =
            Intent(context, QRCodeProdutoActivity::class.java).putExtra("estabelecimento", estabelecimento)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tela_simples)
        findViewById<TextView>(R.id.txt_titulo_tela).setText(R.string.titulo_qrcode)
    }
}
