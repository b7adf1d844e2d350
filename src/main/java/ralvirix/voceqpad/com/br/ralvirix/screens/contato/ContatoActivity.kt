package ralvirix.voceqpad.com.br.ralvirix.screens.contato

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class ContatoActivity : TelaSimplesActivity(R.string.titulo_contato)
