/*
 * Defines the contract between the referral screen and its presenter: the presenter loads and
 * holds the response, and the view renders it on request.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.indique_amigos

import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterIndiqueAmigosResponse
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.Presenter
import ralvirix.voceqpad.com.br.ralvirix.util.mvp.View

interface IndiqueAmigosContract {
    interface IndiqueAmigosPresenter<T: View>: Presenter<T> {
        fun obterInfos()
        /**
         * Null until a load succeeds.
         */
        fun getInfos(): ObterIndiqueAmigosResponse?
    }

    interface IndiqueAmigosView: View {
        fun setupInfos()
        fun showSnackBarTop(text: String, show: Boolean)
        fun showSenakBarTop(msg: String, sucess: Boolean)
        fun showProgress(show: Boolean)
    }
}
