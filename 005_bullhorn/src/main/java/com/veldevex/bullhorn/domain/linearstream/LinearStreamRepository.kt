/*
 * Declares a non-suspending lookup of the current linear stream, wrapped in Result.
 */
package com.veldevex.bullhorn.domain.linearstream

import com.veldevex.bullhorn.domain.linearstream.model.LinearStream

interface LinearStreamRepository {
    fun getCurrentLinearStream(): Result<LinearStream>
}
