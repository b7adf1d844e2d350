/*
 * Declares the navigation base MVP pair: the view shows a top message flagged as success or not
 * and reacts to registration and referral-value updates.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface NavigationBaseContract {
    interface UserView : View {
        fun showSenakBarTop(msg: String, sucess: Boolean)

        fun sucessCadastro()

        fun setValorIndique()
    }

    interface UserActionsListener<T : View> : Presenter<T> {
        fun verificarIdUsuarioOneSignal()

        fun loadValorIndiqueAmigos()
    }
}
