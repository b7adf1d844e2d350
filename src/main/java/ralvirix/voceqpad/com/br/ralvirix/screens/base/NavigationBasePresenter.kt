/*
 * Presenter for the navigation base that calls ApiClient and saves results through SharedLocalBD
 * using the nullable context it holds. verificarIdUsuarioOneSignal reads a locally stored id and
 * registers it remotely. loadValorIndiqueAmigos fetches the referral settings, stores them
 * locally, then calls view?.setValorIndique(), which does nothing once view is null.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.base

import android.content.Context

import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastrarIdOneSignal
import ralvirix.voceqpad.com.br.ralvirix.data.model.request.CadastroUsuarioRequest
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class NavigationBasePresenter(
    var context: Context?,
    override var view: NavigationBaseContract.UserView?,
    private val apiClient: ApiClient
) : NavigationBaseContract.UserActionsListener<NavigationBaseContract.UserView> {

    private var usuario: CadastroUsuarioRequest? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun verificarIdUsuarioOneSignal() {
        val idOneSignalUsuario = SharedLocalBD.getIdOneSignalUsuario(context)
        // Nothing is sent when no id is stored, and neither result callback reaches the view.
        if (idOneSignalUsuario.isNotEmpty()) {
            val request = CadastrarIdOneSignal(idOneSignalUsuario)
            apiClient.cadastroIdOneSignalUsuario(
                request,
                {

                },
                {

                }
            )
        }
    }

    override fun loadValorIndiqueAmigos() {
        apiClient.obterIndiqueAmigosValor({
            if (it.sucesso) {
                print("Ok")
                // Runs only when sucesso is true. A null valorIndicacao is stored as 0f, and null
                // type ids are stored as 1. All three values are saved before the view is
                // notified, so it can read the new values.
                SharedLocalBD.adicionarValorIndiqueAmigos(context, it.valorIndicacao?.toFloat() ?: 0f)
                SharedLocalBD.adicionarTipoIndiqueAmigos(context, it.tipoRecompensaIndicacaoId ?: 1)
                SharedLocalBD.adicionarTipoRecompensaIndicador(context, it.tipoValorCupomIndicadorId ?: 1)
                view?.setValorIndique()
            }
        }, {

        })
    }
}
