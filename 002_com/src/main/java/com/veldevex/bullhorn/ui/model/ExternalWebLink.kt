/*
 * Link variant with a nullable web URL, told apart from InternalWebLink only by its type.
 */
package com.veldevex.bullhorn.ui.model

data class ExternalWebLink(
    val url: String?
) : Link()
