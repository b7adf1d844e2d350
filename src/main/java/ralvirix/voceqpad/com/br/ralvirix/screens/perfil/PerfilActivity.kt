package ralvirix.voceqpad.com.br.ralvirix.screens.perfil

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Profile editing, opened for result from the drawer (a plain screen showing its title). Leaving
 * it without saving answers RESULT_CANCELED.
 */
class PerfilActivity : TelaSimplesActivity(R.string.base_titulo_perfil)
