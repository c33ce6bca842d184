/*
 * Holds one API entry from the config response: an id and a url, both possibly null.
 */
package com.veldevex.bullhorn.data.net.config.model

data class AppConfigApiDto(
    val id: String?,
    val url: String?,
)
