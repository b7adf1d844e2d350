package ralvirix.voceqpad.com.br.ralvirix.screens.cupom.view

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class CupomActivity : TelaSimplesActivity(R.string.titulo_cupons)
