package ralvirix.voceqpad.com.br.ralvirix.screens.detalhe_produto.view_model

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel

/**
 * State of the product dialog: whether the menu uses the INSALATA layout and the dialog's
 * arguments.
 */
class ProductDialogViewModel(
    val isInsalataMenu: Boolean,
    val arguments: Bundle?,
    application: Application
) : AndroidViewModel(application)
