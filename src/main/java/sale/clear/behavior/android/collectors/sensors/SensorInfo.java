/*
 * Builds one string that describes a hardware sensor by joining its properties in a fixed order
 * with no separators. Properties that the running API level lacks are left out, and a property
 * read that fails adds a default value instead.
 */
package sale.clear.behavior.android.collectors.sensors;

import android.hardware.Sensor;
import android.os.Build;

import sale.clear.behavior.android.helpers.Invoke;

public class SensorInfo {
    private final Sensor _sensor;

    public SensorInfo(Sensor sensor) {
        _sensor = sensor;
    }

    public String getInfo() {
        StringBuilder result = new StringBuilder();
        // Because nothing separates the fields, the same sensor gives a different string on
        // different API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result.append(Invoke.secureRun(_sensor::isWakeUpSensor, false));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result.append(Invoke.secureRun(_sensor::getId, 0));
            result.append(Invoke.secureRun(_sensor::isAdditionalInfoSupported, false));
            result.append(Invoke.secureRun(_sensor::isDynamicSensor, false));
        }

        result.append(Invoke.secureRun(_sensor::getName, ""));
        result.append(Invoke.secureRun(_sensor::getVendor, ""));
        result.append(Invoke.secureRun(_sensor::getVersion, 0));
        result.append(Invoke.secureRun(_sensor::getType, 0));
        result.append(Invoke.secureRun(_sensor::getResolution, 0.0F));
        result.append(Invoke.secureRun(_sensor::getMaximumRange, 0.0F));

        return result.toString();
    }
}
