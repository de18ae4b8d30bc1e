/*
 * Stores the third value of each sensor reading in the shared TubeSettings.sensorAngle. Accuracy
 * changes are ignored.
 */
package com.talbevo.tunnel_money_free;

import android.hardware.SensorListener;

class SensorEventListener implements SensorListener {
	final SensorHelper	owner;

	SensorEventListener(SensorHelper sensorHelper) {
		this.owner = sensorHelper;
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		TubeSettings.sensorAngle = values[2];
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}
}
