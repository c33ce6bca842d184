/*
 * Toggles the mute state of the shared JniMuteController each time its broadcast arrives, and
 * builds the PendingIntent that sends that broadcast. The receiver does not read the Intent, so
 * each delivery is a plain toggle.
 */
package com.telvovia.meetingclient.jni.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Uuid;
import com.telvovia.meetingclient.jni.JniMuteController;

/*
 * Broadcast receiver to handle mute button state changes.
 */
public class JniMuteReceiver
        extends BroadcastReceiver {
    @Override
    public void onReceive(Context context,
                          Intent intent) {
        // The intent's contents are ignored, so two deliveries cancel each other out.
        JniMuteController.getInstance().toggleState();
    }

    /*
     * Gets broadcast pending intent
     */
    public static PendingIntent getPendingIntent() {
        // The request code comes from Uuid.genAbsIntUuid; FLAG_CANCEL_CURRENT cancels any matching
        // PendingIntent first, and FLAG_IMMUTABLE stops the holder from changing the wrapped
        // intent.
        return PendingIntent.getBroadcast(
                Application.getInstance(),
                Uuid.genAbsIntUuid(),
                new Intent(Application.getInstance(), JniMuteReceiver.class),
                (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
    }
}
