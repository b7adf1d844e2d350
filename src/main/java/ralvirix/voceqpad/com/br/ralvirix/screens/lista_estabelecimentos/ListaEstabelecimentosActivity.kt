package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.base.TelaSimplesActivity

/**
 * Plain screen: shows its title.
 */
class ListaEstabelecimentosActivity : TelaSimplesActivity(R.string.titulo_lista_estabelecimentos)
