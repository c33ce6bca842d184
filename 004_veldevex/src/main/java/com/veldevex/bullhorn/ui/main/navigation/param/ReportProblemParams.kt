/*
 * Bundles an optional user name and post link into a value that can go into a Parcel or through
 * kotlinx.serialization.
 */
package com.veldevex.bullhorn.ui.main.navigation.param

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so the class can be built with no arguments.
 */
@Parcelize
@Serializable
class ReportProblemParams(val userName: String? = null, val postLink: String? = null) : Parcelable
