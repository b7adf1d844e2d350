package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.NavigationBaseActivity

/**
 * Menu screen (a plain screen showing its title) inside the drawer, which it opens without the
 * hamburger toggle.
 */
class CardapioActivity : NavigationBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_tela_titulo)
        initDrawer(findViewById<Toolbar>(R.id.toolbar_tela))
        supportActionBar?.title = getString(R.string.base_titulo_cardapio)
        findViewById<TextView>(R.id.txt_titulo_tela).text = getString(R.string.base_titulo_cardapio)
    }

    override fun onResume() {
        super.onResume()
        refreshDrawer()
    }
}
