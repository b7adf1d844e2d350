/*
 * Checks that ProductDialogViewModelFactory builds a ProductDialogViewModel from the menu flag,
 * argument bundle and Application passed to its constructor, handing each back unchanged. It also
 * checks that the factory rejects any other ViewModel class.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto

import android.os.Bundle
import androidx.lifecycle.ViewModel
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.ProductDialogViewModel
import ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model.ProductDialogViewModelFactory

@RunWith(RobolectricTestRunner::class)
class ProductDialogViewModelFactoryTest {

    /**
     * Any ViewModel subclass other than ProductDialogViewModel; the factory must reject it rather
     * than build it.
     */
    class OutroViewModel : ViewModel()

    @Test
    fun criaProductDialogViewModelERecusaOutraClasse() {
        val app = RuntimeEnvironment.getApplication()
        val argumentos = Bundle().apply { putInt("produtoId", 7) }
        val fabrica = ProductDialogViewModelFactory(true, argumentos, app)

        val viewModel = fabrica.create(ProductDialogViewModel::class.java)
        assertTrue(viewModel.isInsalataMenu)
        assertSame(argumentos, viewModel.arguments)
        assertSame(app, viewModel.getApplication())

        /**
         * Asking the factory that has just built the dialog model for an unrelated class must fail
         * with IllegalArgumentException.
         */
        assertThrows(IllegalArgumentException::class.java) { fabrica.create(OutroViewModel::class.java) }
    }
}
