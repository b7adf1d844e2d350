/*
 * Binds saved addresses into rows of item_endereco_cadastrado: a street line, a detail line and a
 * radio button that mirrors each address's selected flag. The adapter keeps no selection state of
 * its own. A tap only reports to the listener, so the listener must change the flags and call
 * replacedata for the radio buttons to move. Click handlers look up the row's position when it is
 * tapped, not the position it was bound at, so a row that has moved still reports the right
 * address.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.carrinho.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.Endereco

/**
 * Saved addresses: tapping a row selects it, and each row has edit and delete buttons. Every
 * action reports the address and its position to listener.
 */
class EnderecoCadastradoAdapter(
    private var enderecos: ArrayList<Endereco>,
    private val context: Context,
    private val listener: OnEnderecoItemSwipe
) : RecyclerView.Adapter<EnderecoCadastradoAdapter.ViewHolder>() {

    /**
     * Every callback here comes from a click set up in onBindViewHolder.
     */
    interface OnEnderecoItemSwipe {
        fun onDeleteClick(item: Endereco, index: Int)

        fun onEditClick(item: Endereco, index: Int)

        /**
         * colecaoAnterior is true when the address was already the selected one.
         */
        fun onSelectItem(item: Endereco, index: Int, colecaoAnterior: Boolean)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selecionado: RadioButton = view.findViewById(R.id.radio_endereco)
        val rua: TextView = view.findViewById(R.id.txt_endereco_rua)
        val detalhe: TextView = view.findViewById(R.id.txt_endereco_detalhe)
        val editar: ImageView = view.findViewById(R.id.img_editar_endereco)
        val excluir: ImageView = view.findViewById(R.id.img_excluir_endereco)
    }

    /**
     * Keeps the caller's list as it is, without copying it, and redraws every row, so later
     * changes to that list appear on the next bind.
     */
    fun replacedata(enderecos: ArrayList<Endereco>) {
        this.enderecos = enderecos
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_endereco_cadastrado, parent, false))
    }

    override fun getItemCount(): Int = enderecos.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = enderecos[position]
        // An empty or null number adds nothing, so "Rua A" gets no trailing comma, while number
        // "12" gives "Rua A, 12".
        val numero = if (item.numero.isNullOrEmpty()) "" else ", ${item.numero}"
        holder.rua.text = "${item.rua ?: ""}$numero"
        // Blank parts are dropped before joining. For example, a null complement with "Centro" and
        // "Recife" gives "Centro - Recife", with no dangling separator.
        holder.detalhe.text = listOf(item.complemento, item.bairro, item.cidade)
            .filter { !it.isNullOrBlank() }
            .joinToString(" - ")
        holder.selecionado.isChecked = item.selected
        // The row and its radio button share one handler, so both taps act alike. The third
        // argument is the selected flag as it stood before the tap.
        val selecionar = View.OnClickListener {
            // The position is read at tap time because the row may have moved since binding.
            // NO_POSITION, meaning the row was removed or a layout is pending, makes the tap do
            // nothing.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) listener.onSelectItem(enderecos[index], index, enderecos[index].selected)
        }
        holder.itemView.setOnClickListener(selecionar)
        holder.selecionado.setOnClickListener(selecionar)
        holder.editar.setOnClickListener {
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) listener.onEditClick(enderecos[index], index)
        }
        holder.excluir.setOnClickListener {
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) listener.onDeleteClick(enderecos[index], index)
        }
    }
}
