/*
 * Passes the sent status of outgoing text messages to TextMessageManager. onReceive accepts only
 * broadcasts whose action matches the manager's sent-status action. It takes the TextMessage from
 * the extras and hands it over together with the broadcast's result code. The static helpers
 * register and unregister a receiver for that action at runtime.
 */
package com.telvovia.commonlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.telvovia.commonlib.messaging.TextMessage;
import com.telvovia.commonlib.messaging.TextMessageManager;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;

@SuppressWarnings("WeakerAccess")
public class TextMessageSentStatusReceiver extends BroadcastReceiver {

    private static final Log.Logger LOGGER = new Log.Logger(TextMessageSentStatusReceiver.class);
    public static final String EXTRA_TEXT_MESSAGE = "TEXT_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && TextUtils.equals(intent.getAction(), TextMessageManager.getInstance().getSentStatusBroadcastIntentAction())) {
                final Bundle extras = intent.getExtras();
                // When the extras bundle is missing, null is passed to the manager rather than
                // skipping the call.
                final TextMessage textMessage = extras != null ? (TextMessage) extras.getParcelable(EXTRA_TEXT_MESSAGE) : null;
                // getResultCode returns the outcome set by the sender of the broadcast, not a
                // value from the extras.
                TextMessageManager.getInstance().handleTextMessageSentStatus(textMessage, getResultCode());
            }
        } catch (Exception e) {
            LOGGER.e("onReceive", e);
        }
    }

    public static void registerTextMessagseSentStatusReceiver(final Context context, final BroadcastReceiver receiver) {
        final IntentFilter intentFilter = new IntentFilter();
        // The high priority places this receiver ahead of lower-priority ones when the broadcast
        // is ordered.
        intentFilter.setPriority(999);
        intentFilter.addAction(TextMessageManager.getInstance().getSentStatusBroadcastIntentAction());
        context.registerReceiver(receiver, intentFilter);
    }

    public static void unregisterTextMessagseSentStatusReceiver(final Context context, final BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                // Exceptions are swallowed, so unregistering a receiver that was never registered,
                // or unregistering it twice, has no effect.
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
    }
}
