/*
 * Tests the side-item adapter of the product detail screen. It covers required-group highlighting,
 * group maximums, the free cheapest item in promotional groups, plus and minus counts, notes, and
 * the INSALATA add button. Every adapter starts with an ItemDescricao at position 0, so the group
 * header sits at position 1 and its items follow. Views are never reused: linha creates and binds
 * a fresh holder each time. Every check therefore reads what binding produces from the view models
 * that the clicks changed.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.TipoLayoutCardapio
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.adapter.AcompanhamentoAdapter
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.HeaderItem
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemAddRemove
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemCheck
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemDescricao
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.item_view.ItemObs
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoItemViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.AcompanhamentoViewModel
import ralvirix.voceqpad.com.br.ralvirix.util.ListItem

@RunWith(RobolectricTestRunner::class)
class AcompanhamentoAdapterTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Every item has obs null and, unless given, price 0.0 and group "Molhos", which matches the
     * header groups used below.
     */
    private fun item(codigo: String, preco: Double = 0.0, grupo: String = "Molhos") =
        AcompanhamentoItemViewModel(codigo, null, codigo, preco, obs = null, nomeAcompanhamento = grupo)

    /**
     * The product row at position 0 shifts every row passed in by one.
     */
    private fun adapter(vararg linhas: ListItem, layout: TipoLayoutCardapio? = null) =
        AcompanhamentoAdapter(context, arrayListOf(ItemDescricao(item("produto", 20.0)), *linhas), layout)

    /** Creates and binds a fresh holder, as the list does after notifyDataSetChanged. */
    private fun linha(adapter: AcompanhamentoAdapter, posicao: Int): View {
        // The view type comes from getItemViewType, so each ListItem kind is inflated with its own
        // layout.
        val holder: RecyclerView.ViewHolder = adapter.createViewHolder(FrameLayout(context), adapter.getItemViewType(posicao))
        adapter.bindViewHolder(holder, posicao)
        return holder.itemView
    }

    private fun cor(id: Int) = ContextCompat.getColor(context, id)

    @Test
    fun grupoObrigatorioDestacadoAteAdicionarEListenerRecebeOsGrupos() {
        val grupo = AcompanhamentoViewModel("Molhos", minimo = 1)
        val adapter = adapter(HeaderItem(grupo), ItemCheck(item("alho")))
        var recebidos: ArrayList<AcompanhamentoViewModel>? = null
        adapter.setListern(object : AcompanhamentoAdapter.AcompanhamentoListern {
            override fun updateAcompanhamento(acompanhamentos: ArrayList<AcompanhamentoViewModel>) { recebidos = acompanhamentos }
        })

        // The highlight is switched on before binding. While the minimum of 1 is unmet, the header
        // title is upper-cased, shows the required label and uses the error color.
        adapter.setShowDestaqueObrigatorio(1)
        var header = linha(adapter, 1)
        assertEquals("MOLHOS", header.findViewById<TextView>(R.id.text_titulo).text.toString())
        assertEquals(View.VISIBLE, header.findViewById<TextView>(R.id.text_obrigatorio).visibility)
        assertEquals(cor(R.color.erro), header.findViewById<TextView>(R.id.text_titulo).currentTextColor)

        // Checking "alho" meets the minimum. The rebound header turns dark grey, and the listener
        // receives the one group with "alho" added.
        linha(adapter, 2).findViewById<CheckBox>(R.id.cbx_selecionado).performClick()

        header = linha(adapter, 1)
        assertEquals(cor(R.color.cinzaEscuro), header.findViewById<TextView>(R.id.text_titulo).currentTextColor)
        assertEquals(listOf("alho"), recebidos!!.single().itensAdicionados.map { it.codigo })
    }

    @Test
    fun noMaximoDoGrupoSoOsJaAdicionadosFicamHabilitados() {
        val adapter = adapter(HeaderItem(AcompanhamentoViewModel("Molhos", maximo = 1)), ItemCheck(item("alho")), ItemCheck(item("ervas")))

        // With maximum 1, one added item fills the group. The added row stays enabled at alpha 1,
        // and the other is disabled and dimmed to 0.5.
        linha(adapter, 2).findViewById<CheckBox>(R.id.cbx_selecionado).performClick()

        val adicionada = linha(adapter, 2)
        val outra = linha(adapter, 3)
        assertTrue(adicionada.findViewById<CheckBox>(R.id.cbx_selecionado).isEnabled)
        assertEquals(1f, adicionada.alpha)
        assertFalse(outra.findViewById<CheckBox>(R.id.cbx_selecionado).isEnabled)
        assertEquals(0.5f, outra.alpha)
    }

    @Test
    fun grupoPromocionalDaOMaisBaratoDeGracaEEmpateFicaComOPrimeiro() {
        val grupo = AcompanhamentoViewModel("Molhos", promocional = true)
        // Prices are 5.0, 3.0 and 3.0, with a tie for cheapest.
        val adapter = adapter(HeaderItem(grupo), ItemCheck(item("caro", 5.0)), ItemCheck(item("barato", 3.0)), ItemCheck(item("empate", 3.0)))
        val preco = { posicao: Int -> linha(adapter, posicao).findViewById<TextView>(R.id.text_preco).text.toString() }

        // With a single selection nothing is free, so "caro" shows its own price.
        linha(adapter, 2).findViewById<CheckBox>(R.id.cbx_selecionado).performClick()
        assertEquals("+ R$ 5,00", preco(2))

        linha(adapter, 3).findViewById<CheckBox>(R.id.cbx_selecionado).performClick()
        // With three selected, the cheapest is free. "barato" and "empate" both cost 3.0, and the
        // earlier one, at position 3, gets the flag.
        linha(adapter, 4).findViewById<CheckBox>(R.id.cbx_selecionado).performClick()

        assertEquals("+ R$ 5,00", preco(2))
        assertEquals("GRÁTIS", preco(3))
        assertEquals("+ R$ 3,00", preco(4))
        // Flags follow the order of itensAdicionados: caro, barato, empate.
        assertEquals(listOf(false, true, false), grupo.itensAdicionados.map { it.gratis })

        // Down to one selection nothing is free, and the earlier free flag is cleared
        linha(adapter, 2).findViewById<CheckBox>(R.id.cbx_selecionado).performClick()
        linha(adapter, 4).findViewById<CheckBox>(R.id.cbx_selecionado).performClick()
        assertEquals("+ R$ 3,00", preco(3))
        assertEquals(listOf(false), grupo.itensAdicionados.map { it.gratis })
    }

    @Test
    fun menosNuncaPassaDeZeroEObservacaoChegaAoItem() {
        val grupo = AcompanhamentoViewModel("Extras")
        val bacon = item("bacon", 4.0, "Extras")
        val obs = item("obs", grupo = "")
        val adapter = adapter(HeaderItem(grupo), ItemAddRemove(bacon), ItemObs(obs))

        // Minus at zero leaves the quantity at 0, never negative.
        linha(adapter, 2).findViewById<ImageButton>(R.id.ib_menos).performClick()
        assertEquals(0, bacon.quantidade)

        // Two plus taps and one minus give 1. The group holds one added entry for bacon, not one
        // per unit.
        linha(adapter, 2).findViewById<ImageButton>(R.id.ib_mais).performClick()
        linha(adapter, 2).findViewById<ImageButton>(R.id.ib_mais).performClick()
        assertEquals("2", linha(adapter, 2).findViewById<TextView>(R.id.text_quantidade).text.toString())
        linha(adapter, 2).findViewById<ImageButton>(R.id.ib_menos).performClick()
        assertEquals(1, bacon.quantidade)
        assertEquals(1, grupo.itensAdicionados.size)

        // Typing in the note field writes straight to the item's obs, with no other step.
        linha(adapter, 3).findViewById<EditText>(R.id.edit_obs).setText("sem cebola")
        assertEquals("sem cebola", obs.obs)
    }

    @Test
    fun layoutInsalataTrocaBotaoAdicionarPorMaisEMenos() {
        val grupo = AcompanhamentoViewModel("Extras", promocional = true)
        val bacon = item("bacon", 4.0, "Extras")
        // INSALATA layout with a promotional group priced 4.0, 2.0 and 1.0.
        val adapter = adapter(HeaderItem(grupo), ItemAddRemove(bacon), ItemAddRemove(item("ovo", 2.0, "Extras")),
            ItemAddRemove(item("queijo", 1.0, "Extras")), layout = TipoLayoutCardapio.INSALATA)

        var linha = linha(adapter, 2)
        // Before adding, the row shows only the add button. After the tap the button hides, and
        // the plus/minus block shows quantity 1.
        assertEquals(View.VISIBLE, linha.findViewById<Button>(R.id.btn_add_item).visibility)
        assertEquals(View.GONE, linha.findViewById<View>(R.id.cl_add_remove_more_item).visibility)

        linha.findViewById<Button>(R.id.btn_add_item).performClick()

        linha = linha(adapter, 2)
        assertEquals(View.GONE, linha.findViewById<Button>(R.id.btn_add_item).visibility)
        assertEquals(View.VISIBLE, linha.findViewById<View>(R.id.cl_add_remove_more_item).visibility)
        assertEquals("1", linha.findViewById<TextView>(R.id.text_quantidade).text.toString())
        // The group stores an entry that is a different object from the bacon model bound to the
        // row.
        assertNotSame(bacon, grupo.itensAdicionados.single())

        // Promotional group: only the cheapest entry stays free as more are added
        val adicionar = { posicao: Int -> linha(adapter, posicao).findViewById<Button>(R.id.btn_add_item).performClick() }
        // Adding "ovo" at 2.0 makes it the cheaper of two, shown as GRÁTIS.
        adicionar(3)
        assertEquals("GRÁTIS", linha(adapter, 3).findViewById<TextView>(R.id.text_preco).text.toString())
        // Adding "queijo" at 1.0 makes it the cheapest entry.
        adicionar(4)
        (2..4).forEach { linha(adapter, it) }
        // Flags in add order bacon, ovo, queijo: only queijo, at 1.0, stays free.
        assertEquals(listOf(false, false, true), grupo.itensAdicionados.map { it.gratis })
    }
}
