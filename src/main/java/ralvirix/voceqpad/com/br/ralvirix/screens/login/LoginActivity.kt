package ralvirix.voceqpad.com.br.ralvirix.screens.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.BaseActivity

/**
 * Login screen (a plain screen showing its title). Leaving it answers RESULT_OK with "btnFechar"
 * true: the user closed it, so the caller does not go on to the screen that needed a login.
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_tela_titulo)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_tela))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.base_titulo_login)
        findViewById<TextView>(R.id.txt_titulo_tela).text = getString(R.string.base_titulo_login)
    }

    private fun fechar() {
        setResult(Activity.RESULT_OK, Intent().putExtra("btnFechar", true))
        finish()
    }

    override fun onBackPressed() {
        fechar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            fechar()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
