/*
 * Timed bulletin event holding optional landscape, portrait and call-in layouts.
 */
package com.veldevex.bullhorn.domain.player.model

import kotlinx.serialization.Serializable

@Serializable
data class BulletinLayoutEvent(
    override val id: String,
    override val startAt: Int,
    override val endAt: Int?,
    val landscape: BulletinLayout?,
    val portrait: BulletinLayout?,
    val callIn: BulletinLayout?
) : BaseBulletinEvent(), java.io.Serializable {

    /**
     * Chooses by orientation only; callIn is never returned, and a missing layout yields null.
     */
    fun getLayout(isLandscape: Boolean): BulletinLayout? {
        return if (isLandscape) landscape else portrait
    }
}
