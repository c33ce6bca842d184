/*
 * Turns taps on a radio item into player actions. The play button branches on the radio's current
 * player state, either opening the player or forwarding to the player repository. Opening first
 * checks network status and shows a connection-lost sheet instead when offline. The call button
 * dials only after call permission is granted.
 */
package com.veldevex.bullhorn.ui.callback

import androidx.fragment.app.FragmentActivity

import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerSourceContext
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.RadioPlayerOpenParams
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.status.StatusRepository
import com.veldevex.bullhorn.domain.status.model.NetworkStatus
import com.veldevex.bullhorn.permissions.PermissionsController
import com.veldevex.bullhorn.ui.activity.PlayerActivity
import com.veldevex.bullhorn.ui.bottom.connectionlost.ConnectionLostBottomSheet
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.utils.ParseUtils

class RadioCallbackImpl(
    private val activity: FragmentActivity,
    private val playerRepository: PlayerRepository,
    private val statusRepository: StatusRepository
) : RadioCallback {

    override fun onRadioPlayPressed(radio: Radio) {
        val playerState = radio.playerInfo.playerState
        // Idle opens the player; Playing, Paused and Ended all toggle through playPause; Failed
        // retries; any other state is ignored.
        when (playerState) {
            PlayerState.Idle -> {
                openPlayer(radio)
            }
            PlayerState.Playing,
            PlayerState.Paused,
            PlayerState.Ended -> {
                playerRepository.playPause()
            }
            PlayerState.Failed -> {
                playerRepository.retry()
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun onRadioCallPressed(phoneNumber: String) {
        // Dialing happens only inside the permission result callback, so a denied request does
        // nothing.
        PermissionsController.requestCallPermission(activity) { isGranted ->
            if (isGranted) {
                ShareUtils.callPhoneNumber(activity, ParseUtils.digitsOnly(phoneNumber))
            }
        }
    }

    private fun openPlayer(radio: Radio) {
        if (statusRepository.networkStatus == NetworkStatus.Unavailable) {
            ConnectionLostBottomSheet.show(activity.supportFragmentManager)
        } else {
            // The repository is handed the radio id with App as its source context before
            // PlayerActivity starts.
            val params = RadioPlayerOpenParams(radio.id)
            playerRepository.openRadio(params, PlayerSourceContext.App)
            PlayerActivity.start(activity)
        }
    }

}
