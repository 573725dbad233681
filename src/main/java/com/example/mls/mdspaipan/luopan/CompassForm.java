/*
 * Shows the device heading and its 二十四山 mountain. onResume registers a CompassSensorListener on
 * the orientation sensor, and each reading goes to showHeading. onPause unregisters the listener,
 * so no readings arrive while the screen is paused.
 */
package com.example.mls.mdspaipan.luopan;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import com.example.mls.mdspaipan.R;

/** 罗盘: the heading the orientation sensor gives and its mountain of the 二十四山. */
public class CompassForm extends Activity {
    /** The 二十四山 clockwise from 子 (north), 15° each. */
    public static String[] mountains = {"子", "癸", "丑", "艮", "寅", "甲", "卯", "乙", "辰", "巽", "巳", "丙", "午", "丁", "未", "坤",
            "申", "庚", "酉", "辛", "戌", "乾", "亥", "壬"};
    public SensorManager sensorManager = null;
    public CompassSensorListener sensorListener = null;
    public TextView headingTv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        headingTv = (TextView) findViewById(R.id.compass_heading_tv);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorListener = new CompassSensorListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a device without this sensor nothing is registered, and the heading text keeps its
        // layout value.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
    }

    /** degrees: azimuth 0..360 from north. */
    public void showHeading(float degrees) {
        // The heading is rounded to one decimal, so 123.456 shows as 123.5. Adding 7.5 centres
        // each 15° sector on its mountain: 100° gives index 7, 乙, and 355° gives 24, which % 24
        // wraps back to 子.
        headingTv.setText(Math.round(degrees * 10) / 10f + "° " + mountains[(int) ((degrees + 7.5f) / 15f) % 24]);
    }
}
