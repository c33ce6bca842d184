/*
 * Bundles a user id and open context into a value that can go into a Parcel or through
 * kotlinx.serialization.
 */
package com.veldevex.bullhorn.ui.main.navigation.param

import android.os.Parcelable
import com.veldevex.bullhorn.domain.common.PageOpenContext
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * userId must be given; openContext falls back to PageOpenContext.Default when omitted.
 */
@Parcelize
@Serializable
class UserProfileParams(val userId: String, val openContext: PageOpenContext = PageOpenContext.Default) : Parcelable
