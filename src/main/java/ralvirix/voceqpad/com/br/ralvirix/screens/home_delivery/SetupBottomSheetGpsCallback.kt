/*
 * Records the GPS sheet's state in activity.bottomSheetTriggerGps: true once the sheet expands,
 * false once it is hidden. Hiding also sets the view_background overlay and
 * bottom_sheet_localizacao to GONE.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.view.View
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ralvirix.voceqpad.com.br.ralvirix.R

class SetupBottomSheetGpsCallback(private val activity: HomeDeliveryActivity) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                // Only the hidden state clears the flag, so it stays true while the sheet is
                // collapsed or dragged.
                activity.bottomSheetTriggerGps = true
            }
            BottomSheetBehavior.STATE_HIDDEN -> {
                activity.findViewById<RelativeLayout>(R.id.view_background).visibility = View.GONE
                activity.findViewById<View>(R.id.bottom_sheet_localizacao).visibility = View.GONE
                activity.bottomSheetTriggerGps = false
            }
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
