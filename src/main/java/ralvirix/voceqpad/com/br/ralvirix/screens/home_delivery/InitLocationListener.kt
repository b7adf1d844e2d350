package ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

class InitLocationListener(private val activity: HomeDeliveryActivity) : LocationListener {
    override fun onLocationChanged(p0: Location) {
        // Keeps only the newest fix, overwriting earlier ones; provider changes are ignored.
        activity.userLocation = p0
    }

    override fun onStatusChanged(p0: String?, p1: Int, p2: Bundle?) {}

    override fun onProviderEnabled(p0: String) {}

    override fun onProviderDisabled(p0: String) {}
}
