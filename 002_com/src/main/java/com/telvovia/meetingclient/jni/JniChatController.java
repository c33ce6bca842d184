/*
 * Sends chat messages through native calls and turns native callbacks into listener events posted
 * to mHandler. sendMessage gives each outbound message a new request id and keeps a duplicate
 * keyed by that id. It then chooses a private, broadcast or room native call and announces the
 * message as queued. Sent and failed callbacks look up the stored duplicate by id, remove it and
 * notify listeners. Received callbacks split compound text into separate inbound messages, and
 * chat-id callbacks store a changed id. Listeners are held through weak references, so one that
 * has been collected is skipped.
 */
package com.telvovia.meetingclient.jni;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.ArrayWithLongKey;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.ChatMessage;
import com.telvovia.meetingclient.jni.model.Session;

import java.lang.ref.WeakReference;

public class JniChatController extends JniController {

    /**
     * Every callback except onMessageQueued is invoked from a runnable posted to mHandler;
     * onMessageQueued runs on the thread that called sendMessage.
     */
    @UiThread
    public interface Listener {
        void onMessageReceived(@NonNull Attendee attendee, @NonNull Session session, @NonNull ChatMessage message);
        void onMessageQueued(@NonNull ChatMessage message);
        void onMessageSent(@NonNull ChatMessage message);
        void onMessageSendFailed(@NonNull ChatMessage message, int failure);
        void onChatIdUpdated(@NonNull String chatId);
    }

    /**
     * No-op adapter so listeners override only the callbacks they need.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onMessageReceived(@NonNull Attendee attendee, @NonNull Session session, @NonNull ChatMessage message) {
        }
        @Override
        public void onMessageQueued(@NonNull ChatMessage message) {
        }
        @Override
        public void onMessageSent(@NonNull ChatMessage message) {
        }
        @Override
        public void onMessageSendFailed(@NonNull ChatMessage message, int failure) {
        }
        @Override
        public void onChatIdUpdated(@NonNull String chatId) {
        }
    }

    private final JniHandler mHandler = new JniHandler();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Pending sends keyed by request id; an entry is removed on its first sent or failed callback.
     */
    private final ArrayWithLongKey<ChatMessage> mRequestsArray = new ArrayWithLongKey<>();

    /**
     * Pre-incremented before use, so the first request id is 1.
     */
    private int mRequestId = 0;
    private String mChatId = "";

    /**
     * Cleared after the first tracked send, so the usage event fires at most once per controller.
     */
    private boolean mTrackUsage = true;

    //-------------------------------------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------------------------------------

    public JniChatController(@NonNull JniMeetingClient client) {
        super(client);
    }

    public void destroy() {
        mListeners.clear();
        mHandler.destroy();
        bind(0);
    }

    public void addListener(@NonNull Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(@NonNull Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    //-------------------------------------------------------------------------------------------------------
    // Methods
    //-------------------------------------------------------------------------------------------------------

    @NonNull
    public String getChatId() {
        return mChatId;
    }

    public void sendMessage(@NonNull final ChatMessage message) {
        // Returns silently for an uninitialized controller or an inbound message; no request id is
        // consumed in that case.
        if (!isInitialized() || !message.isOutbound()) {
            return;
        }

        mRequestId++;
        final int requestId = mRequestId;
        // The result of message.duplicate() is stored, and the sent and failed listeners receive
        // that stored object rather than the caller's message.
        mRequestsArray.put(requestId, message.duplicate());

        // Broadcast destination types: -1 all, 1 moderators, 2 speakers, 4 listeners
        if (message.isBroadcast()) {
            if (message.isOutboundAll()) {
                jniSendBroadcastMessage(getJniObjectPtr(), -1, message.getMessage(), requestId);
            }
            else if (message.isOutboundModerators()) {
                jniSendBroadcastMessage(getJniObjectPtr(), 1, message.getMessage(), requestId);
            }
            else if (message.isOutboundSpeakers()) {
                jniSendBroadcastMessage(getJniObjectPtr(), 2, message.getMessage(), requestId);
            }
            else if (message.isOutboundListeners()) {
                jniSendBroadcastMessage(getJniObjectPtr(), 4, message.getMessage(), requestId);
            }
            else if (message.isOutboundSC()) {
                jniSendRoomMessage(getJniObjectPtr(), message.getRoomId(), message.getMessage(), requestId);
            }
        }
        else {
            jniSendPrivateMessage(getJniObjectPtr(), message.getRecipientId(), message.getMessage(), requestId);
        }

        // Queued listeners receive the caller's own message object.
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onMessageQueued(message);
            }
        }

        trackMessageSending();
    }

