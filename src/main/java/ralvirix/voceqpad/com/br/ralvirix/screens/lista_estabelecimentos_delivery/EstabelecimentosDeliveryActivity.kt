package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos_delivery

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class EstabelecimentosDeliveryActivity : TelaSimplesActivity(R.string.titulo_estabelecimentos_delivery)
