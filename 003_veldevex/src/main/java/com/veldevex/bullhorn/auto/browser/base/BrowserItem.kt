/*
 * Gives every browser item a uuid, which findItem matches on.
 */
package com.veldevex.bullhorn.auto.browser.base

interface BrowserItem {
    val uuid: String
}
