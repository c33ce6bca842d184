package com.veldevex.bullhorn.media.client.live.legacy.stream

// < 0 means the live moment
const val STREAM_PLAYER_LIVE_POS = -1
