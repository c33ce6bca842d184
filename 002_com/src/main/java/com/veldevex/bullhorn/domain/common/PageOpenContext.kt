package com.veldevex.bullhorn.domain.common

/**
 * Where a profile or details page was opened from. It travels in intents, fragment arguments and
 * navigation params; the network gets it through toDto (only Search is sent).
 */
enum class PageOpenContext {
    Default,
    Search
}
