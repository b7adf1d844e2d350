package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Rotation speed in rad/s from the gyroscope: a device held in a hand keeps turning slightly, one
 * lying still or emulated does not.
 */
public class HandMotionCollector extends SensorCollector {
    public HandMotionCollector(Context context) {
        super(context, Sensor.TYPE_GYROSCOPE, "hand_motion");
    }

    @Override
    double valueOf(float[] values) {
        return Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
    }
}
