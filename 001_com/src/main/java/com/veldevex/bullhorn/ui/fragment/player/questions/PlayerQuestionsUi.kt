package com.veldevex.bullhorn.ui.fragment.player.questions

import com.veldevex.bullhorn.domain.player.model.BulletinQuestion

/**
 * Defaults give an inactive, disabled panel with no questions until both player and bulletin data
 * have arrived.
 */
data class PlayerQuestionsUi(
    val isActive: Boolean = false,
    val isEnabled: Boolean = false,
    val items: List<BulletinQuestion> = listOf()
)
