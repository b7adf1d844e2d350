package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view

import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * Product description and price row, the first row of the list.
 */
class ItemDescricao(val itensItem: AcompanhamentoItemViewModel) : ListItem {
    override val type = ListItem.TYPE_DESC
}
