/*
 * Produces random UUID strings and integer values derived from UUID hash codes.
 */
package com.veldevex.bullhorn.utils

import java.util.UUID
import kotlin.math.abs

object Uuid {

    fun genUuid(): String = UUID.randomUUID().toString()

    fun genIntUuid(): Int = UUID.randomUUID().hashCode()

    fun genAbsIntUuid(): Int = abs(genIntUuid())
}
