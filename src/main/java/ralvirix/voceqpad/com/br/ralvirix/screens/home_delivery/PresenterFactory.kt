package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.content.Context
import kotlin.jvm.internal.Lambda
import ralvirix.voceqpad.com.br.ralvirix.data.source.remote.ApiClient

class PresenterFactory(private val activity: HomeDeliveryActivity) :
    Lambda<HomeDeliveryPresenter>(0), Function0<HomeDeliveryPresenter> {
    /**
     * Builds a new ApiClient and presenter per call; the activity must implement HomeDeliveryView
     * or the cast throws.
     */
    override fun invoke(): HomeDeliveryPresenter {
        val presenter: HomeDeliveryPresenter
        val apiClient = ApiClient()
        apiClient.init(activity)
        presenter = HomeDeliveryPresenter(
            activity as HomeDeliveryContract.HomeDeliveryView,
            apiClient,
            activity as Context
        )

        return presenter
    }

}
