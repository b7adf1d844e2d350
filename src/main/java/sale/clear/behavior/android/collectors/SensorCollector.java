/*
 * Base for collectors that follow one sensor type: start records whether a default sensor of that
 * type exists and registers for it at normal delay. The subclass's valueOf reduces each reading to
 * one number, which updates a running count, sum and maximum, and stop unregisters. Accuracy
 * changes go to their own key.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import sale.clear.behavior.android.helpers.ConverterHelper;

/**
 * Listens to one sensor from start to stop and keeps the count, maximum and average of a value
 * taken from each reading, in the memory store under the given prefix.
 */
abstract class SensorCollector extends BaseCollector implements CollectorStop, SensorEventListener {
    private final int mSensorType;
    private final String mPrefix;
    private SensorManager mSensorManager;
    private long mSamples;
    private double mMax;
    /**
     * With mSamples, gives the average at every reading without keeping earlier values.
     */
    private double mSum;

    SensorCollector(Context context, int sensorType, String prefix) {
        super(context, false);
        mSensorType = sensorType;
        mPrefix = prefix;
    }

    /**
     * @return the value kept from one reading
     */
    abstract double valueOf(float[] values);

    @Override
    public void start() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(mSensorType);
        putVariable(mPrefix + "_sensor", ConverterHelper.ToBitString(sensor != null));
        // Without the sensor only _sensor is stored, and the statistic keys never appear.
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double value = valueOf(event.values);
        mSamples++;
        mSum += value;
        // The first sample sets the maximum outright, so the 0.0 default never beats negative
        // values; readings 2.0 then 5.0 give max 5.0 and average 7.0 / 2 = 3.5.
        mMax = mSamples == 1 ? value : Math.max(mMax, value);
        putVariable(mPrefix + "_samples", String.valueOf(mSamples));
        putVariable(mPrefix + "_max", String.valueOf(mMax));
        putVariable(mPrefix + "_avg", String.valueOf(mSum / mSamples));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        putVariable(mPrefix + "_accuracy", String.valueOf(accuracy));
    }
}
