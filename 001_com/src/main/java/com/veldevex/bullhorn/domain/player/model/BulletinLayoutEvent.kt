/*
 * Describes a timed layout event with separate landscape, portrait and call-in layouts.
 */
package com.veldevex.bullhorn.domain.player.model

data class BulletinLayoutEvent(
        override val id: String,
        override val startAt: Int,
        override val endAt: Int?,
        val landscape: BulletinLayout?,
        val portrait: BulletinLayout?,
        val callIn: BulletinLayout?,
): BaseBulletinEvent() {
    /**
     * Picks by orientation only, so callIn is never returned; yields null when that orientation
     * has no layout.
     */
    fun getLayout(isLandscape: Boolean): BulletinLayout? {
        return if (isLandscape) landscape else portrait
    }
}
