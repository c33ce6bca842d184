/*
 * Sends chat messages through native calls and reports their progress to weak listeners. Each send
 * gets a rising request id, and a copy of the message is stored under it. The native callbacks for
 * receipt, success and failure are posted to a JniHandler, which builds or looks up the
 * ChatMessage and notifies listeners from there. Incoming messages are split into parts and tied
 * to the sender's attendee and session before listeners see them.
 */
package com.telvovia.meetingclient.jni;

import android.text.TextUtils;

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

    public interface Listener {

        void onMessageReceived(Attendee attendee, Session session, ChatMessage message);

        void onMessageQueued(ChatMessage chatMessage);

        void onMessageSent(ChatMessage chatMessage);

        void onMessageSendFailed(ChatMessage chatMessage, int reason);
    }

    public static class ListenerImpl implements Listener {

        @Override
        public void onMessageReceived(Attendee attendee, Session session, ChatMessage message) {
        }

        @Override
        public void onMessageQueued(ChatMessage chatMessage) {
        }

        @Override
        public void onMessageSent(ChatMessage message) {
        }

        @Override
        public void onMessageSendFailed(ChatMessage chatMessage, int reason) {
        }
    }

    /**
     * The native callbacks post their work here, so listener calls happen from this handler and
     * not on the calling thread.
     */
    private final JniHandler mHandler = new JniHandler();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Maps request id to a copy of the sent message. An entry is removed only when its sent or
     * failed callback arrives.
     */
    private final ArrayWithLongKey<ChatMessage> mRequestsArray = new ArrayWithLongKey<>();
    /**
     * Ids are pre-incremented, so the first request is 1.
     */
    private int mRequestId = 0;
    /**
     * This is true until the first send, so the usage event is tracked once per controller.
     */
    private boolean mTrackUsage = true;

    public JniChatController(JniMeetingClient client) {
        super(client);
    }

    /**
     * Listeners are cleared and the handler destroyed before bind(0), so posted callbacks have no
     * one left to notify.
     */
    public void destroy() {
        mListeners.clear();
        mHandler.destroy();
        bind(0);
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Messages are sent only when the controller is initialized and the message is outbound;
     * anything else is ignored. The stored duplicate is what later sent or failed callbacks
     * report, while onMessageQueued gets the caller's own object.
     */
    public void sendMessage(ChatMessage chatMessage) {
        if (isInitialized() && chatMessage.isOutbound()) {
            mRequestId++;
            mRequestsArray.put(mRequestId, chatMessage.duplicate());
            if (chatMessage.isBroadcast()) {
                if (chatMessage.isOutboundAll()) {
                    // Broadcast audiences are sent as the recipient codes -1, 1, 2 and 4. The
                    // isOutboundSC case goes by room id instead.
                    jniSendBroadcastMessage(getJniObjectPtr(), -1, chatMessage.getMessage(), mRequestId);
                } else if (chatMessage.isOutboundModerators()) {
                    jniSendBroadcastMessage(getJniObjectPtr(), 1, chatMessage.getMessage(), mRequestId);
                } else if (chatMessage.isOutboundSpeakers()) {
                    jniSendBroadcastMessage(getJniObjectPtr(), 2, chatMessage.getMessage(), mRequestId);
                } else if (chatMessage.isOutboundListeners()) {
                    jniSendBroadcastMessage(getJniObjectPtr(), 4, chatMessage.getMessage(), mRequestId);
                } else if (chatMessage.isOutboundSC()) {
                    jniSendRoomMessage(getJniObjectPtr(), chatMessage.getRoomId(), chatMessage.getMessage(), mRequestId);
                }
            } else {
                // A non-broadcast message goes privately to one recipient id.
                jniSendPrivateMessage(getJniObjectPtr(), chatMessage.getRecipientId(), chatMessage.getMessage(), mRequestId);
            }
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onMessageQueued(chatMessage);
                }
            }
            trackMessageSending();
        }
    }

    private void trackMessageSending() {
        // mc_chat_send is logged on every send, and mc_chat_usage only on the first.
        Tracker.getInstance().trackEvent("mc_chat_send");
        if (mTrackUsage) {
            mTrackUsage = false;
            Tracker.getInstance().trackEvent("mc_chat_usage");
        }
    }

    private native void jniSendPrivateMessage(long jniPtr, long recipientId, String message, int requestId);

    private native void jniSendBroadcastMessage(long jniPtr, int recipient, String message, int requestId);

    private native void jniSendRoomMessage(long jniPtr, int roomId, String message, int requestId);

    /**
     * The message text may hold several messages, and each part becomes its own inbound
     * ChatMessage.
     */
    private void jniOnMessageReceived(final long sessionId, int type, String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final String[] messages = ChatMessage.Utils.splitCompoundMessage(message);
                final Attendee attendee = getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(sessionId);
                final Session session = attendee != null ? attendee.findSessionBySessionId(sessionId) : null;
                // If the attendee is unknown or has an empty identifier, the anonymous string is
                // used as the name. The room id falls back to 0 when there is no session.
                String name = attendee != null ? attendee.getUIPrimaryIdentifier() : null;
                int roomId = session != null ? session.getSubConfAttributes().mSubConfNumber : 0;
                // Whenever an attendee is found, its session must be found too.
                Assert.ASSERT(attendee == null || session != null);
                if (TextUtils.isEmpty(name)) {
                    name = Application.getInstance().getString(com.veldevex.bullhorn.R.string.anonymous);
                }
                for (final String msg : messages) {
                    final ChatMessage chatMessage = ChatMessage.createInboundMessage(sessionId, name, roomId, msg, type, false);
                    // Listeners hear about a message only when both the attendee and the session
                    // were resolved. Messages from unknown session ids are built but never
                    // delivered.
                    if (attendee != null && session != null) {
                        for (final WeakReference<Listener> listenerRef : mListeners) {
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

    private void jniOnMessageSent(long requestId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Callbacks for ids that are no longer stored are ignored, so a second callback
                // for the same id notifies no one.
                final ChatMessage chatMessage = mRequestsArray.findItemByKey(requestId);
                if (chatMessage != null) {
                    mRequestsArray.removeByKey(requestId);
                    for (final WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onMessageSent(chatMessage);
                        }
                    }
                }
            }
        });
    }

    private void jniOnMessageSendFailed(long requestId, int errorCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Failed sends are handled like sent ones, and the native error code is passed
                // through unchanged.
                final ChatMessage chatMessage = mRequestsArray.findItemByKey(requestId);
                if (chatMessage != null) {
                    mRequestsArray.removeByKey(requestId);
                    for (final WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onMessageSendFailed(chatMessage, errorCode);
                        }
                    }
                }
            }
        });
    }
}
