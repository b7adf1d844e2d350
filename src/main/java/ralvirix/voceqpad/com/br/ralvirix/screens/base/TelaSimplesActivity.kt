package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.os.Bundle
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import ralvirix.voceqpad.com.br.ralvirix.R

/**
 * Plain screen of a destination whose code is not part of this app: shows its title (in the given
 * layout's txt_titulo_tela).
 */
open class TelaSimplesActivity(
    @StringRes private val titulo: Int,
    @LayoutRes private val layout: Int = R.layout.activity_tela_simples
) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        findViewById<TextView>(R.id.txt_titulo_tela).setText(titulo)
    }
}
