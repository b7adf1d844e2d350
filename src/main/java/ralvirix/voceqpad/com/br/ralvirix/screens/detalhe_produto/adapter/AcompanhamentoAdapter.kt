/*
 * Shows a product's detail screen as one RecyclerView list that mixes a description row, group
 * headers, quantity rows, check rows and a note field, and lets the user pick accompaniments for
 * each group. Each header's acompanhamentosItem keeps that group's picks in itensAdicionados. The
 * row binders read this list to decide whether a row is enabled or marked free, and the click
 * handlers change both the row's quantidade and that list. Every user change ends in
 * updateAdapter, which rebinds all rows and passes the listener every header's group.
 * tipoLayoutCardapio chooses between the INSALATA layouts and the default ones, both in
 * onCreateViewHolder and in onBindViewHolder, so the holder class a bind casts to depends on that
 * value matching the one used at creation.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.adapter

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import java.util.Locale

import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoLayoutCardapio
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.HeaderItem
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemAddRemove
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemCheck
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemDescricao
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemObs
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem
import ralvirix.voceqpad.com.br.ralvirix.util.ProductUtils
import ralvirix.voceqpad.com.br.ralvirix.util.formatCurrency

/**
 * itens is read by position in every binder and click handler, and the handlers use the position
 * captured at bind time. The list's items are changed in place, so the caller's objects reflect
 * every pick. onEditTextObsListner gets the note field's focus changes, but only for the INSALATA
 * layout.
 */
