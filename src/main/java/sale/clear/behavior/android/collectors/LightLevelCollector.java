package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Ambient light in lux, from the light sensor.
 */
public class LightLevelCollector extends SensorCollector {
    public LightLevelCollector(Context context) {
        super(context, Sensor.TYPE_LIGHT, "light_level");
    }

    @Override
    double valueOf(float[] values) {
        return values[0];
    }
}
