package ralvirix.voceqpad.com.br.ralvirix.screens.manutencao

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class ManutencaoActivity : TelaSimplesActivity(R.string.titulo_manutencao)
