/*
 * Parcelable, serializable display flags for the main screen: bottom bar and player default to
 * shown, input-method resizing defaults to off.
 */
package com.veldevex.bullhorn.ui.main.navigation.param

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
class MainScreenParams(
    val showBottomBar: Boolean = true,
    val showPlayer: Boolean = true,
    val resizeWhenIme: Boolean = false,
) : Parcelable
