/*
 * Sealed root of the link types, so a when over a Link can be exhaustive.
 */
package com.veldevex.bullhorn.ui.model

sealed class Link
