/*
 * Plays the device's default notification sound once through a Ringtone; from Lollipop on, the
 * sound is tagged with notification usage and the caller's legacy stream type. Any failure is
 * logged rather than thrown to the caller.
 */
package com.telvovia.commonlib.media;

import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Log;

public class AudioNotification {

    private final static Log.Logger LOGGER = new Log.Logger(AudioNotification.class);

    public static void playRingtone(int audioStreamType) {
        try {
            final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The ringtone is built with the application context; a null result or any other
            // exception lands in the catch block, which only logs it.
            final Ringtone ringtone = RingtoneManager.getRingtone(Application.getInstance(), uri);

            // Below Lollipop, no attributes are set and the Ringtone plays with its own defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
                attributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                attributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                attributesBuilder.setLegacyStreamType(audioStreamType);
                ringtone.setAudioAttributes(attributesBuilder.build());
            }
            ringtone.play();
        } catch (Exception ex) {
            LOGGER.e("Failed to play notification ringtone", ex);
        }
    }
}