    private void trackMessageSending() {
        // Nothing is tracked when the meeting settings disable the tracker; otherwise mc_chat_send
        // is tracked on every send.
        if (getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
            final Tracker tracker = Tracker.getInstance();
            tracker.trackEvent("mc_chat_send");
            if (mTrackUsage) {
                mTrackUsage = false;
                tracker.trackEvent("mc_chat_usage");
            }
        }
    }

    //-------------------------------------------------------------------------------------------------------
    // JNI - Private
    //-------------------------------------------------------------------------------------------------------

    private native void jniSendPrivateMessage(long relativePtr, long destinationSessionId, String text, int msgRequestId);

    private native void jniSendBroadcastMessage(long relativePtr, int destinationType, String text, int msgRequestId);

    private native void jniSendRoomMessage(long relativePtr, int destinationSubconf, String text, int msgRequestId);

    //-------------------------------------------------------------------------------------------------------
    // JNI - Callbacks
    //-------------------------------------------------------------------------------------------------------

    private void jniOnMessageReceived(final long sessionId, final int type, final String message) {
        // Native callbacks only post work; every lookup and listener call happens in the posted
        // runnable.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // One native payload may contain several messages, and each becomes its own
                // ChatMessage.
                final String[] messages = ChatMessage.Utils.splitCompoundMessage(message);
                final Attendee attendee = getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(sessionId);
                final Session session = attendee != null ? attendee.findSessionBySessionId(sessionId) : null;
                String senderName = attendee != null ? attendee.getUIPrimaryIdentifier() : null;
                // With no matching session, the room id defaults to 0.
                final int roomId = session != null ? session.getSubConfAttributes().mSubConfNumber : 0;

                // Session and attendee should be either both null or both not null.
                Assert.ASSERT(attendee == null || session != null);

                // Covers both an unknown attendee (null name) and an empty identifier.
                if (TextUtils.isEmpty(senderName)) {
                    senderName = Application.getInstance().getString(R.string.anonymous);
                }

                for (String singleMessage : messages) {
                    final ChatMessage chatMessage = ChatMessage.createInboundMessage(sessionId, senderName, roomId, singleMessage, type, false);
                    // Messages from a session with no matching attendee and session are built but
                    // never delivered.
                    if (attendee != null && session != null) {
                        for (WeakReference<Listener> listenerRef : mListeners) {
                            final Listener listener = listenerRef.get();
                            if (listener != null) {
                                listener.onMessageReceived(attendee, session, chatMessage);
                            }
                        }
                    }
                }
            }
        });
    }

    private void jniOnMessageSent(final long msgRequestId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unknown or already-handled ids are ignored, so each request produces at most one
                // sent or failed event.
                final ChatMessage chatMessage = mRequestsArray.findItemByKey(msgRequestId);
                if (chatMessage != null) {
                    mRequestsArray.removeByKey(msgRequestId);
                    for (WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onMessageSent(chatMessage);
                        }
                    }
                }
            }
        });
    }

    private void jniOnMessageSendFailed(final long msgRequestId, final int error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same lookup-and-remove as for a sent message; the native error code is passed on
                // unchanged.
                final ChatMessage chatMessage = mRequestsArray.findItemByKey(msgRequestId);
                if (chatMessage != null) {
                    mRequestsArray.removeByKey(msgRequestId);
                    for (WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onMessageSendFailed(chatMessage, error);
                        }
                    }
                }
            }
        });
    }

    private void jniOnChatIdChanged(final String chatId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A repeated id causes no event; TextUtils.equals also treats two nulls as equal.
                if (!TextUtils.equals(mChatId, chatId)) {
                    mChatId = chatId;
                    for (WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onChatIdUpdated(chatId);
                        }
                    }
                }
            }
        });
    }
}
