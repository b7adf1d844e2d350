package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Movement from the accelerometer: how far the acceleration differs from gravity, in m/s2.
 */
public class MovementCollector extends SensorCollector {
    public MovementCollector(Context context) {
        super(context, Sensor.TYPE_ACCELEROMETER, "movement");
    }

    @Override
    double valueOf(float[] values) {
        double magnitude = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
        return Math.abs(magnitude - SensorManager.GRAVITY_EARTH);
    }
}
