// Stand-in for the Singular attribution SDK's Singular entry point (com.singular.sdk): a plain no-op.
package com.singular.sdk;

import android.content.Context;

public final class Singular {
    private Singular() {
    }

    /** Does nothing: no attribution service is contacted. */
    public static boolean init(Context context, SingularConfig config) {
        return true;
    }
}
