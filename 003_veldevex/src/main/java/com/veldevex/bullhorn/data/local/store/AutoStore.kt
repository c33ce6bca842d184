/*
 * Store that works under its own key prefix in the shared app preferences and adds no accessors.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences

class AutoStore(prefs: SharedPreferences, prefix: String) : BaseStore(prefs, prefix) {

    companion object
}
