package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.location.LocationManager;

/**
 * Precise location from the GPS provider. Needs ACCESS_FINE_LOCATION.
 */
public class GeolocationCollector extends LocationCollector {
    public GeolocationCollector(Context context) {
        super(context, LocationManager.GPS_PROVIDER, "geo");
    }
}
