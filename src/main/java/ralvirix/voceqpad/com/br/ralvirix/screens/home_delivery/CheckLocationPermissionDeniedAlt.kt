/*
 * When invoked, calls the presenter's dadosDeAcesso with empty bairro and cidade strings and the
 * tag "Home".
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import kotlin.jvm.internal.Lambda

class CheckLocationPermissionDeniedAlt(private val activity: HomeDeliveryActivity) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        val bairro = ""
        val cidade = ""
        activity.presenter.dadosDeAcesso(bairro, cidade, "Home")
    }
}
