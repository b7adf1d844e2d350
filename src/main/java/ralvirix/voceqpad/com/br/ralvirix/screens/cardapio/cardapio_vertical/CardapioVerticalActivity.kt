/*
 * Builds the intent for the menu screen, a plain titled screen, with the establishment id as an
 * extra.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cardapio.cardapio_vertical

import android.content.Context
import android.content.Intent
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class CardapioVerticalActivity : TelaSimplesActivity(R.string.titulo_cardapio) {

    companion object {
        /**
         * The id travels under the key "estabelecimentoId", and any reader must use that exact
         * key.
         */
        fun startIntent(context: Context, estabelecimentoId: Int): Intent =
            Intent(context, CardapioVerticalActivity::class.java).putExtra("estabelecimentoId", estabelecimentoId)
    }
}
