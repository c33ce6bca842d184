/*
 * Link variant with a nullable web URL, told apart from ExternalWebLink only by its type.
 */
package com.veldevex.bullhorn.ui.model

data class InternalWebLink(
    val url: String?
) : Link()
