/*
 * Sealed root for preload payloads, so a `when` over its subtypes can be exhaustive.
 */
package com.veldevex.bullhorn.media.model

sealed interface PlayerPreloadData
