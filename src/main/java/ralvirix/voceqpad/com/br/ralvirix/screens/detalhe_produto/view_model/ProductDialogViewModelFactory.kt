/*
 * Creates ProductDialogViewModel with values the default factory cannot supply: the isInsalataMenu
 * flag, the optional arguments Bundle and the Application.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ProductDialogViewModelFactory(private val isInsalataMenu: Boolean,
                                    private val arguments: Bundle?,
                                    val application: Application) :
    ViewModelProvider.AndroidViewModelFactory(application) {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This is true when modelClass is ProductDialogViewModel or one of its supertypes; any
        // other class throws.
        if (modelClass.isAssignableFrom(ProductDialogViewModel::class.java))
            return ProductDialogViewModel(isInsalataMenu, arguments, application) as T
        else
            throw IllegalArgumentException("Unknown ViewModel class")
    }
}
