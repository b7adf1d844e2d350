/*
 * Feeds a ViewPager with one page per order in progress. instantiateItem inflates
 * item_pedido_andamento, fills in the store, order number and status, adds the view to the
 * container and returns it as the page key. destroyItem removes the same view. Pix taps leave
 * through the OnPixSelected listener passed to the constructor.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.lista_estabelecimentos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.PedidoAndamento

/**
 * One page per order in progress. Orders paid by Pix show a button that hands the order id to
 * listener.
 */
class PedidoAndamentoAdapter(
    private val context: Context,
    private val pedidos: List<PedidoAndamento>,
    private val listener: OnPixSelected
) : PagerAdapter() {

    interface OnPixSelected {
        fun cardPixSelected(item: Int)
    }

    override fun getCount(): Int = pedidos.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pedido = pedidos[position]
        val view = LayoutInflater.from(context).inflate(R.layout.item_pedido_andamento, container, false)
        view.findViewById<TextView>(R.id.txt_pedido_estabelecimento).text = pedido.estabelecimento ?: ""
        view.findViewById<TextView>(R.id.txt_pedido_comanda).text =
            context.getString(R.string.pedido_comanda, pedido.comanda ?: "")
        view.findViewById<TextView>(R.id.txt_pedido_status).text = pedido.status ?: ""
        val pix = view.findViewById<Button>(R.id.bt_pedido_pix)
        // The button shows only when pix is exactly true. Null or false hide it with GONE, so it
        // takes no space and cannot be tapped.
        pix.visibility = if (pedido.pix == true) View.VISIBLE else View.GONE
        // The listener is set on every page, but it can only fire where the button is visible.
        pix.setOnClickListener { listener.cardPixSelected(pedido.id) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
