package ralvirix.voceqpad.com.br.ralvirix.screens.geneal_info_imagem

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class GenealInfoImagemActivity : TelaSimplesActivity(R.string.titulo_geneal_info_imagem)
