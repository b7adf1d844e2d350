package ralvirix.voceqpad.com.br.ralvirix.screens.toys_giraffas

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class ToysGiraffasActivity : TelaSimplesActivity(R.string.titulo_toys)
