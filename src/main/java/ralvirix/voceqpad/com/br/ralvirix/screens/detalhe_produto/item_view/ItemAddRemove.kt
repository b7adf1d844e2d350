package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view

import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * Side item chosen by quantity with plus and minus.
 */
class ItemAddRemove(val itensItem: AcompanhamentoItemViewModel) : ListItem {
    override val type = ListItem.TYPE_ADD_REMOVE
}
