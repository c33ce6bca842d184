/*
 * Reads SIM and network details from the Android TelephonyManager, and each public method returns
 * a fallback (null, 0 or false) when the context is null or any call throws. MCC and MNC come from
 * the network operator string when a ready GSM SIM supplies one, and otherwise from the resource
 * configuration.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils {

    /**
     * Returns the operator numeric string only for a GSM phone whose SIM is ready; other phone
     * types, other SIM states and exceptions all give null.
     */
    private static String getNetworkOperator(final Context context) {
        if (context != null) {
            try {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                final int phoneType = tm.getPhoneType();
                final boolean simIsReady = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
                if (simIsReady && (phoneType == TelephonyManager.PHONE_TYPE_GSM)) {
                    return tm.getNetworkOperator();
                }
            } catch (final Exception ignored) {
            }
        }
        return null;
    }

    public static int getMCC(final Context context) {
        if (context != null) {
            try {
                final String networkOperator = getNetworkOperator(context);
                // The first three digits are the MCC, so "310260" gives 310; a string of three or
                // fewer characters falls back to the configuration value.
                if (networkOperator != null && networkOperator.length() > 3) {
                    return Integer.parseInt(networkOperator.substring(0, 3));
                }
                return context.getResources().getConfiguration().mcc;
            } catch (final Exception ignored) {
            }
        }
        return 0;
    }

    public static int getMNC(final Context context) {
        if (context != null) {
            try {
                final String networkOperator = getNetworkOperator(context);
                // Everything after the first three digits is the MNC, so "310260" gives 260 and
                // "23415" gives 15.
                if (networkOperator != null && networkOperator.length() > 3) {
                    return Integer.parseInt(networkOperator.substring(3));
                }
                return context.getResources().getConfiguration().mnc;
            } catch (final Exception ignored) {
            }
        }
        return 0;
    }

    public static String getSimPhoneNumber(final Context context) {
        if (context != null) {
            try {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            } catch (final Exception ignored) {
            }
        }
        return null;
    }

    public static boolean isCallActive(final Context context) {
        if (context != null) {
            try {
                // Any state other than idle counts as active, ringing included.
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getCallState() != TelephonyManager.CALL_STATE_IDLE;
            } catch (final Exception ignored) {
            }
        }
        return false;
    }
}
