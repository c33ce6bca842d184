/*
 * Lets a view report a tapped link to whatever handles opening it.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.ui.model.Link

interface LinksCallback {
    fun onLinkPressed(link: Link)
}
