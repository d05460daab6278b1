/*
 * update reads the level, voltage and temperature from a battery broadcast, and the getters
 * convert the stored raw values.
 */
package com.mivitra.android.util;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery state from the last ACTION_BATTERY_CHANGED broadcast; all zero before the first.
 */
public final class BatteryInfo {

	private int level;

	private int voltage;

	/** Tenths of a degree Celsius, as the broadcast gives it. */
	private int temperature;

	public BatteryInfo() {
	}

	/**
	 * Reads the extras of an ACTION_BATTERY_CHANGED intent.
	 */
	public void update(Intent intent) {
		final int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer division scales the level to percent: raw 45 of scale 50 gives 90, and 1 of 3
		// gives 33. A missing scale counts as 100, and a scale of zero or below gives 0.
		level = scale > 0 ? rawLevel * 100 / scale : 0;
		voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
	}

	/**
	 * Charge in percent, 0-100.
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Voltage in mV.
	 */
	public int getVoltage() {
		return voltage;
	}

	/**
	 * Temperature in degrees Celsius.
	 */
	public float getTemperature() {
		return temperature / 10f;
	}

	/**
	 * Temperature in degrees Fahrenheit.
	 */
	public float getFahrenheit() {
		// 315 tenths gives 31.5 °C, which is 88.7 °F.
		return getTemperature() * 9f / 5f + 32f;
	}
}
