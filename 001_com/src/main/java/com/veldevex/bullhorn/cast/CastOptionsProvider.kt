/*
 * Builds the options the Cast framework uses: the receiver application id comes from CastManager,
 * and the media notification gets rewind, play/pause, forward and stop-casting buttons. The
 * framework reads the class named by the OPTIONS_PROVIDER_CLASS_NAME manifest entry, the same key
 * CastController checks to decide whether casting is available. Seek buttons step 15 seconds, and
 * tapping the notification opens PlayerActivity.
 */
package com.veldevex.bullhorn.cast

import android.content.Context
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.player.PlayerActivity
import com.telvovia.commonlib.cast.CastManager
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(appContext: Context): CastOptions {
        val buttonActions: MutableList<String> = ArrayList()
        buttonActions.add(MediaIntentReceiver.ACTION_REWIND)
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK)
        buttonActions.add(MediaIntentReceiver.ACTION_FORWARD)
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING)
        // Indices into buttonActions for the compact view: 1 is ACTION_TOGGLE_PLAYBACK and 3 is
        // ACTION_STOP_CASTING, so reordering the adds above changes which buttons appear there.
        val compatButtonActionsIndices = intArrayOf(1, 3)

        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndices)
            .setSkipStepMs(15000)
            .setForwardDrawableResId(R.drawable.ic_notification_player_btn_seek_forward_15)
            .setRewindDrawableResId(R.drawable.ic_notification_player_btn_seek_backward_15)
            .setPlayDrawableResId(R.drawable.ic_notification_player_btn_play)
            .setPauseDrawableResId(R.drawable.ic_notification_player_btn_pause)
            .setTargetActivityClassName(PlayerActivity::class.java.name)
            .build()

        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()

        return CastOptions.Builder()
            .setReceiverApplicationId(CastManager.getAppId(appContext))
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Returning null adds no session providers besides the built-in Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
