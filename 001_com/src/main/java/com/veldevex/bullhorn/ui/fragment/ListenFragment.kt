/*
 * Fills in the network identifiers that UsersNetworkFragment asks for, taking both the network and
 * the live network from BuildConfiguration.
 */
package com.veldevex.bullhorn.ui.fragment

import com.veldevex.bullhorn.config.BuildConfiguration
import com.veldevex.bullhorn.ui.fragment.usersnetwork.UsersNetworkFragment

class ListenFragment : UsersNetworkFragment() {

    override fun getNetworkId(): String = BuildConfiguration.networkId

    override fun getLiveNetworkId(): String = BuildConfiguration.liveNetworkId
}
