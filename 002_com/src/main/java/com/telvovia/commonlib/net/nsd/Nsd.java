package com.telvovia.commonlib.net.nsd;

import android.os.Build;

/**
 * Network service discovery (NsdManager) as the NSD client and server use it: from Lollipop on.
 */
public final class Nsd {

    private Nsd() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
