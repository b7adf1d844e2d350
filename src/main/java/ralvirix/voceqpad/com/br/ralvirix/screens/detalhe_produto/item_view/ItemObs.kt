package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view

import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * Observation row; the typed text is kept in itensItem.obs.
 */
class ItemObs(val itensItem: AcompanhamentoItemViewModel) : ListItem {
    override val type = ListItem.TYPE_OBS
}
