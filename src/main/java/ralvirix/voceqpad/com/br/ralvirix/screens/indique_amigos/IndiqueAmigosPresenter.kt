package ralvirix.voceqpad.com.br.ralvirix.screens.indique_amigos

import ralvirix.voceqpad.com.br.ralvirix.data.model.response.ObterIndiqueAmigosResponse
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient

class IndiqueAmigosPresenter(
    override var view: IndiqueAmigosContract.IndiqueAmigosView?,
    private val apiClient: ApiClient
) : IndiqueAmigosContract.IndiqueAmigosPresenter<IndiqueAmigosContract.IndiqueAmigosView> {

    /**
     * Stays null until a load succeeds; a failed load keeps the previous value.
     */
    private var infos: ObterIndiqueAmigosResponse? = null

    @JvmName("obterView")
    private fun getView(): IndiqueAmigosContract.IndiqueAmigosView? {
        return view
    }

    /**
     * The view is looked up in each callback, so view calls are skipped if the view was cleared
     * meanwhile. Progress is hidden on both outcomes, the failure path shows no message, and infos
     * is stored before setupInfos because the view reads it through getInfos.
     */
    override fun obterInfos() {
        getView()?.showProgress(true)
        apiClient.obterIndiqueAmigos({
            getView()?.showProgress(false)
            infos = it
            getView()?.setupInfos()
        }, {
            getView()?.showProgress(false)
        })
    }

    override fun getInfos(): ObterIndiqueAmigosResponse? {
        return infos
    }
}
