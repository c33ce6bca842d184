/*
 * Caches the app config object alongside a format version stamp, so stored data written under
 * another version is treated as absent.
 */
package com.veldevex.bullhorn.data.local.store

import android.content.SharedPreferences
import com.veldevex.bullhorn.data.net.config.model.AppConfigDto

class ConfigStore(prefs: SharedPreferences, prefix: String) : BaseStore(prefs, prefix) {

    companion object {
        private const val KEY_APP_CONFIG = "app_config"
        private const val KEY_APP_CONFIG_VERSION = "app_config_version"
        /**
         * If this number is changed, existing caches read back as null.
         */
        private const val APP_CONFIG_VERSION = 1
    }

    /**
     * Returns null whenever the stored version is not 1, so callers must handle a missing config.
     */
    fun getAppConfig(): AppConfigDto? =
        if (getInt(KEY_APP_CONFIG_VERSION) != APP_CONFIG_VERSION) null
        else getObject(KEY_APP_CONFIG, AppConfigDto::class.java)

    fun updateAppConfig(config: AppConfigDto) {
        // The object is written first; the version stamp that marks it readable comes after.
        putObject(KEY_APP_CONFIG, config)
        putInt(KEY_APP_CONFIG_VERSION, APP_CONFIG_VERSION)
    }

}
