/*
 * Lets catalog providers ask their owner to refresh one category's items.
 */
package com.veldevex.bullhorn.media.catalog

interface MediaCatalogCallback {
    fun requestInvalidate(category: String)
}
