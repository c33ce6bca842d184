/*
 * Handles taps on a radio item. The play button acts on the radio's current player state: it opens
 * the radio, toggles play and pause, or retries after a failure. Opening is blocked while the
 * network is unavailable, and the player screen is only shown when the host is a MainActivity. The
 * call button first asks for the call permission and dials only after it is granted.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.player.model.RadioPlayerOpenParams
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.status.StatusRepository
import com.veldevex.bullhorn.domain.status.model.NetworkStatus
import com.veldevex.bullhorn.permissions.PermissionsController
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.bottom.connectionlost.ConnectionLostBottomSheet
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.utils.ParseUtils

class RadioCallbackImpl(
    private val activity: BaseActivity,
    private val playerRepository: PlayerRepository,
    private val statusRepository: StatusRepository,
) : RadioCallback {

    override fun onRadioPlayPressed(radio: Radio) {
        // Any player state not listed here falls into the no-op branch, so the tap does nothing.
        when (radio.playerInfo.playerState) {
            PlayerState.Idle -> openPlayer(radio)
            // Playing, Paused and Ended all call the same playPause; what that does in each state
            // is left to the repository.
            PlayerState.Playing, PlayerState.Paused, PlayerState.Ended -> playerRepository.playPause()
            PlayerState.Failed -> playerRepository.retry()
            else -> {
                // no-op
            }
        }
    }

    override fun onRadioCallPressed(phoneNumber: String) {
        PermissionsController.requestCallPermission(activity) { isGranted ->
            if (isGranted) {
                // The number goes through ParseUtils.digitsOnly before dialing; if the permission
                // is denied, nothing is dialed.
                val validNumber = ParseUtils.digitsOnly(phoneNumber)
                ShareUtils.callPhoneNumber(activity, validNumber)
            }
        }
    }

    private fun openPlayer(radio: Radio) {
        // Only the Unavailable status stops the open; every other status goes on to openRadio.
        if (statusRepository.getNetworkStatus() == NetworkStatus.Unavailable) {
            ConnectionLostBottomSheet.show(activity.supportFragmentManager)
            return
        }

        playerRepository.openRadio(
            params = RadioPlayerOpenParams(
                radioId = radio.id,
            )
        )
        // The screen opens only after openRadio has been called, so it shows the radio that was
        // just requested.
        openPlayerScreen()
    }

    private fun openPlayerScreen() {
        // Any other activity type still has the radio opened in the repository, but no player
        // screen is shown.
        when (activity) {
            is MainActivity -> activity.openPlayer()
        }
    }

}
