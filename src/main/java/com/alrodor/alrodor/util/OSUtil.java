/*
 * Reads the device identifier from the telephony system service.
 */
package com.alrodor.alrodor.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

public class OSUtil {

	public static String getDeviceId(ContextWrapper ctx) {
		// Looks the service up through the wrapper's base context rather than the wrapper itself.
		TelephonyManager tm = (TelephonyManager) ctx.getBaseContext()
		        .getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

}
