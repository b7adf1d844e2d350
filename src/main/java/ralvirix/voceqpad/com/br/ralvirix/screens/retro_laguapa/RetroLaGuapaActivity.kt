package ralvirix.voceqpad.com.br.ralvirix.screens.retro_laguapa

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class RetroLaGuapaActivity : TelaSimplesActivity(R.string.titulo_retro)
