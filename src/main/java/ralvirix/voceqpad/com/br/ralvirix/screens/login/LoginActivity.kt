package ralvirix.voceqpad.com.br.ralvirix.screens.login

import android.app.Activity
import android.content.Intent
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Login screen (a plain screen showing its title). Leaving it answers RESULT_OK with "btnFechar"
 * true: the user closed it, so the caller does not go on to the screen that needed a login.
 */
class LoginActivity : TelaSimplesActivity(R.string.base_titulo_login) {

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent().putExtra("btnFechar", true))
        finish()
    }
}
