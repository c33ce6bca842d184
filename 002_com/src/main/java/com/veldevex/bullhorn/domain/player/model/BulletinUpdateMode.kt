package com.veldevex.bullhorn.domain.player.model

/**
 * Which bulletin includes a load asks for: PreShow while a live episode is still scheduled,
 * Normal once it runs.
 */
enum class BulletinUpdateMode {
    PreShow,
    Normal
}
