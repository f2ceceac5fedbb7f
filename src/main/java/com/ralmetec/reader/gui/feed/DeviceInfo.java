/*
 * Builds a device identifier from the manufacturer, model and Android ID, joined by colons.
 */
package com.ralmetec.reader.gui.feed;

import android.content.Context;
import android.provider.Settings;

public final class DeviceInfo {
	
	public static String getDeviceId(Context context) {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The test is case-sensitive. Manufacturer "maker" with model "maker Z9" gives "Maker
		// Z9:<id>", and with model "Z9" gives "Maker:Z9:<id>".
		if (model.startsWith(manufacturer)) {
			return capitalize(model + ":" + androidId);
		} else {
			return capitalize(manufacturer) + ":" + model + ":" + androidId;
		}
	}

	/**
	 * Upper-cases only the first character; null or empty input gives an empty string.
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
}
