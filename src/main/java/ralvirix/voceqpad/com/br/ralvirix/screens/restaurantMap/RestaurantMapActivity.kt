package ralvirix.voceqpad.com.br.ralvirix.screens.restaurantMap

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class RestaurantMapActivity : TelaSimplesActivity(R.string.titulo_mapa_restaurantes)
