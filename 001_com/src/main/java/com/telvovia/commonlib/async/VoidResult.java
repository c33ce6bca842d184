/*
 * Supplies one shared, eagerly created VoidResult; the private constructor keeps every caller on
 * this instance.
 */
package com.telvovia.commonlib.async;

import androidx.annotation.NonNull;

public class VoidResult {

    private static final VoidResult INSTANCE = new VoidResult();

    @NonNull
    public static VoidResult getInstance() {
        return INSTANCE;
    }

    private VoidResult() { }

}
