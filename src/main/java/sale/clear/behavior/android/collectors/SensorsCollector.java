/*
 * Lists every sensor SensorManager reports when started, storing their count and each one's
 * SensorInfo text in one string.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

import sale.clear.behavior.android.collectors.sensors.SensorInfo;

/**
 * The device's sensors: their count and one SensorInfo string per sensor, joined with "|".
 */
public class SensorsCollector extends BaseCollector {
    public SensorsCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // Sensors are taken in the order getSensorList returns them.
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        StringBuilder list = new StringBuilder();
        for (Sensor sensor : sensors) {
            // A bar goes before every entry but the first, so three sensors give A|B|C with no
            // trailing bar.
            if (list.length() > 0) list.append('|');
            list.append(new SensorInfo(sensor).getInfo());
        }
        putVariable("sensors_count", String.valueOf(sensors.size()));
        putVariable("sensors", list.toString());
    }
}
