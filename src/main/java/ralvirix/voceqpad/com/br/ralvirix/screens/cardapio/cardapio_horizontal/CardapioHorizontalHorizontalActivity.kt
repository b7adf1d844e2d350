/*
 * Opens a plain screen showing the titulo_cardapio_corredor title.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_horizontal

import android.content.Context
import android.content.Intent
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class CardapioHorizontalHorizontalActivity : TelaSimplesActivity(R.string.titulo_cardapio_corredor) {

    companion object {
        /**
         * Builds the launch Intent and puts the establishment id in the "estabelecimentoId" extra.
         */
        fun startIntent(context: Context, estabelecimentoId: Int): Intent =
            Intent(context, CardapioHorizontalHorizontalActivity::class.java).putExtra("estabelecimentoId", estabelecimentoId)
    }
}
