/*
 * Preload payload for a post; both fields default to null, so `PlayerPreloadPostData()` carries
 * neither.
 */
package com.veldevex.bullhorn.media.model

import com.veldevex.bullhorn.domain.player.model.Bulletin

data class PlayerPreloadPostData(val position: Int? = null, val bulletin: Bulletin? = null) :
    PlayerPreloadData
