/*
 * Stores each location update in activity.userLocation, replacing the previous fix. Provider
 * status, enable and disable events are ignored.
 */
package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

class InitLocationListener(private val activity: HomeDeliveryActivity) : LocationListener {
    override fun onLocationChanged(location: Location) {
        activity.userLocation = location
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
}
