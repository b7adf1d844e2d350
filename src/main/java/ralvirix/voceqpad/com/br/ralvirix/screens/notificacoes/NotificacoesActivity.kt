package ralvirix.voceqpad.com.br.ralvirix.screens.notificacoes

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class NotificacoesActivity : TelaSimplesActivity(R.string.titulo_notificacoes)
