/*
 * Passes the azimuth, the first value of each orientation reading, to the owning CompassForm's
 * showHeading; changes in accuracy are ignored.
 */
package com.example.mls.mdspaipan.luopan;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class CompassSensorListener implements SensorEventListener {
    public final CompassForm activity;

    public CompassSensorListener(CompassForm activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        activity.showHeading(event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
