/*
 * Shows card brand images in a RecyclerView and keeps at most one selected position. Before any
 * click every item is fully opaque on a white shape. Once one is chosen it gets the highlighted
 * shape, and all others fade to half opacity. A click stores the position, redraws every row, then
 * reports the position to the listener. Binding needs the context set by the secondary
 * constructor; with only the primary one, context stays uninitialized.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ralvirix.voceqpad.com.br.ralvirix.R

class ListaBandeirasAdapter(val listener: OnBandeiraItemClick) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Drawable resource ids, one per item; null yields zero items, so binding never runs.
     */
    private var bandeirasList: Array<Int>? = null
    private var itemSelecionado: Int? = null
    lateinit var context: Context

    constructor(bandeiras: Array<Int>, context: Context, listener: OnBandeiraItemClick) : this(listener) {
        this.context = context
        this.bandeirasList = bandeiras
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bandeira_cartao, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = bandeirasList?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val current = bandeirasList?.get(position)
        val view = holder as ViewHolder
        view.bandeiraImg.setImageResource(current!!)

        // Example: with itemSelecionado = 2, row 2 gets shape_bandeira at alpha 1, and rows 0, 1
        // and 3 get the white shape at alpha 0.5.
        if (itemSelecionado == null) {
            view.bandeiraView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bandeira_white))
            view.bandeiraImg.alpha = 1f
        } else if (position != itemSelecionado) {
            view.bandeiraImg.alpha = .5f
            view.bandeiraView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bandeira_white))
        } else {
            view.bandeiraView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bandeira))
            view.bandeiraImg.alpha = 1f
        }

        // notifyDataSetChanged rebinds all rows, so the earlier choice loses its highlight.
        view.bandeiraView.setOnClickListener {
            this.itemSelecionado = position
            this.notifyDataSetChanged()
            listener.onBandeiraClick(position)
        }
    }

    private class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val bandeiraImg = view.findViewById<ImageView>(br.com.voceqpad.dicunto.R.id.imgBandeira)
        val bandeiraView = view.findViewById<LinearLayout>(br.com.voceqpad.dicunto.R.id.linear_view)
    }

    interface OnBandeiraItemClick {
        fun onBandeiraClick(position: Int)
    }
}
