/*
 * Toggles the shared JniMuteController mute state as queued JobIntentService work, giving the
 * toggle a service-based route as well as a broadcast one. getLaunchPendingIntent wraps the
 * service's launch intent through JobIntentServiceIntentReceiver, and onHandleWork performs the
 * toggle when the work runs.
 */
package com.telvovia.meetingclient.jni.services;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.receiver.JobIntentServiceIntentReceiver;
import com.telvovia.commonlib.utils.Runnables;
import com.telvovia.meetingclient.jni.JniMuteController;

/*
 * Service to handle mute button state changes.
 */
public class JniMuteService
        extends JobIntentService {
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // onHandleWork runs on the JobIntentService worker thread, so the toggle is wrapped in a
        // Runnable and passed to runOnMainThreadAndWait.
        new Runnables.Runnable() {
            @Override
            public void run() {
                JniMuteController.getInstance().toggleState();
            }
        }.runOnMainThreadAndWait();
    }

    /*
     * Creates intent to start the service
     */
    private static Intent getLaunchIntent() {
        // An explicit intent with no extras; onHandleWork does not read the intent anyway.
        return new Intent(Application.getInstance(), JniMuteService.class);
    }

    /*
     * Gets pending intent to start the service
     */
    public static PendingIntent getLaunchPendingIntent() {
        // The service class and its launch intent are handed to JobIntentServiceIntentReceiver,
        // which builds the PendingIntent.
        return JobIntentServiceIntentReceiver.getPendingIntent(
                JniMuteService.class, getLaunchIntent());
    }
}
