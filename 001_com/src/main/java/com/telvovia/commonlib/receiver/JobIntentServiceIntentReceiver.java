/*
 * Lets a JobIntentService be started from a PendingIntent. getPendingIntent packs the service
 * class name and its intent into a broadcast aimed at this receiver. onReceive unpacks both and
 * enqueues the intent as JobIntentService work.
 */
package com.telvovia.commonlib.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Uuid;

public class JobIntentServiceIntentReceiver extends BroadcastReceiver {

    public static final String EXTRA_SERVICE_CLASS = "SERVICE_CLASS";
    public static final String EXTRA_SERVICE_INTENT = "SERVICE_INTENT";

    private static final Log.Logger LOGGER = new Log.Logger(JobIntentServiceIntentReceiver.class);

    public JobIntentServiceIntentReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            try {
                final String serviceClassName = intent.getStringExtra(EXTRA_SERVICE_CLASS);
                final Intent serviceIntent = intent.getParcelableExtra(EXTRA_SERVICE_INTENT);
                // If either extra is missing, the broadcast is ignored without logging.
                if (serviceClassName != null && serviceIntent != null) {
                    try {
                        final Class<?> serviceClass = Class.forName(serviceClassName);
                        // The job id is the hash of the class name, so every enqueue for one
                        // service class uses the same id.
                        JobIntentService.enqueueWork(Application.getInstance(), serviceClass, serviceClassName.hashCode(), serviceIntent);
                    } catch (final Exception e) {
                        // Catches a class name that does not resolve and any failure to enqueue;
                        // the outer catch covers errors while reading the extras.
                        LOGGER.e("Failed to start intent service: " + intent);
                    }
                }
            } catch (final Exception e) {
                LOGGER.e("Failed to start intent service", e);
            }
        }
    }

    public static PendingIntent getPendingIntent(final Class<? extends JobIntentService> serviceClass,
                                                 final Intent intent) {

        // Takes its request code from Uuid.genAbsIntUuid; call the other overload with an explicit
        // code to control which existing PendingIntent gets replaced.
        return getPendingIntent(serviceClass, intent, Uuid.genAbsIntUuid());
    }

    public static PendingIntent getPendingIntent(final Class<? extends JobIntentService> serviceClass,
                                                 final Intent intent,
                                                 final int requestCode) {

        final Intent initialIntent = new Intent(Application.getInstance(), JobIntentServiceIntentReceiver.class);
        initialIntent.putExtra(EXTRA_SERVICE_CLASS, serviceClass.getName());
        initialIntent.putExtra(EXTRA_SERVICE_INTENT, intent);
        // FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent for this request code
        // before creating the new one. FLAG_IMMUTABLE stops senders from filling in the wrapped
        // intent.
        return PendingIntent.getBroadcast(Application.getInstance(),
                requestCode, initialIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