class AcompanhamentoAdapter(
    val context: Context,
    var itens: ArrayList<ListItem>,
    var tipoLayoutCardapio: TipoLayoutCardapio? = null,
    val onEditTextObsListner: ((isFocused: Boolean) -> Unit)? = null
): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    /**
     * Receives every group after each user change through updateAdapter. While it is null, changes
     * live only in itens.
     */
    private var listern : AcompanhamentoListern ? = null
    /**
     * Position of the header whose shake animation last played. The shake then runs only once per
     * highlight, not on every rebind caused by notifyDataSetChanged.
     */
    private var showAnimObrigatorio = -1
    /**
     * Index in itens of the header drawn in the error color, or null for none.
     * setShowDestaqueObrigatorio sets it, and it is cleared once an item is added under that
     * header.
     */
    private var indexOfDestaqueObrigatorio: Int?= null

    /**
     * Holder for the single description row at the top of the list.
     */
    class ViewHolderDescricao(val view: View) : RecyclerView.ViewHolder(view){
        val preco = view.findViewById<TextView>(R.id.text_preco)
        var precoPromocional = view.findViewById<TextView>(R.id.text_preco_sem_promocao)
        val nome = view.findViewById<TextView>(R.id.text_titulo)
        val descricao = view.findViewById<TextView>(R.id.text_descricao)
    }

    /**
     * Holder for a group header, whose title and required mark can be recolored and shaken.
     */
    class HeaderViewHolder(val view: View): RecyclerView.ViewHolder(view){
        val textTitulo = view.findViewById<TextView>(R.id.text_titulo)
        //Text Obrigatório pode ser noll, caso o header a ser inflado seja do tipo Label
        val textObrigatorio: TextView?= view.findViewById(R.id.text_obrigatorio)
    }

    /**
     * Keeps the watcher added at the last bind, so a later bind of the same holder can find it and
     * remove it.
     */
    class ObsViewHolder(val view: View): RecyclerView.ViewHolder(view){
        val editObs = view.findViewById<EditText>(R.id.edit_obs)
        var watcher: TextWatcher? = null
    }

    /**
     * Holder for a quantity row in the default layout, with plus and minus image buttons.
     */
    class ViewHolderAddRemove(val view: View): RecyclerView.ViewHolder(view){
        val buttonMenos = view.findViewById<ImageButton>(R.id.ib_menos)
        val buttonMais = view.findViewById<ImageButton>(R.id.ib_mais)
        val textQuantidade = view.findViewById<TextView>(R.id.text_quantidade)
        val preco = view.findViewById<TextView>(R.id.text_preco)
        val nome = view.findViewById<TextView>(R.id.text_nome)
        val descricao = view.findViewById<TextView>(R.id.text_descricao)
    }

    /**
     * Holder for a quantity row in the INSALATA layout. buttonMaisInicial is shown alone while the
     * quantity is zero, and componenteMaisEMenos is shown once the quantity is above zero.
     */
    class ViewHolderAddRemoveInsalata(val view: View): RecyclerView.ViewHolder(view){
        val buttonMenos = view.findViewById<Button>(R.id.btn_menos)
        val buttonMais = view.findViewById<Button>(R.id.btn_mais)
        val textQuantidade = view.findViewById<TextView>(R.id.text_quantidade)
        val buttonMaisInicial = view.findViewById<Button>(R.id.btn_add_item)
        val preco = view.findViewById<TextView>(R.id.text_preco)
        val nome = view.findViewById<TextView>(R.id.text_nome)
        val descricao = view.findViewById<TextView>(R.id.text_descricao)
        val componenteMaisEMenos = view.findViewById<ConstraintLayout>(R.id.cl_add_remove_more_item)
    }

    /**
     * Holder for a check row. A tap on textNome is forwarded to checkBox, so both go through one
     * handler.
     */
    class CheckBoxViewHolder(val view: View): RecyclerView.ViewHolder(view){
        val checkBox = view.findViewById<CheckBox>(R.id.cbx_selecionado)
        val textPreco = view.findViewById<TextView>(R.id.text_preco)
        val textNome = view.findViewById<TextView>(R.id.text_nome)
        val textDescricao = view.findViewById<TextView>(R.id.text_descricao_check)
    }

    /**
     * The view type is the ListItem's own type constant, and onCreateViewHolder uses the same
     * constants to choose a layout.
     */
    override fun getItemViewType (position: Int): Int {
        return itens[position].type
    }

    /**
     * Keeps the given list itself, not a copy, and later binds and clicks change its items in
     * place.
     */
    fun replaceData(list: ArrayList<ListItem>){
        itens = list
        notifyDataSetChanged()
    }

    fun setListern(listern: AcompanhamentoListern) {
        this.listern = listern
    }

    /**
     * Highlights the header at index in the error color. showAnimObrigatorio is reset, so the
     * shake plays again even when the same index was highlighted before. For example, two calls
     * with 3 shake header 3 twice, because the first bind sets the marker to 3 and the second call
     * puts it back to -1.
     */
    fun setShowDestaqueObrigatorio(index: Int){
        indexOfDestaqueObrigatorio = index
        showAnimObrigatorio = -1
        notifyDataSetChanged()
    }
    /**
     * Assumes itens[0] is the ItemDescricao, and the cast throws otherwise. The new prices are
     * written into that item and shown on the full rebind.
     */
    fun atualizaPreco(preco:Double,precoPromocional:Double){
        (itens[0] as ItemDescricao).itensItem.preco = preco
        (itens[0] as ItemDescricao).itensItem.precoPromocional = precoPromocional
        notifyDataSetChanged()
    }
    /**
     * Branches on the view type and casts the holder to the class onCreateViewHolder built for
     * that type. A type not handled here is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position)==ListItem.TYPE_DESC){
            val itemDescricao : ItemDescricao = itens[position] as ItemDescricao
            val viewHolderDescricao= holder as ViewHolderDescricao
            val itensItem: AcompanhamentoItemViewModel = itemDescricao.itensItem

            // When a promotional price exists, the main `preco` view shows the promotional value
            // in green. The `precoPromocional` view shows the regular price. With both prices at
            // or below zero, both price views are hidden.
            if(itensItem.precoPromocional > 0){
                viewHolderDescricao.preco.visibility = View.VISIBLE
                viewHolderDescricao.precoPromocional.text = formatCurrency(itensItem.preco)
                viewHolderDescricao.preco.text = formatCurrency(itensItem.precoPromocional)

                viewHolderDescricao.preco.setTextColor(ContextCompat.getColor(context, R.color.verde))
                viewHolderDescricao.precoPromocional.visibility = View.VISIBLE

            }else if(itensItem.preco > 0) {
                viewHolderDescricao.preco.visibility = View.VISIBLE
                viewHolderDescricao.precoPromocional.visibility = View.GONE
                viewHolderDescricao.preco.setTextColor(ContextCompat.getColor(context, R.color.cinzaEscuro))
                viewHolderDescricao.preco.text = formatCurrency(itensItem.preco)
            } else {
                // Neither price is positive, so the text is cleared and both views are hidden.
                viewHolderDescricao.preco.text = ""
                viewHolderDescricao.preco.visibility = View.GONE
                viewHolderDescricao.precoPromocional.visibility = View.GONE
            }

            viewHolderDescricao.descricao.text= itensItem.descricao
        }else if(getItemViewType(position)== ListItem.TYPE_HEADER) {
            val headerItem = itens[position] as HeaderItem
            val headerViewHolder = holder as HeaderViewHolder
            // Outside INSALATA the group name is upper-cased with the default locale. A null name
            // throws at the !!.
            headerViewHolder.textTitulo.text = if ( this.tipoLayoutCardapio !== TipoLayoutCardapio.INSALATA ) headerItem.acompanhamentosItem.nome!!.uppercase(Locale.getDefault()) else headerItem.acompanhamentosItem.nome
            // A minimo above zero makes the group required, so the required mark is shown.
            if(headerItem.acompanhamentosItem.minimo!! > 0) {
                headerViewHolder.textObrigatorio?.visibility=View.VISIBLE
            } else {
                // For an optional group the default layout keeps the mark's space with INVISIBLE,
                // while INSALATA collapses it with GONE.
                headerViewHolder.textObrigatorio?.visibility=if (this.tipoLayoutCardapio !== TipoLayoutCardapio.INSALATA)View.INVISIBLE else View.GONE
            }

            // Only the header at the stored index gets the error color. The null check keeps every
            // header normal when nothing is highlighted.
            if(indexOfDestaqueObrigatorio != null && position == indexOfDestaqueObrigatorio){
                headerViewHolder.textObrigatorio?.setTextColor(ContextCompat.getColor(context, R.color.erro))

                headerViewHolder.textTitulo.setTextColor(ContextCompat.getColor(context, R.color.erro))
                if(showAnimObrigatorio != position){
                    YoYo.with(Techniques.Shake)
                    .duration(700)
                        .delay(200)
                        .playOn(headerViewHolder.textObrigatorio);
                    YoYo.with(Techniques.Shake)
                        .duration(700)
                        .delay(200)
                        .playOn(headerViewHolder.textTitulo);
                    showAnimObrigatorio = position
                }
            } else {
                // Normal colors are restored for each layout, because this holder may have drawn
                // the highlighted header earlier.
                if ( this.tipoLayoutCardapio !== TipoLayoutCardapio.INSALATA ) {
                    headerViewHolder.textObrigatorio?.setTextColor(ContextCompat.getColor(context, R.color.cinzaEscuro))
                    headerViewHolder.textTitulo.setTextColor(ContextCompat.getColor(context, R.color.cinzaEscuro))
                } else {
                    headerViewHolder.textObrigatorio?.setTextColor(ContextCompat.getColor(context, R.color.primaryColor))
                    headerViewHolder.textTitulo.setTextColor(ContextCompat.getColor(context, R.color.color_title_list_insalata))
                }
            }
        } else if(getItemViewType(position)== ListItem.TYPE_ADD_REMOVE) {
            // The two layouts use different holder classes for the same view type, so the binder
            // must match the one onCreateViewHolder chose.
            if(this.tipoLayoutCardapio !== TipoLayoutCardapio.INSALATA) {
                applyViewHolderAddRemove(holder, position)
            } else {
                applyViewHolderAddRemoveFromInsalataMenu( holder, position )
            }
        } else if(getItemViewType(position)== ListItem.TYPE_CHECK) {
            // Each check row is tied to its group by matching the item's nomeAcompanhamento to a
            // header name. The first header with that name is used, and the cast throws if no
            // header matches.
            val check  = itens[position] as ItemCheck
            val holderCheckBox= holder as CheckBoxViewHolder
            val itensItem = check.itensItem

            val header = itens.find {
                it.type == ListItem.TYPE_HEADER
                        && (it as HeaderItem).acompanhamentosItem.nome == check.itensItem.nomeAcompanhamento
            } as HeaderItem
            header.let {
                val maximo = it.acompanhamentosItem.maximo

                // Limit rule: once maximo is above zero and the group already holds that many
                // picks, only rows already picked stay enabled so they can be unchecked, and every
                // other row is dimmed. With maximo 2 and picks A and B, rows A and B stay enabled
                // and row C is disabled. A null or zero maximo means no limit.
                maximo?.let { intValue ->
                    if(intValue > 0 && intValue <= header.acompanhamentosItem.itensAdicionados.size) {
                        header.acompanhamentosItem.itensAdicionados.find { it.codigo == itensItem.codigo }?.let {
                            habilitarCheck(holderCheckBox)
                        } ?: run {
                            desabilitarCheck(holderCheckBox)
                        }
                    } else {
                        habilitarCheck(holderCheckBox)
                    }
                } ?: run {
                    habilitarCheck(holderCheckBox)
                }
            }

            // The checked state comes from the model's quantidade, so a reused holder does not
            // keep the checkbox state of another row.
            holderCheckBox.checkBox?.isChecked  = (itensItem.quantidade > 0)
            // The default layout shows the name and the description in separate views. The
            // description view is hidden unless the text is non-empty.
            if(this.tipoLayoutCardapio !== TipoLayoutCardapio.INSALATA) {
                holderCheckBox.textNome?.text = itensItem.nome
                holderCheckBox.textDescricao?.visibility = View.GONE
                itensItem.descricao?.let {
                    if(it.isNotEmpty()){
                        holderCheckBox.textDescricao?.visibility = View.VISIBLE
                        holderCheckBox.textDescricao?.text = itensItem.descricao
                    }
                }

                // The item is shown as free when the header's group is promotional and
                // promocionalMinimo finds this item to be the cheapest of at least two picks.
                if(header.acompanhamentosItem.promocional == true && promocionalMinimo(itensItem.codigo ?: "--",itensItem.nomeAcompanhamento)){
                    // The label text depends on the quantity: above 1 it reads "1 GRÁTIS",
                    // otherwise "GRÁTIS".
                    if(itensItem.quantidade > 1) {
                        holderCheckBox.textPreco?.text = "1 GRÁTIS"
                    }else{
                        holderCheckBox.textPreco?.text = "GRÁTIS"
                    }
                    holderCheckBox.textPreco?.setTextColor(ContextCompat.getColor(context, R.color.verde))
                    // Marks a pick with this codigo as free. For a non-null codigo,
                    // promocionalMinimo returning true means such a pick is in itensAdicionados,
                    // so first finds it.
                    itens.indexOf(header).let {
                        (itens[it] as HeaderItem).acompanhamentosItem.itensAdicionados.first { it.codigo == itensItem.codigo}

                        (itens[it] as HeaderItem).acompanhamentosItem.itensAdicionados.first {
                        it.codigo == itensItem.codigo
                    }?.let {

                        it.gratis = true
                    }
                    }
                } else {
                    // No longer the free one: a flag left from an earlier selection is cleared.
                    header.acompanhamentosItem.itensAdicionados.filter { it.codigo == itensItem.codigo }.forEach { it.gratis = false }
                    holderCheckBox.textPreco?.setTextColor(ContextCompat.getColor(context, R.color.cinzaEscuro))
                    // A price of zero leaves the price text empty instead of showing "+" with a
                    // zero amount.
                    if(itensItem.preco != 0.0) {
                        holderCheckBox.textPreco?.text = "+ ${formatCurrency(itensItem.preco)}"
                    } else {
                        holderCheckBox.textPreco?.text = ""
                    }
                }
            } else {
                // In INSALATA the name, the description and the price are all built into the
                // checkbox's own text, with the name and the description each ending in a line
                // break.
                holderCheckBox.checkBox?.text = "${itensItem.nome}\n"
                itensItem.descricao?.let { descricao ->
                    if(descricao.isNotEmpty()) {
                        holderCheckBox.checkBox?.text = "${holderCheckBox.checkBox?.text}+${descricao}\n"
                    }
                }

                // The price part is added only for a nonzero price, so a free-of-charge item shows
                // only its name and description.
                if(itensItem.preco != 0.0) {
                    var text = "${holderCheckBox.checkBox?.text}+${ formatCurrency( itensItem.preco ) }"

                    // This layout checks the item's own promocional flag, where the default layout
                    // checks the header's flag.
                    if(check.itensItem.promocional == true){
                        if( promocionalMinimo( itensItem.codigo ?: "--", itensItem.nomeAcompanhamento ) ) {
                            // When the item is the free one, GRÁTIS takes the place of the
                            // formatted price.
                            text = "${holderCheckBox.checkBox?.text}${"GRÁTIS"}"
                        }
                    }

                    // Shrinks the last characters to 0.85 size. The count of characters is the
                    // length of the formatted price, even when GRÁTIS has replaced that price.
                    val spannableString = SpannableString(text)
                    spannableString.setSpan(
                        RelativeSizeSpan(0.85f),
                    text.length - "${formatCurrency(itensItem.preco)}".length,
                    text.length,
                    0
                    )
                    holderCheckBox.checkBox?.text = spannableString

                    // Colors the GRÁTIS word green, where 6 is the length of "GRÁTIS". The first
                    // place the word appears in the text is used.
                    if ( text.contains ("GRÁTIS") ) {
                        val iStart =  text.indexOf("GRÁTIS")
                        val iEnd = iStart + 6
                        ProductUtils.setTextColorCheckBox( holderCheckBox.checkBox, iStart, iEnd, ContextCompat.getColor(context, R.color.verde) )
                    }


                }
            }

            // A tap on the name fires the checkbox's own click, so the state change and the model
            // update happen in one place.
            holderCheckBox.textNome?. setOnClickListener {
                holderCheckBox.checkBox?.performClick()
            }
            // The checkbox has already toggled when this runs, so a false isChecked means the user
            // just unchecked it. Unchecking lowers quantidade and removes the first pick with this
            // codigo from the group. Checking raises quantidade and adds the row's item object
            // itself to itensAdicionados.
            holderCheckBox.checkBox?.setOnClickListener { it ->
                if(holderCheckBox.checkBox?.isChecked != true) {
                    (itens[position] as ItemCheck).itensItem.let {
                        it.quantidade = it.quantidade - 1

                        itens.indexOf(header).let { itensHeader ->
                            val itemRemove = (itens[itensHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.find { it.codigo == (itens[position] as ItemCheck).itensItem.codigo }
                            (itens[itensHeader] as HeaderItem).acompanhamentosItem.itensAdicionados.remove(itemRemove)
                        }
                    }
                    // A full rebind is needed because one change can alter the limit state and the
                    // free label of every row in the group.
                    updateAdapter()
                } else {
                    (itens[position] as ItemCheck).itensItem.let {
                        it.quantidade = it.quantidade + 1

                        itens.indexOf(header).let { it ->
                            if(indexOfDestaqueObrigatorio != null && indexOfDestaqueObrigatorio == it){
                                indexOfDestaqueObrigatorio = null
                            }
                            (itens[it] as HeaderItem).acompanhamentosItem.itensAdicionados.add(
                                (itens[position] as ItemCheck).itensItem
                            )
                        }
                    }
                    updateAdapter()
        }
            }
        } else if(getItemViewType( position ) == ListItem.TYPE_OBS ){
            val itemObs = itens[position] as ItemObs
            val observationViewHolder = holder as ObsViewHolder
            // The watcher of an earlier bind is taken off first, so only this position is written.
            observationViewHolder.editObs.removeTextChangedListener(observationViewHolder.watcher)

            // setText runs before the new watcher is attached, so restoring the saved note does
            // not write back into the model.
            if(itemObs.itensItem.obs != null){
                observationViewHolder.editObs.setText(itemObs.itensItem.obs)
            }

            // Focus changes are reported only in the INSALATA layout, and only when a callback was
            // passed to the constructor.
            if(this.tipoLayoutCardapio === TipoLayoutCardapio.INSALATA) {
                observationViewHolder.editObs.setOnFocusChangeListener() { view, isFocused->
                    if(this.onEditTextObsListner != null) {
                        this.onEditTextObsListner.let {
                            it.invoke(isFocused)
                        }
                    }
                }
            }

            // The watcher uses the position captured at this bind, and each keystroke stores the
            // whole current text in that item's obs.
            observationViewHolder.watcher = object: TextWatcher{
                override fun afterTextChanged(text: Editable?) { }
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }
                override fun onTextChanged( text: CharSequence?, start: Int, before: Int, count: Int ) {
                    (itens[position] as ItemObs).itensItem.obs = text.toString()
                }
            }
            observationViewHolder.editObs.addTextChangedListener(observationViewHolder.watcher)
        }
    }

    /**
     * Returns true when the pick with codigo is the cheapest in the named group and the group
     * holds at least two picks. Because the comparison is strict, the earliest of equally cheap
     * picks wins. With picks A 5.0, B 3.0, C 3.0 the minimum goes to A, then to B, and C does not
     * replace it, so only B gets true. A single item picked twice counts as two picks, so that
     * item gets true. A missing header makes the cast throw.
     */
    private fun promocionalMinimo(codigo:String,nome:String?): Boolean {

        val header = itens.find {
            it.type == ListItem.TYPE_HEADER
                    && (it as HeaderItem).acompanhamentosItem.nome == nome
        } as HeaderItem

        // Starting bound for the minimum search. A pick priced at or above it never becomes the
        // cheapest, so isFirst stays false.
        var preco = 100000.0
        var isFirst = false

        header.acompanhamentosItem.maximo

        var count = 0
        header.acompanhamentosItem.itensAdicionados.forEach { item ->
            if(item.preco < preco){
                preco = item.preco
                isFirst = codigo == item.codigo
            }
            count++
        }
        // count is the number of entries in itensAdicionados. Each added unit is its own entry, so
        // count > 1 means at least two units are picked.
        return isFirst && count > 1

    }

    /**
     * Binds a quantity row in the default layout. isMax is captured by the click lambdas at bind
     * time, and the rebind after each change refreshes it.
     */
    private fun applyViewHolderAddRemove(holder: RecyclerView.ViewHolder, position: Int) {
        var isMax = false
        val addRemoveItem  = itens[position] as ItemAddRemove
        val addRemoveViewHolder = holder as ViewHolderAddRemove
        val itensItem = addRemoveItem.itensItem

        val header  = itens.find {
            it.type == ListItem.TYPE_HEADER
                    && (it as HeaderItem).acompanhamentosItem.nome == itensItem.nomeAcompanhamento
        }
        addRemoveViewHolder.textQuantidade.text = "${itensItem.quantidade}"
        addRemoveViewHolder.descricao.text = itensItem.descricao
        addRemoveViewHolder.nome.text = itensItem.nome

        //Adiciona promoções quando houver mais de um novo acompanhamento promocional
        if(addRemoveItem.itensItem.promocional == true && promocionalMinimo(itensItem.codigo ?: "--", itensItem.nomeAcompanhamento))
        {
            addRemoveViewHolder.preco.text = "GRÁTIS"
            addRemoveViewHolder.preco.setTextColor(ContextCompat.getColor(context, R.color.verde))
        }else{
            if(itensItem.preco != 0.0) {
                addRemoveViewHolder.preco.setTextColor(ContextCompat.getColor(context, R.color.cinzaEscuro))
                addRemoveViewHolder.preco.text = "+ ${formatCurrency(itensItem.preco)}"
            } else {
                addRemoveViewHolder.preco.text = ""
            }
        }

        (header as HeaderItem).let {header->
            val maximo = header.acompanhamentosItem.maximo

            // Same limit rule as for check rows. isMax also becomes true for rows already picked,
            // so their plus button does nothing while minus still works.
            maximo?.let { intValue ->

                if(intValue > 0 && intValue <= header.acompanhamentosItem.itensAdicionados.size) {
                    isMax = true
                    header.acompanhamentosItem.itensAdicionados.find { it.codigo == itensItem.codigo }?.let {
                        habilitarAddRemove(addRemoveViewHolder)
                    } ?:run {
                        desabilitarAddRemove(addRemoveViewHolder)
                    }
                } else {
                    habilitarAddRemove(addRemoveViewHolder)

                }
            }?:run {
                habilitarAddRemove(addRemoveViewHolder)
            }
        }


        // Adds one unit only when the limit was not reached at the last bind. The row's item
        // object itself is added to itensAdicionados, so the same object appears once for each
        // unit picked.
        addRemoveViewHolder.buttonMais.setOnClickListener {
            if(!isMax) {
                (itens[position] as ItemAddRemove).itensItem.quantidade =
                    (itens[position] as ItemAddRemove).itensItem.quantidade + 1

                itens.indexOf(header).let { it ->
                    if (indexOfDestaqueObrigatorio != null && indexOfDestaqueObrigatorio == it) {
                        indexOfDestaqueObrigatorio = null
                    }
                    (itens[it] as HeaderItem).acompanhamentosItem.itensAdicionados.add(
                        (itens[position] as ItemAddRemove).itensItem
                    )
                }
                updateAdapter()
            }
        }
        // The quantidade > 0 guard keeps the count from going below zero. One matching pick, the
        // first with this codigo, is removed before the count is lowered.
        addRemoveViewHolder.buttonMenos.setOnClickListener {
            if( (itens[position] as ItemAddRemove).itensItem.quantidade > 0 ) {
                itens.indexOf(header).let {
                    (itens[it] as HeaderItem).acompanhamentosItem.itensAdicionados.find {
                        it.codigo == (itens[position] as ItemAddRemove).itensItem.codigo
                    }
                }?.let {
                    itens.indexOf(header).let { it2 ->
                        (itens[it2] as HeaderItem).acompanhamentosItem.itensAdicionados.remove(
                            it
                        )
                    }
                }

                (itens[position] as ItemAddRemove).itensItem.quantidade =
                    (itens[position] as ItemAddRemove).itensItem.quantidade - 1

                updateAdapter()
            }
        }
    }

    /**
     * Binds a quantity row in the INSALATA layout. Unlike the default binder, it switches between
     * the single add button and the plus/minus group, adds copies of the item through
     * addMoreAccompaniment, uses the header's promocional flag, and sets or clears the gratis
     * flags.
     */
    private fun applyViewHolderAddRemoveFromInsalataMenu(holder: RecyclerView.ViewHolder, position: Int) {
        var isMax = false
        val addRemoveItem  = itens[position] as ItemAddRemove
        val addRemoveViewHolder = holder as ViewHolderAddRemoveInsalata
        val itensItem = addRemoveItem.itensItem

        val header  = itens.find {
            it.type == ListItem.TYPE_HEADER
                    && (it as HeaderItem).acompanhamentosItem.nome == itensItem.nomeAcompanhamento
        }
        addRemoveViewHolder.textQuantidade?.text = "${itensItem.quantidade}"

        // Quantity zero shows only the initial add button, and any higher quantity shows the
        // plus/minus group with the count.
        if(itensItem.quantidade > 0)
        {
            addRemoveViewHolder.buttonMaisInicial?.visibility = View.GONE;
            addRemoveViewHolder.componenteMaisEMenos?.visibility = View.VISIBLE;
        }else {
            addRemoveViewHolder.buttonMaisInicial?.visibility = View.VISIBLE;
            addRemoveViewHolder.componenteMaisEMenos?.visibility = View.GONE;
        }


        addRemoveViewHolder.nome.text = itensItem.nome
        // A missing description hides the view. A non-null description shows it again, since the
        // holder may come from a row without one.
        itensItem.descricao?.let {
            addRemoveViewHolder.descricao.text = it
            addRemoveViewHolder.descricao.visibility = View.VISIBLE
        } ?: run {
            addRemoveViewHolder.descricao.visibility = View.GONE
        }

        //Adiciona promoções quando houver mais de um novo acompanhamento promocional
        if((header as HeaderItem).acompanhamentosItem.promocional == true && promocionalMinimo(itensItem.codigo ?: "--", itensItem.nomeAcompanhamento))
        {
            addRemoveViewHolder.preco.setTextColor(ContextCompat.getColor(context, R.color.verde))
            if(itensItem.quantidade > 1) {
                addRemoveViewHolder.preco.text = "1 GRÁTIS"
            } else {
                addRemoveViewHolder.preco.text = "GRÁTIS"
            }



            // Flags a pick with this codigo as free. For a non-null codigo, the true result of
            // promocionalMinimo means such a pick exists, so first finds it.
            itens.indexOf( header ).let { it ->
                (itens[it] as HeaderItem).acompanhamentosItem.itensAdicionados.first { it.codigo == itensItem.codigo }

                (itens[it] as HeaderItem).acompanhamentosItem.itensAdicionados.first {
                it.codigo == itensItem.codigo
            }?.let {

                it.gratis = true
            }
            }


        }else{
            // No longer the free one: a flag left from an earlier selection is cleared.
            header.acompanhamentosItem.itensAdicionados.filter { it.codigo == itensItem.codigo }.forEach { it.gratis = false }
            if(itensItem.preco != 0.0) {
                addRemoveViewHolder.preco.setTextColor(ContextCompat.getColor(context, R.color.cinzaEscuro))
                addRemoveViewHolder.preco.text = "+ ${formatCurrency( itensItem.preco )}"
            } else {
                addRemoveViewHolder.preco.text = ""
            }
        }

        (header as? HeaderItem)?.let {header->
            val maximo = header.acompanhamentosItem.maximo

            maximo?.let { intValue ->

                if(intValue > 0 && intValue <= header.acompanhamentosItem.itensAdicionados.size) {
                    isMax = true
                    header.acompanhamentosItem.itensAdicionados.find { it.codigo == itensItem.codigo }?.let {
                        habilitarAddRemoveInsalata(addRemoveViewHolder)
                    } ?:run {
                        desabilitarAddRemoveInsalata(addRemoveViewHolder)
                    }
                } else {
                    habilitarAddRemoveInsalata(addRemoveViewHolder)

                }
            }?:run {
                habilitarAddRemoveInsalata(addRemoveViewHolder)
            }
        }

        // The plus button and the initial add button share the same add path and the same limit
        // check.
        addRemoveViewHolder.buttonMais?.setOnClickListener {
            if(!isMax) {
                addMoreAccompaniment( position, header )
            }
        }

        addRemoveViewHolder.buttonMaisInicial?.setOnClickListener {
            if(!isMax) {
                addMoreAccompaniment( position, header )
            }
        }
        // Removes the first pick with this codigo from the group, then lowers the count. The guard
        // keeps the count from going below zero.
        addRemoveViewHolder.buttonMenos?.setOnClickListener {
            if( (itens[position] as ItemAddRemove).itensItem.quantidade > 0 ) {
                itens.indexOf(header).let {
                    (itens[it] as HeaderItem).acompanhamentosItem.itensAdicionados.find {
                        it.codigo == (itens[position] as ItemAddRemove).itensItem.codigo
                    }
                }?.let {
                    itens.indexOf(header).let { it2 ->
                        (itens[it2] as HeaderItem).acompanhamentosItem.itensAdicionados.remove(it)
                    }
                }

                (itens[position] as ItemAddRemove).itensItem.quantidade =
                    (itens[position] as ItemAddRemove).itensItem.quantidade - 1

                updateAdapter()
            }
        }
    }

    /**
     * Raises the row's quantidade, clears the highlight when it points at this group, and adds a
     * new AcompanhamentoItemViewModel built from the row's item with quantity 1. Each unit is
     * therefore its own object, so setting or clearing gratis on one pick does not touch the row's
     * item or the other picks.
     */
    private fun addMoreAccompaniment( position: Int, categoriaAcompanhamento: ListItem ) {
        (itens[position] as ItemAddRemove).itensItem.quantidade =
            (itens[position] as ItemAddRemove).itensItem.quantidade + 1

        itens.indexOf(categoriaAcompanhamento).let { it ->
            if (indexOfDestaqueObrigatorio != null && indexOfDestaqueObrigatorio == it) {
                indexOfDestaqueObrigatorio = null
            }

            (itens[it] as HeaderItem).acompanhamentosItem.itensAdicionados.add(
                AcompanhamentoItemViewModel(
                    (itens[position] as ItemAddRemove).itensItem.codigo,
                    (itens[position] as ItemAddRemove).itensItem.descricao,
                    (itens[position] as ItemAddRemove).itensItem.nome,
                    (itens[position] as ItemAddRemove).itensItem.preco,
                    (itens[position] as ItemAddRemove).itensItem.precoPromocional,
                    1,
                    (itens[position] as ItemAddRemove).itensItem.habilitado,
                    (itens[position] as ItemAddRemove).itensItem.obs,
                    (itens[position] as ItemAddRemove).itensItem.nomeAcompanhamento,
                    (itens[position] as ItemAddRemove).itensItem.precoDelivery,
                    (itens[position] as ItemAddRemove).itensItem.delivery,
                    (itens[position] as ItemAddRemove).itensItem.grupoId,
                    (itens[position] as ItemAddRemove).itensItem.tipoCalculoCustomizacao,
                    (itens[position] as ItemAddRemove).itensItem.promocional,
                    (itens[position] as ItemAddRemove).itensItem.gratis
                )
            )
        }
        updateAdapter()
    }
    /**
     * Rebinds first, then gives the listener a new ArrayList of every header's group in list
     * order. Only the list is new: the group objects are the ones this adapter keeps changing.
     */
    fun updateAdapter(){
        notifyDataSetChanged()
       val headers = itens.filter { it.type == ListItem.TYPE_HEADER }.map { (it as HeaderItem).acompanhamentosItem}
        listern?.updateAcompanhamento(ArrayList(headers))
    }
    /**
     * Re-enables a check row. The name is made clickable again so its tap forwards to the
     * checkbox.
     */
    private fun habilitarCheck(holderCheckBox: CheckBoxViewHolder) {
        holderCheckBox.itemView?.alpha = 1f
        holderCheckBox.checkBox?.isEnabled = true
        holderCheckBox.textNome?.isEnabled = true
        holderCheckBox.textNome?.isClickable = true

    }

    /**
     * Dims a check row to half opacity and blocks it. The name is made unclickable too, so its
     * forwarded click cannot get past the disabled checkbox.
     */
    private fun desabilitarCheck(holderCheckBox: CheckBoxViewHolder) {
        holderCheckBox.itemView?.alpha = 0.5f
        holderCheckBox.checkBox?.isEnabled = false
        holderCheckBox.textNome?.isEnabled = false
        holderCheckBox.textNome?.isClickable = false

    }

    /**
     * Restores full opacity and enables both buttons of a default quantity row.
     */
    private fun habilitarAddRemove(addRemoveViewHolder: ViewHolderAddRemove){
        addRemoveViewHolder.itemView?.alpha = 1f
        addRemoveViewHolder.buttonMais?.isEnabled = true
        addRemoveViewHolder.buttonMenos?.isEnabled = true

    }

    /**
     * Restores full opacity and enables the plus and minus buttons of an INSALATA row. The initial
     * add button is not changed here.
     */
    private fun habilitarAddRemoveInsalata(addRemoveViewHolder: ViewHolderAddRemoveInsalata){
        addRemoveViewHolder.itemView?.alpha = 1f
        addRemoveViewHolder.buttonMais?.isEnabled = true
        addRemoveViewHolder.buttonMenos?.isEnabled = true

    }
    /**
     * Dims a default quantity row and disables both of its buttons.
     */
    private fun desabilitarAddRemove(addRemoveViewHolder: ViewHolderAddRemove){
        addRemoveViewHolder.itemView?.alpha = 0.5f
        addRemoveViewHolder.buttonMais?.isEnabled = false
        addRemoveViewHolder.buttonMenos?.isEnabled = false

    }

    /**
     * Dims an INSALATA row and disables plus and minus. buttonMaisInicial stays enabled, and only
     * the isMax check in its listener stops it.
     */
    private fun desabilitarAddRemoveInsalata(addRemoveViewHolder: ViewHolderAddRemoveInsalata){
        addRemoveViewHolder.itemView?.alpha = 0.5f
        addRemoveViewHolder.buttonMais?.isEnabled = false
        addRemoveViewHolder.buttonMenos?.isEnabled = false

    }

    /**
     * Inflates the layout for each view type, choosing the INSALATA or default version from
     * tipoLayoutCardapio. The description layout is the same for both, and any type not matched
     * gets a header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType==ListItem.TYPE_DESC){
            val descricaoView: View= LayoutInflater.from(parent.context).inflate(R.layout.item_view_descricao,parent,false)
            return ViewHolderDescricao(descricaoView)
            
        }else if(viewType==ListItem.TYPE_ADD_REMOVE){
          val addRemoveView: View= LayoutInflater.from(parent.context).inflate(if( this.tipoLayoutCardapio !== TipoLayoutCardapio.INSALATA ) R.layout.item_view_add_remove else R.layout.item_view_add_remove_insalata ,parent,false)
            return if( this.tipoLayoutCardapio !== TipoLayoutCardapio.INSALATA ) { 
                ViewHolderAddRemove(addRemoveView) 
            } else { 
                ViewHolderAddRemoveInsalata(addRemoveView)
            } 
        }else if(viewType==ListItem.TYPE_CHECK){
            val checkView: View= LayoutInflater.from(parent.context).inflate(if( this.tipoLayoutCardapio !== TipoLayoutCardapio.INSALATA  ) R.layout.item_view_check_box else R.layout.item_view_check_box_insalata,parent,false)
            return CheckBoxViewHolder(checkView)
        }else if(viewType==ListItem.TYPE_OBS){
            val observationView: View= LayoutInflater.from(parent.context).inflate(if( this.tipoLayoutCardapio !== TipoLayoutCardapio.INSALATA  ) R.layout.item_view_obs else R.layout.item_view_obs_insalata,parent,false)
            return ObsViewHolder(observationView)
        } else {
            val headerView: View= LayoutInflater.from(parent.context).inflate(if( this.tipoLayoutCardapio !== TipoLayoutCardapio.INSALATA ) R.layout.item_view_header_acompanhamentos else R.layout.item_view_header_acompanhamentos_insalata,parent,false)
            return HeaderViewHolder(headerView)
            
        }
    }

    override fun getItemCount(): Int {
        return itens.size
    }
    /**
     * Returns the same group list that updateAdapter sends the listener, for callers that read the
     * state directly.
     */
    fun getAcompanhamentos(): ArrayList<AcompanhamentoViewModel>{
      val headers = itens.filter { it.type == ListItem.TYPE_HEADER }.map { (it as HeaderItem).acompanhamentosItem }
        return ArrayList(headers)
    }
    /**
     * Callback through which the adapter reports every group's current picks after each user
     * change.
     */
    interface AcompanhamentoListern{

        fun updateAcompanhamento(acompanhamentos: ArrayList<AcompanhamentoViewModel>)

    }

}
