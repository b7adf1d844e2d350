package ralvirix.voceqpad.com.br.ralvirix.screens.endereco_com_mapa_places

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Place search of the address flow (a plain screen showing its title).
 */
class EnderecoPlacesApiMainActivity : TelaSimplesActivity(R.string.base_titulo_buscar_endereco)
