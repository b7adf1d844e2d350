/*
 * Declares a screen that shows only its title, plus a companion helper that builds the Intent to
 * open it.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_kilo

import android.content.Context
import android.content.Intent
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity
import ralvirix.voceqpad.com.br.ralvirix.data.model.Estabelecimento

/**
 * Plain screen: shows its title.
 */
class HomeKiloActivity : TelaSimplesActivity(R.string.titulo_home_kilo) {

    companion object {
        /**
         * Only builds the Intent, so the caller still has to start it. The establishment travels
         * under the "estabelecimento" key.
         */
        fun startIntent(context: Context, estabelecimento: Estabelecimento): Intent =
            Intent(context, HomeKiloActivity::class.java).putExtra("estabelecimento", estabelecimento)
    }
}
