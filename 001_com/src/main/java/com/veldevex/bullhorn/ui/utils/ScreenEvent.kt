/*
 * Singleton screen events for network errors and for initialization.
 */
package com.veldevex.bullhorn.ui.utils

sealed class ScreenEvent {

  object ShowNetworkError : ScreenEvent()

  object OnInitialized : ScreenEvent()
}
