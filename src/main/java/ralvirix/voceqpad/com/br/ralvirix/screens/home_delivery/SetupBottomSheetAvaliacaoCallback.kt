/*
 * Hides the shared view_background overlay once the watched bottom sheet reaches the hidden state.
 * Every other state and all slide progress are ignored.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.view.View
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ralvirix.voceqpad.com.br.ralvirix.R

class SetupBottomSheetAvaliacaoCallback(private val activity: HomeDeliveryActivity) :
    BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            // If view_background is missing from the activity's layout, the lookup returns null
            // and this assignment throws.
            BottomSheetBehavior.STATE_HIDDEN -> activity.findViewById<RelativeLayout>(R.id.view_background).visibility =
                View.GONE
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {

    }
}
