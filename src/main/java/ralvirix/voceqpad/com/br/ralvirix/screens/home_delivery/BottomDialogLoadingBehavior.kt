/*
 * Returns the BottomSheetBehavior attached to activity.bottomSheetLoading on each call.
 * BottomSheetBehavior.from throws if that view carries no such behavior.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.internal.Lambda

class BottomDialogLoadingBehavior(private val activity: HomeDeliveryActivity) : Lambda<BottomSheetBehavior<View>>(0),
    Function0<BottomSheetBehavior<View>> {
    override fun invoke(): BottomSheetBehavior<View> {
        return BottomSheetBehavior.from(activity.bottomSheetLoading)

    }
}
