package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.os.Bundle
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import ralvirix.voceqpad.com.br.ralvirix.R

/**
 * Plain screen of a destination whose code is not part of this app: shows its title.
 */
open class TelaSimplesActivity(@StringRes private val titulo: Int) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tela_simples)
        findViewById<TextView>(R.id.txt_titulo_tela).setText(titulo)
    }
}
