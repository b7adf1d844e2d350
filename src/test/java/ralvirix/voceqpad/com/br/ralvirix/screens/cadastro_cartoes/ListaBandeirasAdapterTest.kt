/*
 * Checks the card-brand list adapter. Tapping a row reports its position and dims the image of
 * every other row to half opacity. Rows are rebuilt from fresh holders after the tap, so the alpha
 * values checked come from binding the adapter's state and not from the tapped view.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes

import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.screens.cadastro_cartoes.adapter.ListaBandeirasAdapter

@RunWith(RobolectricTestRunner::class)
class ListaBandeirasAdapterTest {

    @Test
    fun toqueSelecionaALinhaEscureceAsOutrasEAvisaAPosicao() {
        val context = RuntimeEnvironment.getApplication()
        val clicadas = ArrayList<Int>()
        val adapter = ListaBandeirasAdapter(arrayOf(R.drawable.icn_mais, R.drawable.icn_menos, R.drawable.icn_mais), context,
            object : ListaBandeirasAdapter.OnBandeiraItemClick {
                override fun onBandeiraClick(position: Int) { clicadas.add(position) }
            })
        // Binds a new holder for each position from the current adapter state. The FrameLayout
        // only serves as the parent for inflation.
        val linhas = { (0 until adapter.itemCount).map { posicao ->
            adapter.createViewHolder(FrameLayout(context), 0).also { adapter.bindViewHolder(it, posicao) }.itemView
        } }
        val transparencias = { linhas().map { it.findViewById<View>(R.id.imgBandeira).alpha } }

        assertEquals(listOf(1f, 1f, 1f), transparencias())

        linhas()[1].findViewById<View>(R.id.linear_view).performClick()

        assertEquals(listOf(1), clicadas)
        // Selecting position 1 of three leaves it at 1f and drops the other two to 0.5f.
        assertEquals(listOf(0.5f, 1f, 0.5f), transparencias())
    }
}
