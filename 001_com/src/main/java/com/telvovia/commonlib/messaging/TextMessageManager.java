/*
 * Sends SMS text messages from a main-thread singleton and reports each message's progress to
 * weakly held listeners. sendTextMessage checks the message, reports ACCEPTED, and asks
 * PermissionsController for SEND_SMS with a copy of the message stored in a Bundle. The permission
 * listener takes that copy back and calls doSendTextMessage. It hands the text to SmsManager with
 * one broadcast PendingIntent per part, using the action set by setSentBroadcastIntentAction,
 * which must be set first. Whoever receives that broadcast passes its result code to
 * handleTextMessageSentStatus for the final state. Every notification is posted through mHandler
 * instead of being called directly.
 */
package com.telvovia.commonlib.messaging;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.permissions.PermissionsController;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.commonlib.utils.Uuid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TextMessageManager {

    /**
     * States are reported in order ACCEPTED, PROCESSED, then SENT or one of the NOT_SENT values;
     * PROCESSED only means SmsManager accepted the parts.
     */
    public static final int MSG_STATE_ACCEPTED = 0;
    public static final int MSG_STATE_PROCESSED = 1;
    public static final int MSG_STATE_SENT = 2;
    public static final int MSG_STATE_NOT_SENT_INTERNAL_ERROR = 3;
    public static final int MSG_STATE_NOT_SENT_NO_PERMISSIONS = 4;
    public static final int MSG_STATE_NOT_SENT_NO_SERVICE = 5;
    public static final int MSG_STATE_NOT_SENT_SERVICE_ERROR = 6;

    private static final String KEY_TEXT_MESSAGE = "TEXT_MESSAGE";

    /**
     * A random request id made once per process, used to match this class's permission requests in
     * onPermissionsReviewed.
     */
    private static final int PERMISSION_SEND_SMS = Uuid.genAbsIntUuid();
    private static final Log.Logger LOGGER = new Log.Logger(TextMessageManager.class);
    private static final TextMessageManager INSTANCE = new TextMessageManager();

    /**
     * new Handler() binds to the looper of the creating thread; the constructor asserts that
     * thread is the main one, so callbacks run on the main thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Weak references, so a listener that is never removed can still be garbage collected; cleared
     * entries are skipped when notifying.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private String mSentStatusBroadcastIntentAction = null;

    private TextMessageManager() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        PermissionsController.getInstance().addListener(mPermissionsControllerListener);
    }

    @NonNull
    public static TextMessageManager getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void setSentBroadcastIntentAction(String intentAction) {
        mSentStatusBroadcastIntentAction = intentAction;
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public String getSentStatusBroadcastIntentAction() {
        return mSentStatusBroadcastIntentAction;
    }

    public void sendTextMessage(final TextMessage textMessage) {
        try {
            // Assert.ASSERT returns the condition, so a failed check reaches the catch below and
            // is reported as NOT_SENT_INTERNAL_ERROR without ACCEPTED first.
            if (!Assert.ASSERT(!TextUtils.isEmpty(mSentStatusBroadcastIntentAction)
                    && textMessage != null
                    && textMessage.isValid())) {
                throw new IllegalArgumentException();
            }

            notifyListenersOnTextMessageStateChanged(textMessage, MSG_STATE_ACCEPTED);

            // Init bundle
            final Bundle bundle = new Bundle();
            // A duplicate is stored so that changes the caller makes to its own object after this
            // call do not reach the message being sent.
            bundle.putParcelable(KEY_TEXT_MESSAGE, textMessage.duplicate());

            // Don't send it now. Request permissions at first
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PermissionsController.getInstance().requestPermissions(
                            Application.getInstance().getActivities().getTopActivity(),
                            PERMISSION_SEND_SMS,
                            bundle,
                            Manifest.permission.SEND_SMS);
                }
            });

        } catch (Exception ex) {
            LOGGER.e("Failed to send text message", ex);
            notifyListenersOnTextMessageStateChanged(textMessage, MSG_STATE_NOT_SENT_INTERNAL_ERROR);
        }
    }

    private void doSendTextMessage(TextMessage textMessage) {
        try {
            // Checked again because the action or message may have changed while the permission
            // request was pending.
            if (TextUtils.isEmpty(mSentStatusBroadcastIntentAction)
                    || textMessage == null
                    || !textMessage.isValid()) {
                throw new IllegalArgumentException();
            }

            final SmsManager smsManager = SmsManager.getDefault();
            // divideMessage splits text too long for one SMS; each part gets its own sent intent,
            // so one broadcast per part can arrive, each carrying the whole message.
            final ArrayList<String> smsParts = smsManager.divideMessage(textMessage.getText());
            final ArrayList<PendingIntent> sentIntents = new ArrayList<>(smsParts.size());

            for (int i = 0; i < smsParts.size(); ++i) {
                final Intent intent = new Intent(mSentStatusBroadcastIntentAction).putExtra(KEY_TEXT_MESSAGE, textMessage);
                // A random request code per part, so the system does not reuse a PendingIntent
                // that carries another message's extras.
                final PendingIntent sentIntent = PendingIntent.getBroadcast(Application.getInstance(), Uuid.genAbsIntUuid(), intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                sentIntents.add(sentIntent);
            }

            // Sends to the uniform number, not the raw one; the null delivery intents mean no
            // delivery reports are requested.
            smsManager.sendMultipartTextMessage(textMessage.getRecipientUniformPhoneNumber(), null, smsParts, sentIntents, null);

            notifyListenersOnTextMessageStateChanged(textMessage, MSG_STATE_PROCESSED);

        } catch (Exception ex) {
            LOGGER.e("Failed to send text message", ex);
            notifyListenersOnTextMessageStateChanged(textMessage, MSG_STATE_NOT_SENT_INTERNAL_ERROR);
        }
    }

    /**
     * Meant to be called once per sent broadcast, with the result code that broadcast carried; a
     * multipart message can therefore produce several final states.
     */
    public void handleTextMessageSentStatus(TextMessage textMessage, int resultCode) {
        int state = MSG_STATE_NOT_SENT_INTERNAL_ERROR;

        switch (resultCode) {
            case Activity.RESULT_OK: {
                state = MSG_STATE_SENT;
                break;
            }

            case SmsManager.RESULT_ERROR_GENERIC_FAILURE: {
                state = MSG_STATE_NOT_SENT_SERVICE_ERROR;
                break;
            }

            // Radio off and no service both map to NO_SERVICE, while a null PDU and any unlisted
            // code map to INTERNAL_ERROR.
            case SmsManager.RESULT_ERROR_RADIO_OFF: {
                state = MSG_STATE_NOT_SENT_NO_SERVICE;
                break;
            }

            case SmsManager.RESULT_ERROR_NO_SERVICE: {
                state = MSG_STATE_NOT_SENT_NO_SERVICE;
                break;
            }

            case SmsManager.RESULT_ERROR_NULL_PDU: {
                state = MSG_STATE_NOT_SENT_INTERNAL_ERROR;
                break;
            }

            default: {
                state = MSG_STATE_NOT_SENT_INTERNAL_ERROR;
                break;
            }
        }

        notifyListenersOnTextMessageStateChanged(textMessage, state);
    }

    /**
     * The message and state are captured as final so the posted Runnable reports the values at the
     * time of the call, not later ones.
     */
    private void notifyListenersOnTextMessageStateChanged(final TextMessage textMessage, final int state) {
        // Notify listeners on main thread
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerRef : mListeners) {
                    Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onTextMessageStateChanged(textMessage, state);
                    }
                }
            }
        });
   }

    private final PermissionsController.Listener mPermissionsControllerListener = new PermissionsController.Listener() {
        @Override
        public void onPermissionsReviewed(int requestId, Bundle extras, String[] grantedPermissions) {
            // Other request ids belong to other users of PermissionsController and are ignored.
            if (requestId == PERMISSION_SEND_SMS) {
                // Get the message back
                TextMessage textMessage = (extras != null ? (TextMessage) extras.getParcelable(KEY_TEXT_MESSAGE) : null);

                // The message is null, which means that the input extra data is not correct
                if (textMessage == null) {
                    // Reported with a null message, since there is nothing to identify which send
                    // failed.
                    notifyListenersOnTextMessageStateChanged(null, MSG_STATE_NOT_SENT_INTERNAL_ERROR);

                } else if (PermissionsController.getInstance().isPermissionGranted(Manifest.permission.SEND_SMS)) {
                    // OK. Doing sending
                    doSendTextMessage(textMessage);

                } else {
                    notifyListenersOnTextMessageStateChanged(textMessage, MSG_STATE_NOT_SENT_NO_PERMISSIONS);
                }
            }
        }
    };

    /**
     * Callbacks are delivered through mHandler, on the main thread, after the call that caused
     * them has returned.
     */
    public interface Listener {
        /**
         * Invoked when the state of a text message changes.
         *
         * @param textMessage Text message
         * @param state State
         */
        void onTextMessageStateChanged(TextMessage textMessage, int state);
    }
}
