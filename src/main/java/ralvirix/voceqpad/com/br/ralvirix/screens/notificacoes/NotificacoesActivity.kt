package ralvirix.voceqpad.com.br.ralvirix.screens.notificacoes

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ralvirix.voceqpad.com.br.ralvirix.R

/**
 * Plain screen: shows its title.
 */
class NotificacoesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tela_simples)
        findViewById<TextView>(R.id.txt_titulo_tela).setText(R.string.titulo_notificacoes)
    }
}
