package com.telvovia.commonlib.io;

import android.os.Bundle;

/**
 * Puts one key/value entry into a Bundle, choosing the Bundle setter by the value's type.
 */
public interface BundleItemsPacker {

    void pack(Bundle bundle, String key, Object value);
}
