package ralvirix.voceqpad.com.br.ralvirix.screens.numero_telefone

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Phone-number confirmation, opened for result (a plain screen showing its title). Leaving it
 * without confirming answers RESULT_CANCELED.
 */
class NumeroTelefoneActivity : TelaSimplesActivity(R.string.base_titulo_numero_telefone)
