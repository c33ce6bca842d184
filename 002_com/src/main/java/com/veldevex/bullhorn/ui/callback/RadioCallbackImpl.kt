/*
 * Handles radio taps: the play button acts on the radio's current player state, and the call
 * button dials the station after asking for permission. Starting playback first checks the
 * network, then asks the player repository to open the radio, and only opens the player screen if
 * that call returned true.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.R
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
import com.veldevex.bullhorn.ui.utils.ToastUtils
import com.veldevex.bullhorn.utils.ParseUtils

class RadioCallbackImpl(
    private val activity: BaseActivity,
    private val playerRepository: PlayerRepository,
    private val statusRepository: StatusRepository,
) : RadioCallback {
    override fun onRadioPlayPressed(radio: Radio) {
        // Playing, Paused and Ended toggle playback, Idle opens the player, and Failed retries.
        // Any other state is ignored.
        when (radio.playerInfo.playerState) {
            PlayerState.Playing,
            PlayerState.Paused,
            PlayerState.Ended,
            -> playerRepository.playPause()

            PlayerState.Idle -> openPlayer(radio)
            PlayerState.Failed -> playerRepository.retry()
            else -> Unit
        }
    }

    override fun onRadioCallPressed(phoneNumber: String) {
        // Nothing happens when permission is denied, and the callback runs only after the user
        // answers.
        PermissionsController.requestCallPermission(activity) { isGranted ->
            if (isGranted) {
                // Removes every non-digit character before dialing, so a number written with
                // spaces or dashes still works.
                val telephoneNumber = with(ParseUtils) { phoneNumber.digitsOnly() }
                ShareUtils.callPhoneNumber(activity, telephoneNumber)
            }
        }
    }

    private fun openPlayer(radio: Radio) {
        // Only an explicit Unavailable status blocks playback; every other status tries to open
        // the radio.
        when (statusRepository.networkStatus) {
            NetworkStatus.Unavailable -> {
                ConnectionLostBottomSheet.show(activity.supportFragmentManager)
            }

            else -> {
                val isPlayerOpened = playerRepository.openRadio(
                    RadioPlayerOpenParams(radio.id)
                )
                // If the repository refuses, a toast is shown and the player screen stays closed.
                if (!isPlayerOpened) {
                    ToastUtils.showMessage(activity, activity.getString(R.string.bh_player_unavailable))
                    return
                }
                openPlayerScreen()
            }
        }

    }

    /**
     * The player screen opens only from MainActivity; from any other activity the radio is opened
     * without showing the screen.
     */
    private fun openPlayerScreen() {
        when (activity) {
            is MainActivity -> activity.openPlayer()
            else -> Unit
        }
    }
}
