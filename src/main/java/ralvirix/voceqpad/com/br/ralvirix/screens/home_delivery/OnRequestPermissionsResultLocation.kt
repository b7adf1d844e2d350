/*
 * Passes each received Location unchanged to the activity's convertLatLongAndAccessDataFromUser
 * and does no other work.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.location.Location
import kotlin.jvm.internal.Lambda

class OnRequestPermissionsResultLocation(private val activity: HomeDeliveryActivity) :
    Lambda<Unit>(1), Function1<Location, Unit> {
    override fun invoke(location: Location) {
        activity.convertLatLongAndAccessDataFromUser(location)
    }
}
