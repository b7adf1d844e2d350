package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ralvirix.voceqpad.com.br.ralvirix.R

/**
 * Plain screen: shows its title.
 */
class CardapioHorizontalHorizontalActivity : AppCompatActivity() {

    companion object {
        fun startIntent(context: Context, estabelecimentoId: Int): Intent =
            Intent(context, CardapioHorizontalHorizontalActivity::class.java).putExtra("estabelecimentoId", estabelecimentoId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tela_simples)
        findViewById<TextView>(R.id.txt_titulo_tela).setText(R.string.titulo_cardapio_corredor)
    }
}
