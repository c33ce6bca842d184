/*
 * Enumerates the four user item kinds: Default, Featured, Followed and Recent.
 */
package com.veldevex.bullhorn.ui.constants

enum class UserItemType {
    Default,
    Featured,
    Followed,
    Recent
}
