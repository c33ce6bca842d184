/*
 * Navigation arguments for a category profile: a required id and title, passed through either
 * serialization or parceling.
 */
package com.veldevex.bullhorn.ui.main.navigation.param

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
class CategoryProfileParams(
    val categoryId: String,
    val title: String,
) : Parcelable
