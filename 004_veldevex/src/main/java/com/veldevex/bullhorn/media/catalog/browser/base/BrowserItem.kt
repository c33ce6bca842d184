/*
 * Gives each browser item the uuid that Browser's lookups match on.
 */
package com.veldevex.bullhorn.media.catalog.browser.base

interface BrowserItem {
    val uuid: String
}
