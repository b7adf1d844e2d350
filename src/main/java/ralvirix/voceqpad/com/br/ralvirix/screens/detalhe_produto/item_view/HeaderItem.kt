package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view

import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

/**
 * Heading row of a side-item group; its selections are kept in the group's itensAdicionados.
 */
class HeaderItem(val acompanhamentosItem: AcompanhamentoViewModel) : ListItem {
    override val type = ListItem.TYPE_HEADER
}
