package ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity

/**
 * Phone-number confirmation (a plain screen showing its title), opened for result. Leaving it
 * without confirming answers RESULT_CANCELED.
 */
class NumeroTelefoneActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_tela_titulo)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_tela))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.base_titulo_numero_telefone)
        findViewById<TextView>(R.id.txt_titulo_tela).text = getString(R.string.base_titulo_numero_telefone)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
