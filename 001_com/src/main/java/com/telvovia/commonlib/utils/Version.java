/*
 * Reads this app's version name and code from the PackageManager, and compares dotted numeric
 * version strings component by component.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class Version {

	public static String getVersionName(final Context context) {
		try {
			if (context != null) {
				// A null context or any failure, such as the package not being found, gives null
				// here and 0 in getVersionCode.
				final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				return pInfo.versionName;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public static int getVersionCode(final Context context) {
		try {
			if (context != null) {
				final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				return pInfo.versionCode;
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}

	public static boolean isVersionUpToDate(final String thisVersion, final String thatVersion, final int sequencesCountToCompare) {
		try {
			// Any exception, such as a non-numeric component, counts as not up to date; equal
			// versions count as up to date.
			final int result = compareVersions(thisVersion, thatVersion, sequencesCountToCompare);
			return (result >= 0);
		} catch (Exception e) {
			return false;
		}
	}

	public static int compareVersions(final String thisVersion, final String thatVersion, final int sequencesCountToCompare) throws Exception {
		if (sequencesCountToCompare > 0) {
			if (!TextUtils.isEmpty(thisVersion) && !TextUtils.isEmpty(thatVersion)) {
				final String[] thisVers = thisVersion.split("\\.");
				final String[] thatVers = thatVersion.split("\\.");
				// Compares at most sequencesCountToCompare components, with a missing one counted
				// as 0, so "1.2" equals "1.2.0"; parts compare as numbers, so "1.10" beats "1.9"
				// at a count of 2 but equals it at a count of 1.
				for (int i = 0; i < sequencesCountToCompare && (i < thisVers.length || i < thatVers.length); ++i) {
					// Integer.parseInt throws on a part like "2a", or on the empty part that
					// "1..2" splits into, and the exception reaches the caller.
					final int thisVer = (thisVers.length > i ? Integer.parseInt(thisVers[i]) : 0);
					final int thatVer = (thatVers.length > i ? Integer.parseInt(thatVers[i]) : 0);
					if (thisVer > thatVer) {
						return 1;
					} else if (thisVer < thatVer) {
						return -1;
					}
				}
				return 0;
			}
			// An empty side ranks below a non-empty one; two empty sides, or a count of zero or
			// less, give 0.
			if (TextUtils.isEmpty(thisVersion) && !TextUtils.isEmpty(thatVersion)) {
				return -1;
			}
			if (!TextUtils.isEmpty(thisVersion) && TextUtils.isEmpty(thatVersion)) {
				return 1;
			}
		}
		return 0;
	}
}
