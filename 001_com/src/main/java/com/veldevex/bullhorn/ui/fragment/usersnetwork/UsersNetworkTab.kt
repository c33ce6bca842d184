/*
 * Defines the two tabs, each carrying a numeric index.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork

enum class UsersNetworkTab(val index: Int) {
    Users(0), Posts(1);

    companion object {
        /**
         * Looks up by declaration order, so it matches index only while each index equals its
         * ordinal; any index outside 0..1 throws.
         */
        fun value(index: Int) = UsersNetworkTab.values()[index]
    }
}
