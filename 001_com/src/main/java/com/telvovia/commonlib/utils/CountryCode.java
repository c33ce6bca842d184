/*
 * Guesses the user's country as an ISO code from telephony, falling back to the default locale,
 * and maps a code to a country name held in a string resource named country_ plus the upper-case
 * code.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryCode {

	public static String getCurrent(Context context) {
		
		String result = null;
		final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// GSM phones report the country of the network they are registered on; other phone
			// types use the SIM's country.
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				result = tm.getNetworkCountryIso();
			} else {
				result = tm.getSimCountryIso();
			}
			
			if (TextUtils.isEmpty(result)) {
				result = Locale.getDefault().getCountry();
			}
		} catch(Exception e) {
		}
		return result;
	}
	
	public static String getCountryNameFromResource(Context context, String isoCountryCode) {
		
		if (TextUtils.isEmpty(isoCountryCode)) {
			return null;
		}
		
		// Locale.US keeps upper-casing the same on every device, so "us" always becomes
		// country_US.
		final String resName = "country_" + isoCountryCode.toUpperCase(Locale.US);
		final Resources resources = context.getResources();
		final int resId = resources.getIdentifier(resName, "string", context.getPackageName());
		if (resId == 0) {
			return null;
		}
		
		final String countryNameFromResource = context.getString(resId);
		if (!TextUtils.isEmpty(countryNameFromResource)) {
			return countryNameFromResource;
		}
		return null;
	}
}
