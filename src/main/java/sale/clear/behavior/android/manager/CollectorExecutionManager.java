package sale.clear.behavior.android.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import sale.clear.behavior.android.collectors.BaseCollector;
import sale.clear.behavior.android.collectors.ConnectionCollector;
import sale.clear.behavior.android.collectors.GeolocationCollector;
import sale.clear.behavior.android.collectors.NetworkLocationCollector;

/**
 * Decides which collectors BehaviorManager builds: a collector that needs a permission the app
 * does not hold is not required.
 */
final class CollectorExecutionManager {
    private static final Map<Class<?>, String> REQUIRED_PERMISSIONS = new HashMap<>();

    static {
        REQUIRED_PERMISSIONS.put(ConnectionCollector.class, Manifest.permission.ACCESS_NETWORK_STATE);
        REQUIRED_PERMISSIONS.put(NetworkLocationCollector.class, Manifest.permission.ACCESS_COARSE_LOCATION);
        REQUIRED_PERMISSIONS.put(GeolocationCollector.class, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private CollectorExecutionManager() {
    }

    static boolean isRequired(Class<?> clazz) {
        String permission = REQUIRED_PERMISSIONS.get(clazz);
        if (permission == null) return true;
        // Only a class is given, so the permission is checked in the context of the collectors
        // built last; without one it cannot be confirmed.
        Context context = BaseCollector.getLastContext();
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
