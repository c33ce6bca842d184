package com.veldevex.bullhorn.system

import com.veldevex.bullhorn.media.catalog.MediaCategory
import com.veldevex.bullhorn.media.model.CatalogMediaId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The ids that the media catalog (Android Auto browsing) hands out and reads back: a show's, channel's or
 * category's list id names its provider and item, and a playable item's id carries the list it came from.
 */
class CatalogIdRulesTest {

    @Test
    fun listIdsNameTheirItemAndPlayableIdsTheirList() {
        assertEquals("u-1", MediaCategory.parseUser(MediaCategory.user("u-1")))
        assertEquals("ch-1", MediaCategory.parseChannel(MediaCategory.channel("ch-1")))
        assertEquals("cat-1", MediaCategory.parseCategory(MediaCategory.category("cat-1")))
        // a plain category or another kind's id is no show, channel or category id
        assertNull(MediaCategory.parseUser(MediaCategory.HOME))
        assertNull(MediaCategory.parseUser(MediaCategory.channel("u-1")))
        assertNull(MediaCategory.parseCategory(MediaCategory.channel("cat-1")))

        assertEquals("HOME" to "p-1", CatalogMediaId.parse(CatalogMediaId.create("p-1", "HOME")))
        assertEquals(null to "p-1", CatalogMediaId.parse(CatalogMediaId.create("p-1", null)))
        assertEquals("USER_ID_u-1" to "p-1", CatalogMediaId.parse("USER_ID_u-1%p-1%rest"))
    }
}
