/*
 * Wraps one side-item view model as a product-list row whose type, TYPE_CHECK, marks it as a
 * checkbox choice.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view

import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * Side item chosen with a checkbox.
 */
class ItemCheck(val itensItem: AcompanhamentoItemViewModel) : ListItem {
    override val type = ListItem.TYPE_CHECK
}
