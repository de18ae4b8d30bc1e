/*
 * Switches the orientation sensor on or off for one shared listener. Enabling registers it at game
 * rate and disabling unregisters it; readings then reach TubeSettings.sensorAngle.
 */
package com.talbevo.tunnel_money_free;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

public class SensorHelper {

	SensorManager	sensorManager;
	Context			context;

	public SensorHelper(Context context) {
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setSensorEnabled(boolean enabled) {
		if (enabled) {
			sensorManager.registerListener(sensorListener,
					SensorManager.SENSOR_ORIENTATION,
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			sensorManager.unregisterListener(sensorListener);
		}
	}

	/**
	 * Field initialisers run before the constructor body, so the listener exists before
	 * setSensorEnabled can be called.
	 */
	public SensorListener	sensorListener	= new SensorEventListener(this);

}
