package ralvirix.voceqpad.com.br.ralvirix.screens.pedidos

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class PedidosActivity : TelaSimplesActivity(R.string.titulo_pedidos)
