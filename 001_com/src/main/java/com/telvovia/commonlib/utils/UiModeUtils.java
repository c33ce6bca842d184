/*
 * Reads the current UI mode type from UiModeManager to tell whether the device is in car mode or
 * in a mode the app allows.
 */
package com.telvovia.commonlib.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class UiModeUtils {

	public static boolean isCarUiModeActive(final Context context) {
		final int type = getUiModeType(context);
		return (type == Configuration.UI_MODE_TYPE_CAR);
	}

	public static boolean isUiModeAllowed(final Context context) {
		final int type = getUiModeType(context);
		// Undefined counts as allowed alongside normal; car and every other type do not.
		return (type == Configuration.UI_MODE_TYPE_NORMAL || type == Configuration.UI_MODE_TYPE_UNDEFINED);
	}

	private static int getUiModeType(final Context context) {
		final UiModeManager manager = ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE));
		// Without the service the device counts as normal: allowed and not in car mode.
		return ((manager != null) ? manager.getCurrentModeType() : Configuration.UI_MODE_TYPE_NORMAL);
	}
}
