/*
 * Base for navigation routes that are both serializable and parcelable, each carrying screen
 * parameters that default to empty.
 */
package com.veldevex.bullhorn.ui.main.navigation

import android.os.Parcelable
import com.veldevex.bullhorn.ui.main.navigation.param.MainScreenParams
import kotlinx.serialization.Serializable

@Serializable
abstract class BaseRoute(
    val screenParams: MainScreenParams = MainScreenParams(),
) : Parcelable
