/*
 * Sealed marker for preload data, so implementors must share this module and package.
 */
package com.veldevex.bullhorn.media.model

sealed interface PlayerPreloadData
