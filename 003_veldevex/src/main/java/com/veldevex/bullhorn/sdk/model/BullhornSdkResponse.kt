/*
 * Splits a Result into a value and an exception; throwOnFailure rethrows any stored failure.
 */
package com.veldevex.bullhorn.sdk.model

class BullhornSdkResponse<T>(result: Result<T>) {
    val value: T? = result.getOrNull()
    val exception: Throwable? = result.exceptionOrNull()

    fun throwOnFailure() {
        if (exception != null) throw exception
    }
}
