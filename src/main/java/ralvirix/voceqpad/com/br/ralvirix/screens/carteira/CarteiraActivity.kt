package ralvirix.voceqpad.com.br.ralvirix.screens.carteira

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class CarteiraActivity : TelaSimplesActivity(R.string.titulo_carteira)
