/*
 * Builds the screen's HomeDeliveryPresenter around an ApiClient that is initialised with the
 * activity before the presenter receives it.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import kotlin.jvm.internal.Lambda
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient

class PresenterFactory(private val activity: HomeDeliveryActivity) :
    Lambda<HomeDeliveryPresenter>(0), Function0<HomeDeliveryPresenter> {
    /**
     * Builds a new ApiClient and presenter per call.
     */
    override fun invoke(): HomeDeliveryPresenter {
        val apiClient = ApiClient()
        apiClient.init(activity)
        // The activity fills both the first and the third constructor arguments.
        return HomeDeliveryPresenter(
            activity,
            apiClient,
            activity
        )
    }

}
