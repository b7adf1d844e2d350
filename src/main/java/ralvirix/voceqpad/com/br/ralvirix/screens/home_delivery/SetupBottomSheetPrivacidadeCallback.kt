/*
 * When the privacy sheet is hidden, checks the presenter's listaPoliticas for an entry whose tipo
 * equals PoliticaEnum.Cookie.value. If one exists, the cookie sheet opens and the overlay stays
 * visible. Otherwise view_background is hidden.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.view.View
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ralvirix.voceqpad.com.br.ralvirix.R
import ralvirix.voceqpad.com.br.ralvirix.data.model.PoliticaEnum

class SetupBottomSheetPrivacidadeCallback(private val activity: HomeDeliveryActivity) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_HIDDEN -> {
                // A pending cookie policy opens its own sheet before the background is hidden
                val isCookieBottomSheetNeed = activity.presenter.listaPoliticas.find { it.tipo == PoliticaEnum.Cookie.value }
                // find returns the first match or null, so an empty listaPoliticas takes the else
                // branch.
                if (isCookieBottomSheetNeed != null) {
                    activity.openBottomSheetCookies()
                } else {
                    activity.findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
                }
            }
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
