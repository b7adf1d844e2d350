package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.location.LocationManager;

/**
 * Coarse location from the network provider (cell towers and Wi-Fi). Needs ACCESS_COARSE_LOCATION.
 */
public class NetworkLocationCollector extends LocationCollector {
    public NetworkLocationCollector(Context context) {
        super(context, LocationManager.NETWORK_PROVIDER, "network_location");
    }
}
