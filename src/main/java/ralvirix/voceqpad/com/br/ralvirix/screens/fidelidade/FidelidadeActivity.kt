package ralvirix.voceqpad.com.br.ralvirix.screens.fidelidade

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class FidelidadeActivity : TelaSimplesActivity(R.string.titulo_fidelidade)
