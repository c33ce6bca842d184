/*
 * Wraps a native soft-phone client in a Java object that holds the native pointer, sends call,
 * history, chat and phone-lookup requests to static native methods, and fans native callbacks out
 * to weakly held listeners. A client's lifecycle goes through native creation in the constructor,
 * then initialize, then connect. Each public request method from dispatchStateUpdate onward checks
 * the initialized flag and skips the native call when it is false. The nested Instance class keeps
 * at most one client in a static field, attaches its registered listeners to each new client, and
 * announces creation and destruction. Params, built through its Builder, carries the connection
 * and push settings, and each client keeps its own copy.
 */
package com.telvovia.meetingclient.jni;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;

public class JniSoftPhoneClient {
    /**
     * One logger per class, shared by every instance, used only for the create and destroy trace
     * lines.
     */
    private static final Log.Logger LOGGER = new Log.Logger(JniSoftPhoneClient.class);

    // private
    private final Handler mHandler = new Handler();
    /**
     * The client's own copy of the settings, made in the constructor; connect hands this object to
     * native code.
     */
    private final Params mParams;
    /**
     * Native handle returned by jniCreate; zero means native creation failed. It is final, so it
     * keeps its value even after jniDestroy, and only the flags below stop later calls from using
     * it.
     */
    private final long mJniClientPtr;
    /**
     * Entries are WeakReferences, so registering does not keep a listener alive; a listener that
     * nothing else holds is eventually skipped by the handlers.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    /**
     * True only between a successful jniCreate and destroy; initialize requires it.
     */
    private boolean mIsCreated = false;
    /**
     * Set by initialize and cleared by destroy; every request method from dispatchStateUpdate
     * onward requires it before touching the native pointer.
     */
    private boolean mIsInitialized = false;
    /**
     * Updated only by handleConnectionStateChange, so it reflects the last state the native side
     * reported.
     */
    private boolean mIsConnected;

    /**
     * Private, so clients come only from Instance.create, which also wires listeners and tears
     * down the previous client.
     */
    private JniSoftPhoneClient(@NonNull final Params params) {
        JniSoftPhoneClient.LOGGER.d("Creating jni soft phone client...");

        mIsConnected = false;
        // Copying means a later assign on the caller's Params does not change what this client
        // sends on connect.
        mParams = new Params(params);

        // Passing this lets the native layer hold a reference to this object and reach the private
        // jniOn callback methods through JNI.
        mJniClientPtr = jniCreate(this);
        // A zero pointer leaves mIsCreated false; the object still exists, but initialize fails
        // its guard and every later request is skipped.
        if (mJniClientPtr != 0) {
            mIsCreated = true;
        } else {
            Assert.ASSERT();
        }

        JniSoftPhoneClient.LOGGER.d("Jni soft phone client created");
    }

    /**
     * Called only through Instance.destroy. A second call is harmless because the created block is
     * skipped once mIsCreated is false.
     */
    private void destroy() {
        JniSoftPhoneClient.LOGGER.d("Destroying jni soft phone client...");

        // Native teardown and listener clearing happen only for a created client. A client whose
        // native creation failed skips this block and goes straight to removing handler callbacks.
        if (mIsCreated) {
            // Both flags are cleared before jniDestroy, so any later public call fails its guard
            // instead of passing the stale pointer back to native code.
            mIsCreated = false;
            mIsInitialized = false;
            // Listeners are dropped before the native teardown, so callbacks arriving after this
            // point reach no listener through this client.
            mListeners.clear();
            jniDestroy(mJniClientPtr);
        }

        // Passing null to removeCallbacksAndMessages removes every pending callback and message on
        // this handler, whether or not the native client was ever created.
        mHandler.removeCallbacksAndMessages(null);

        JniSoftPhoneClient.LOGGER.d("Jni soft phone client destroyed");
    }

    //
    // Internal accessors
    //

    boolean isInitialized() {
        // Checks the pointer as well as the flag, so a client whose native creation failed never
        // reports itself initialized.
        return mIsInitialized && (mJniClientPtr != 0);
    }

    void addListener(@NonNull final Listener listener) {
        // Registers on this client only. Instance.addListener also records the listener so that it
        // is reattached to later clients.
        Listeners.addWeakListener(listener, mListeners);
    }

    void removeListener(@NonNull final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    //
    // Public accessors
    //

    public Params getParams() {
        // Returns the client's own copy, not a new one, so calling assign on the result changes
        // what a later connect or reconnect would send.
        return mParams;
    }

    public boolean isConnected() {
        // False until the native side reports a connection state of 4, and false again after any
        // other state.
        return mIsConnected;
    }

    //
    // Public methods
    //

    public void initialize() {
        // Initialization proceeds only when Assert.ASSERT reports that the client was created;
        // otherwise the flag stays false and every later request is skipped.
        if (Assert.ASSERT(mIsCreated)) {
            // The flag is set before the native call, so any client method invoked while
            // jniInitialize is still running already passes the initialization guard.
            mIsInitialized = true;
            jniInitialize(mJniClientPtr);
        }
    }

    public void dispatchStateUpdate() {
        // Same guard pattern as every request method below: the native call happens only when
        // Assert.ASSERT(mIsInitialized) returns true, and nothing is sent otherwise.
        if (Assert.ASSERT(mIsInitialized)) {
            jniDispatchStateUpdate(mJniClientPtr);
        }
    }

    public void dispatchRefUpdate(long ref) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDispatchRefUpdate(mJniClientPtr, ref);
        }
    }

    /**
     * Sends the stored Params copy rather than taking new settings; to connect with different
     * settings, create a new client through Instance.create.
     */
    public void connect() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniConnect(mJniClientPtr, mParams);
        }
    }

    public void disconnect() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDisconnect(mJniClientPtr);
        }
    }

    public void reconnect() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniReconnect(mJniClientPtr);
        }
    }

    /**
     * Returns the native result when initialized, and 0 when the guard fails. A caller therefore
     * sees the same value for a blocked request as for a native zero result.
     */
    public long requestCall(long id) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniRequestCall(mJniClientPtr, id);
        }
        return 0;
    }

    /**
     * Like requestCall, returns 0 when not initialized; phoneNumber must be non-null, while
     * destValue may be null per its missing annotation.
     */
    public long startCall(@NonNull final String phoneNumber, int destType, String destValue) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniStartCall(mJniClientPtr, phoneNumber, destType, destValue);
        }
        return 0;
    }

    public void acceptCall(long callRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniAcceptCall(mJniClientPtr, callRef);
        }
    }

    public void endCall(long callRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniEndCall(mJniClientPtr, callRef);
        }
    }

    public void detachCall(long callRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDetachCall(mJniClientPtr, callRef);
        }
    }

    public void upgradeCallToMeeting(long callRef, String phoneNumber, String accessCode) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniUpgradeCallToMeeting(mJniClientPtr, callRef, phoneNumber, accessCode);
        }
    }

    public void markCallAsReviewed(long callRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniMarkCallAsReviewed(mJniClientPtr, callRef);
        }
    }

    public void markCallsAsReviewed() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniMarkCallsAsReviewed(mJniClientPtr);
        }
    }

    public void markVoicemailAsReviewed(long voicemailRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniMarkVoicemailAsReviewed(mJniClientPtr, voicemailRef);
        }
    }

    public void markVoicemailsAsReviewed() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniMarkVoicemailsAsReviewed(mJniClientPtr);
        }
    }

    public void deleteCall(long callRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeleteCall(mJniClientPtr, callRef);
        }
    }

    public void deleteCalls() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeleteCalls(mJniClientPtr);
        }
    }

    public void deleteVoicemail(long voicemailRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeleteVoicemail(mJniClientPtr, voicemailRef);
        }
    }

    public void deleteVoicemails() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeleteVoicemails(mJniClientPtr);
        }
    }

    public void deleteRecording(long recordingRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeleteRecording(mJniClientPtr, recordingRef);
        }
    }

    public void deleteRecordings() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeleteRecordings(mJniClientPtr);
        }
    }

    /**
     * Returns the native chat reference, or 0 when the client is not initialized.
     */
    public long createChat(@NonNull final String phoneNumber) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniCreateChat(mJniClientPtr, phoneNumber);
        }
        return 0;
    }

    /**
     * The chat is identified by a string id here, unlike the long references taken by the other
     * chat methods; the result is 0 when the guard fails.
     */
    public long requestChat(@NonNull final String id) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniRequestChat(mJniClientPtr, id);
        }
        return 0;
    }

    public long requestMessages(long chatRef, int count) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestMessages(mJniClientPtr, chatRef, count);
        }
        return 0;
    }

    public void sendMessage(long chatRef, @NonNull final String text) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSendMessage(mJniClientPtr, chatRef, text);
        }
    }

    public void setActiveChat(long ref) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetActiveChat(mJniClientPtr, ref);
        }
    }

    public void deleteChat(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeleteChat(mJniClientPtr, chatRef);
        }
    }

    public void deleteChatMessage(long chatRef, long messageRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeleteChatMessage(mJniClientPtr, chatRef, messageRef);
        }
    }

    public void lookupPhoneNumber(@NonNull final String phoneNumber, @NonNull final String mode) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniLookupPhoneNumber(mJniClientPtr, phoneNumber, mode);
        }
    }

    //
    // Handlers
    //

    private void handleConnectionStateChange(int state) {
        // State 4 is the connected state
        mIsConnected = (state == 4);

        // Updates mIsConnected before notifying, so a listener that calls isConnected from
        // onConnectionStateChanged already sees the new value.
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            // A cleared weak reference is skipped but left in the collection; only removeListener
            // or destroy takes entries out.
            if (listener != null) {
                listener.onConnectionStateChanged(state);
            }
        }
    }

    /**
     * Forwards type, code and message unchanged to each live listener; the client keeps no error
     * state of its own.
     */
    private void handleClientError(int type, int code, @NonNull final String message) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onClientError(type, code, message);
            }
        }
    }

    /**
     * Forwards the reason to each live listener without changing connection state; only
     * handleConnectionStateChange updates mIsConnected.
     */
    private void handleByeReceive(String reason) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onByeReceived(reason);
            }
        }
    }

    /**
     * Carries no data; listeners must query whatever they need after being told the subscription
     * changed.
     */
    private void handleSubscriptionChange() {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onSubscriptionChanged();
            }
        }
    }

    /**
     * Forwards all eleven call fields in the same order to Listener.onCallUpdated; when adding a
     * field, the native callback, this handler, the dispatcher and both Listener implementations
     * must change together.
     */
    private void handleCallUpdate(
            long ref,
            long id,
            boolean outbound,
            int state,
            String phoneNumber,
            String name,
            String voipSbc,
            String voipPhoneNumber,
            int destType,
            String destValue,
            String finishReason) {

        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onCallUpdated(ref, id, outbound, state, phoneNumber, name, voipSbc, voipPhoneNumber, destType, destValue, finishReason);
            }
        }
    }

    /**
     * The same array object is handed to every listener, so a listener that modifies it changes
     * what the listeners after it receive.
     */
    private void handleCallsUpdate(long[] calls) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onCallsUpdated(calls);
            }
        }
    }

    /**
     * Tells listeners that a reference is gone, so they can drop anything they keyed by it.
     */
    private void handleRefDestroy(long ref) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onRefDestroyed(ref);
            }
        }
    }

    /**
     * The three id arrays are passed through as received and shared by all listeners, like the
     * array in handleCallsUpdate.
     */
    private void handleHistoryUpdate(long ref, long[] calls, long[] recordings, long[] voicemails) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onHistoryUpdated(ref, calls, recordings, voicemails);
            }
        }
    }

    /**
     * Fans out one history call entry; time and duration are forwarded as received, with no unit
     * conversion here.
     */
    private void handleHistoryCallUpdate(long ref, int state, long time, int duration, boolean outbound, boolean reviewed, String phoneNumber, String name) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onHistoryCallUpdated(ref, state, time, duration, outbound, reviewed, phoneNumber, name);
            }
        }
    }

    private void handleHistoryRecordingUpdate(long ref, long time, int duration, String phoneNumber, String name, String url) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onHistoryRecordingUpdated(ref, time, duration, phoneNumber, name, url);
            }
        }
    }

    /**
     * Voicemail entries carry the reviewed flag that markVoicemailAsReviewed and
     * markVoicemailsAsReviewed act on.
     */
    private void handleHistoryVoicemailUpdate(long ref, long time, int duration, boolean reviewed, String phoneNumber, String name, String url, String transcriptUrl) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onHistoryVoicemailUpdated(ref, time, duration, reviewed, phoneNumber, name, url, transcriptUrl);
            }
        }
    }

    /**
     * The moreMessagesAvailable and fetchingMessages flags report paging state as received; the
     * client keeps no chat state between calls.
     */
    private void handleChatUpdate(long ref, String id, String phoneNumber, boolean moreMessagesAvailable, boolean fetchingMessages, int unreadMessagesCount, long accessTime, long[] messages) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onChatUpdated(ref, id, phoneNumber, moreMessagesAvailable, fetchingMessages, unreadMessagesCount, accessTime, messages);
            }
        }
    }

    /**
     * The chat list update carries its own moreAvailable and fetching flags, separate from the
     * per-chat message paging in handleChatUpdate.
     */
    private void handleChatsUpdate(long ref, long[] chats, boolean moreAvailable, boolean fetching) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onChatsUpdated(ref, chats, moreAvailable, fetching);
            }
        }
    }

    private void handleMessageUpdate(long ref, String id, String localPhoneNumber, String remotePhoneNumber, String text, boolean outbound, int status, String reason, long time) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onMessageUpdated(ref, id, localPhoneNumber, remotePhoneNumber, text, outbound, status, reason, time);
            }
        }
    }

    /**
     * Announces a single message by chat and message reference; the message's contents arrive
     * through handleMessageUpdate.
     */
    private void handleMessageReceive(long chatRef, long messageRef, boolean original, boolean outbound, boolean unread) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onMessageReceived(chatRef, messageRef, original, outbound, unread);
            }
        }
    }

    /**
     * Delivers the result of a lookupPhoneNumber request; the status string is passed on as
     * received.
     */
    private void handlePhoneNumberLookupCompletion(String phoneNumber, String matchedPhoneNumber, String status) {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onPhoneNumberLookupComplete(phoneNumber, matchedPhoneNumber, status);
            }
        }
    }

    //
    // Jni methods
    //

    private static native long jniCreate(JniSoftPhoneClient client);

    /**
     * Called only from destroy, after both flags are cleared, so no guarded request can run on
     * this pointer afterwards.
     */
    private static native void jniDestroy(long ptr);

    private static native void jniInitialize(long ptr);

    private static native void jniDispatchStateUpdate(long ptr);

    private static native void jniDispatchRefUpdate(long ptr, long ref);

    /**
     * Receives the Params object itself, so the native side reads the settings through its getters
     * or fields.
     */
    private static native void jniConnect(long ptr, Params params);

    private static native void jniDisconnect(long ptr);

    private static native void jniReconnect(long ptr);

    private static native long jniRequestCall(long ptr, long id);

    private static native long jniStartCall(long ptr, String phoneNumber, int destType, String destValue);

    /**
     * Returns a long, but acceptCall calls it as a statement and returns void.
     */
    private static native long jniAcceptCall(long ptr, long callRef);

    private static native long jniEndCall(long ptr, long callRef);

    private static native long jniDetachCall(long ptr, long callRef);

    private static native long jniUpgradeCallToMeeting(long ptr, long callRef, String phoneNumber, String accessCode);

    private static native long jniMarkCallAsReviewed(long ptr, long callRef);

    private static native long jniMarkCallsAsReviewed(long ptr);

    private static native long jniMarkVoicemailAsReviewed(long ptr, long voicemailRef);

    private static native long jniMarkVoicemailsAsReviewed(long ptr);

    private static native long jniDeleteCall(long ptr, long callRef);

    private static native long jniDeleteCalls(long ptr);

    private static native long jniDeleteVoicemail(long ptr, long voicemailRef);

    private static native long jniDeleteVoicemails(long ptr);

    private static native long jniDeleteRecording(long ptr, long recordingRef);

    private static native long jniDeleteRecordings(long ptr);

    private static native long jniCreateChat(long ptr, String phoneNumber);

    private static native long jniRequestChat(long ptr, String id);

    private static native long jniRequestMessages(long ptr, long chatRef, int count);

    private static native long jniSendMessage(long ptr, long chatRef, String text);

    private static native void jniSetActiveChat(long ptr, long chatRef);

    private static native long jniDeleteChat(long ptr, long chatRef);

    private static native long jniDeleteChatMessage(long ptr, long chatRef, long messageRef);

    private static native long jniLookupPhoneNumber(long ptr, String phoneNumber, String mode);

    //
    // Dispatchers
    //

    private void jniOnConnectionStateChanged(int state) {
        // Each private jniOn method only forwards its arguments to the matching handle method, so
        // changing a callback's signature means changing both layers and the Listener interface.
        handleConnectionStateChange(state);
    }

    private void jniOnClientError(int type, int code, String message) {
        handleClientError(type, code, message);
    }

    private void jniOnByeReceived(String reason) {
        handleByeReceive(reason);
    }

    private void jniOnSubscriptionChanged() {
        handleSubscriptionChange();
    }

    private void jniOnCallUpdated(
            long ref,
            long id,
            boolean outbound,
            int state,
            String phoneNumber,
            String name,
            String voipSbc,
            String voipPhoneNumber,
            int destType,
            String destValue,
            String finishReason) {

        // Parameter order must match handleCallUpdate exactly; both take two String and int
        // groups, so a swap would still compile.
        handleCallUpdate(ref, id, outbound, state, phoneNumber, name, voipSbc, voipPhoneNumber, destType, destValue, finishReason);
    }

    private void jniOnCallsUpdated(long[] calls) {
        handleCallsUpdate(calls);
    }

    private void jniOnHistoryUpdated(long ref, long[] calls, long[] recordings, long[] voicemails) {
        handleHistoryUpdate(ref, calls, recordings, voicemails);
    }

    private void jniOnHistoryCallUpdated(long ref, int state, long time, int duration, boolean outbound, boolean reviewed, String phoneNumber, String name) {
        handleHistoryCallUpdate(ref, state, time, duration, outbound, reviewed, phoneNumber, name);
    }

    private void jniOnHistoryRecordingUpdated(long ref, long time, int duration, String phoneNumber, String name, String url) {
        handleHistoryRecordingUpdate(ref, time, duration, phoneNumber, name, url);
    }

    private void jniOnHistoryVoicemailUpdated(long ref, long time, int duration, boolean reviewed, String phoneNumber, String name, String url, String transcriptUrl) {
        handleHistoryVoicemailUpdate(ref, time, duration, reviewed, phoneNumber, name, url, transcriptUrl);
    }

    private void jniOnChatUpdated(long ref, String id, String phoneNumber, boolean moreMessagesAvailable, boolean fetchingMessages, int unreadMessagesCount, long accessTime, long[] messages) {
        handleChatUpdate(ref, id, phoneNumber, moreMessagesAvailable, fetchingMessages, unreadMessagesCount, accessTime, messages);
    }

    private void jniOnChatsUpdated(long ref, long[] chats, boolean moreAvailable, boolean fetching) {
        handleChatsUpdate(ref, chats, moreAvailable, fetching);
    }

    private void jniOnMessageUpdated(long ref, String id, String localPhoneNumber, String remotePhoneNumber, String text, boolean outbound, int status, String reason, long time) {
        handleMessageUpdate(ref, id, localPhoneNumber, remotePhoneNumber, text, outbound, status, reason, time);
    }

    private void jniOnMessageReceived(long chatRef, long messageRef, boolean original, boolean outbound, boolean unread) {
        handleMessageReceive(chatRef, messageRef, original, outbound, unread);
    }

    private void jniOnPhoneNumberLookupComplete(String phoneNumber, String matchedPhoneNumber, String status) {
        handlePhoneNumberLookupCompletion(phoneNumber, matchedPhoneNumber, status);
    }

    /**
     * Declared last among the dispatchers but paired with handleRefDestroy, which sits among the
     * call handlers.
     */
    private void jniOnRefDestroyed(long ref) {
        handleRefDestroy(ref);
    }

    //
    // Instance
    //

    public static class Instance {
        /**
         * Holds the single current client; null before the first create and after destroy.
         */
        private static @Nullable JniSoftPhoneClient sJniClient = null;
        /**
         * Instance-level listeners, also weakly held, kept so that each new client can have them
         * attached in create.
         */
        private static final Listeners<WeakReference<InstanceListener>> sListeners = new Listeners<>();


        /**
         * Records the listener for future clients and, if a client exists, attaches it to that
         * client at once, so the listener receives the current client's events.
         */
        public static void addListener(@NonNull final InstanceListener listener) {
            Listeners.addWeakListener(listener, sListeners);
            if (sJniClient != null) {
                sJniClient.addListener(listener);
            }
        }

        /**
         * Removes the listener from both the static set and the current client, so it gets neither
         * lifecycle notices nor client events.
         */
        public static void removeListener(@NonNull final InstanceListener listener) {
            Listeners.removeWeakListener(listener, sListeners);
            if (sJniClient != null) {
                sJniClient.removeListener(listener);
            }
        }

        /**
         * The order is required: initialize needs the client to be created, and connect needs it
         * to be initialized. A failed native create leaves both later steps blocked.
         */
        public static JniSoftPhoneClient createAndConnect(@NonNull final Params params) {
            final JniSoftPhoneClient jniClient = create(params);
            jniClient.initialize();
            jniClient.connect();
            return jniClient;
        }

        /**
         * Returns the new client even if its native creation failed; callers can test
         * isInitialized after initialize to tell.
         */
        public static JniSoftPhoneClient create(@NonNull final Params params) {
            // Tears down any existing client first, so destroyed notifications are sent before
            // created ones and only one native client exists at a time.
            destroy();

            // The new client is stored before listeners are attached and notified, so get() inside
            // onJniSoftPhoneClientCreated returns it.
            sJniClient = new JniSoftPhoneClient(params);

            // Add listeners
            for (final WeakReference<InstanceListener> listenerRef : sListeners) {
                // Listeners are attached in one full pass before any creation notice, so a
                // listener reacting to the notice already receives the new client's events.
                final InstanceListener listener = listenerRef.get();
                if (listener != null) {
                    sJniClient.addListener(listener);
                }
            }

            // Notify
            for (final WeakReference<InstanceListener> listenerRef : sListeners) {
                final InstanceListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onJniSoftPhoneClientCreated(sJniClient);
                }
            }

            // Returns the same object that get() now returns.
            return sJniClient;
        }

        /**
         * Does nothing when no client exists, so no destroyed notice is sent twice in a row.
         */
        public static void destroy() {
            if (sJniClient != null) {
                // Client teardown clears that client's listeners; the static sListeners set is
                // left intact for the next create.
                sJniClient.destroy();
                // Cleared before notifying, so get() returns null inside
                // onJniSoftPhoneClientDestroyed.
                sJniClient = null;

                // Notify
                for (final WeakReference<InstanceListener> listenerRef : sListeners) {
                    final InstanceListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onJniSoftPhoneClientDestroyed();
                    }
                }
            }
        }

        /**
         * May return null; callers must check before using the result.
         */
        public static @Nullable JniSoftPhoneClient get() {
            return sJniClient;
        }

        /**
         * Private constructor: Instance holds only static state and is never instantiated.
         */
        private Instance() {
        }
    }

    //
    // Params
    //

    public static class Params {
        /**
         * All settings live in one Data object, so copying and comparing only have to handle that
         * one field.
         */
        private final Data mData;

        /**
         * Copy constructor: the new Params gets its own Data, so calling assign on either one
         * later does not affect the other.
         */
        public Params(@NonNull final Params params) {
            mData = new Data(params.mData);
        }

        /**
         * Used by Builder.build; copies the builder's Data so further setter calls on the builder
         * do not alter an already built Params.
         */
        private Params(@NonNull final Data data) {
            mData = new Data(data);
        }

        /**
         * Same as the public copy constructor; returns a new Params with its own Data.
         */
        public Params duplicate() {
            return new Params(this);
        }

        /**
         * Overwrites every field in place, which also changes the client's settings if this object
         * came from getParams.
         */
        public void assign(@NonNull final Params params) {
            mData.assign(params.mData);
        }

        public String getUrl() {
            return mData.mUrl;
        }

        public String getToken() {
            return mData.mToken;
        }

        public String getPhoneNumber() {
            return mData.mPhoneNumber;
        }

        public String getName() {
            return mData.mName;
        }

        public String getSubscriptionId() {
            return mData.mSubscriptionId;
        }

        public String getSubscriptionToken() {
            return mData.mSubscriptionToken;
        }

        public boolean getSubscriptionUpgraded() {
            return mData.mSubscriptionUpgraded;
        }

        public String getUserAgent() {
            return mData.mUserAgent;
        }

        public String getPushClientId() {
            return mData.mPushClientId;
        }

        public String getPushAppUuid() {
            return mData.mPushAppUuid;
        }

        public String getPushToken() {
            return mData.mPushToken;
        }

        /**
         * Returns true for the same object, false for null, and otherwise compares all eleven
         * settings.
         */
        public boolean equalsTo(@Nullable final Params params) {
            if (params == this) {
                return true;
            }
            if (params == null) {
                return false;
            }
            return mData.equalsTo(params.mData);
        }

        public static boolean equalsTo(@Nullable final Params params1, @Nullable final Params params2) {
            // Null-safe comparison: both null gives true; first null and second non-null gives
            // false; otherwise the instance method decides.
            return params1 != null ? params1.equalsTo(params2) : params2 == null;
        }

        /**
         * Mutable holder for the eleven settings; strings default to null and the upgrade flag
         * defaults to false.
         */
        private static class Data {
            private String mUrl = null;
            private String mToken = null;
            private String mPhoneNumber = null;
            private String mName = null;
            private String mSubscriptionId = null;
            private String mSubscriptionToken = null;
            private boolean mSubscriptionUpgraded = false;
            private String mUserAgent = null;
            private String mPushClientId = null;
            private String mPushAppUuid = null;
            private String mPushToken = null;

            private Data() {
            }

            private Data(final @NonNull Data data) {
                // Copying goes through assign, so adding a field to assign updates copying and
                // duplicate at the same time.
                assign(data);
            }

            /**
             * Copies each field one by one; a new field must be added here, in equalsTo and in the
             * Builder, or copies and comparisons will ignore it.
             */
            public void assign(final @NonNull Data data) {
                mUrl = data.mUrl;
                mToken = data.mToken;
                mPhoneNumber = data.mPhoneNumber;
                mName = data.mName;
                mSubscriptionId = data.mSubscriptionId;
                mSubscriptionToken = data.mSubscriptionToken;
                mSubscriptionUpgraded = data.mSubscriptionUpgraded;
                mUserAgent = data.mUserAgent;
                mPushClientId = data.mPushClientId;
                mPushAppUuid = data.mPushAppUuid;
                mPushToken = data.mPushToken;
            }

            public boolean equalsTo(@Nullable final Data data) {
                if (data == this) {
                    return true;
                }
                if (data == null) {
                    return false;
                }
                // Each string field is compared through TextUtils.equals and the upgrade flag with
                // ==; all eleven must match for the result to be true.
                return TextUtils.equals(mUrl, data.mUrl) &&
                        TextUtils.equals(mToken, data.mToken) &&
                        TextUtils.equals(mPhoneNumber, data.mPhoneNumber) &&
                        TextUtils.equals(mName, data.mName) &&
                        TextUtils.equals(mSubscriptionId, data.mSubscriptionId) &&
                        TextUtils.equals(mSubscriptionToken, data.mSubscriptionToken) &&
                        TextUtils.equals(mUserAgent, data.mUserAgent) &&
                        TextUtils.equals(mPushClientId, data.mPushClientId) &&
                        TextUtils.equals(mPushAppUuid, data.mPushAppUuid) &&
                        TextUtils.equals(mPushToken, data.mPushToken) &&
                        mSubscriptionUpgraded == data.mSubscriptionUpgraded;
            }
        }

        //
        // Builder
        //

        public static class Builder {
            /**
             * Starts from an empty Data, so any setting not set stays null, or false for the
             * upgrade flag.
             */
            private final Data mData = new Data();

            public Builder() {
            }

            /**
             * Each call returns a new Params holding its own copy, so one builder can produce
             * several independent Params objects.
             */
            public Params build() {
                return new Params(mData);
            }

            /**
             * Setters store values without checks and return the builder for chaining; null is
             * accepted for every string.
             */
            public Builder setUrl(String url) {
                mData.mUrl = url;
                return this;
            }

            public Builder setToken(String token) {
                mData.mToken = token;
                return this;
            }

            public Builder setPhoneNumber(String phoneNumber) {
                mData.mPhoneNumber = phoneNumber;
                return this;
            }

            public Builder setName(String name) {
                mData.mName = name;
                return this;
            }

            public Builder setSubscriptionId(String subscriptionId) {
                mData.mSubscriptionId = subscriptionId;
                return this;
            }

            public Builder setSubscriptionToken(String subscriptionToken) {
                mData.mSubscriptionToken = subscriptionToken;
                return this;
            }

            public Builder setSubscriptionUpgraded(boolean subscriptionUpgraded) {
                mData.mSubscriptionUpgraded = subscriptionUpgraded;
                return this;
            }

            public Builder setUserAgent(String userAgent) {
                mData.mUserAgent = userAgent;
                return this;
            }

            public Builder setPushClientId(String pushClientId) {
                mData.mPushClientId = pushClientId;
                return this;
            }

            public Builder setPushAppUuid(String pushAppUuid) {
                mData.mPushAppUuid = pushAppUuid;
                return this;
            }

            public Builder setPushToken(String pushToken) {
                mData.mPushToken = pushToken;
                return this;
            }
        }
    }

    //
    // Listeners
    //

    public static class ListenerImpl implements Listener {
        /**
         * No-op implementations of every Listener method, so a subclass overrides only the events
         * it cares about.
         */
        @Override
        public void onConnectionStateChanged(int state) {
        }

        @Override
        public void onClientError(int type, int code, String message) {
        }

        @Override
        public void onByeReceived(String reason) {
        }

        @Override
        public void onSubscriptionChanged() {
        }

        @Override
        public void onCallUpdated(long ref, long id, boolean outbound, int state, String phoneNumber, String name, String voipSbc, String voipPhoneNumber, int destType, String destValue, String finishReason) {
        }

        @Override
        public void onCallsUpdated(long[] calls) {
        }

        @Override
        public void onHistoryUpdated(long ref, long[] calls, long[] recordings, long[] voicemails) {
        }

        @Override
        public void onHistoryCallUpdated(long ref, int state, long time, int duration, boolean outbound, boolean reviewed, String phoneNumber, String name) {
        }

        @Override
        public void onHistoryRecordingUpdated(long ref, long time, int duration, String phoneNumber, String name, String url) {
        }

        @Override
        public void onHistoryVoicemailUpdated(long ref, long time, int duration, boolean reviewed, String phoneNumber, String name, String url, String transcriptUrl) {
        }

        @Override
        public void onChatUpdated(long ref, String id, String phoneNumber, boolean moreMessagesAvailable, boolean fetchingMessages, int unreadMessagesCount, long accessTime, long[] messages) {
        }

        @Override
        public void onChatsUpdated(long ref, long[] chats, boolean moreAvailable, boolean fetching) {
        }

        @Override
        public void onMessageUpdated(long ref, String id, String localPhoneNumber, String remotePhoneNumber, String text, boolean outbound, int status, String reason, long time) {
        }

        @Override
        public void onMessageReceived(long chatRef, long messageRef, boolean original, boolean outbound, boolean unread) {
        }

        @Override
        public void onPhoneNumberLookupComplete(String phoneNumber, String matchedPhoneNumber, String status) {
        }

        @Override
        public void onRefDestroyed(long ref) {
        }
    }

    //
    // InstanceListener
    //

    public static class InstanceListenerImpl implements InstanceListener {
        /**
         * No-op InstanceListener, covering both lifecycle notices and all client events;
         * subclasses override only what they need.
         */
        @Override
        public void onJniSoftPhoneClientCreated(JniSoftPhoneClient jniClient) {
        }

        @Override
        public void onJniSoftPhoneClientDestroyed() {
        }

        @Override
        public void onConnectionStateChanged(int state) {
        }

        @Override
        public void onClientError(int type, int code, String message) {
        }

        @Override
        public void onByeReceived(String reason) {
        }

        @Override
        public void onSubscriptionChanged() {
        }

        /**
         * Empty like the rest; the blank line inside changes nothing.
         */
        @Override
        public void onCallsUpdated(long[] calls) {

        }

        @Override
        public void onCallUpdated(long ref, long id, boolean outbound, int state, String phoneNumber, String name, String voipSbc, String voipPhoneNumber, int destType, String destValue, String finishReason) {
        }

        @Override
        public void onHistoryUpdated(long ref, long[] calls, long[] recordings, long[] voicemails) {
        }

        @Override
        public void onHistoryCallUpdated(long ref, int state, long time, int duration, boolean outbound, boolean reviewed, String phoneNumber, String name) {
        }

        @Override
        public void onHistoryRecordingUpdated(long ref, long time, int duration, String phoneNumber, String name, String url) {
        }

        @Override
        public void onHistoryVoicemailUpdated(long ref, long time, int duration, boolean reviewed, String phoneNumber, String name, String url, String transcriptUrl) {
        }

        @Override
        public void onChatUpdated(long ref, String id, String phoneNumber, boolean moreMessagesAvailable, boolean fetchingMessages, int unreadMessagesCount, long accessTime, long[] messages) {
        }

        @Override
        public void onChatsUpdated(long ref, long[] chats, boolean moreAvailable, boolean fetching) {
        }

        @Override
        public void onMessageUpdated(long ref, String id, String localPhoneNumber, String remotePhoneNumber, String text, boolean outbound, int status, String reason, long time) {
        }

        @Override
        public void onMessageReceived(long chatRef, long messageRef, boolean original, boolean outbound, boolean unread) {
        }

        @Override
        public void onPhoneNumberLookupComplete(String phoneNumber, String matchedPhoneNumber, String status) {
        }

        @Override
        public void onRefDestroyed(long ref) {
        }
    }

    //
    // Listener
    //

    public interface Listener {
        /**
         * Receives the raw state code; a state of 4 is the same value that sets the client's
         * connected flag.
         */
        void onConnectionStateChanged(int state);

        void onClientError(int type, int code, String message);

        void onByeReceived(String reason);

        void onSubscriptionChanged();

        /**
         * Call events arrive as two kinds: a list of call references here, and per-call details
         * through onCallUpdated.
         */
        void onCallsUpdated(long[] calls);

        /**
         * Parameter order matches the native callback and handleCallUpdate exactly;
         * implementations receive the values unchanged.
         */
        void onCallUpdated(
                long ref,
                long id,
                boolean outbound,
                int state,
                String phoneNumber,
                String name,
                String voipSbc,
                String voipPhoneNumber,
                int destType,
                String destValue,
                String finishReason);

        /**
         * Gives the reference lists for calls, recordings and voicemails; the entries' details
         * arrive through the three per-entry history callbacks below.
         */
        void onHistoryUpdated(long ref, long[] calls, long[] recordings, long[] voicemails);

        void onHistoryCallUpdated(long ref, int state, long time, int duration, boolean outbound, boolean reviewed, String phoneNumber, String name);

        void onHistoryRecordingUpdated(long ref, long time, int duration, String phoneNumber, String name, String url);

        void onHistoryVoicemailUpdated(long ref, long time, int duration, boolean reviewed, String phoneNumber, String name, String url, String transcriptUrl);

        void onChatUpdated(long ref, String id, String phoneNumber, boolean moreMessagesAvailable, boolean fetchingMessages, int unreadMessagesCount, long accessTime, long[] messages);

        void onChatsUpdated(long ref, long[] chats, boolean moreAvailable, boolean fetching);

        void onMessageUpdated(long ref, String id, String localPhoneNumber, String remotePhoneNumber, String text, boolean outbound, int status, String reason, long time);

        /**
         * The message body is not included; listeners match messageRef with data from
         * onMessageUpdated.
         */
        void onMessageReceived(long chatRef, long messageRef, boolean original, boolean outbound, boolean unread);

        void onPhoneNumberLookupComplete(String phoneNumber, String matchedPhoneNumber, String status);

        /**
         * Sent through handleRefDestroy when the native side reports a reference gone; listeners
         * should stop using that reference.
         */
        void onRefDestroyed(long ref);
    }

    //
    // Instance listener
    //

    public interface InstanceListener extends Listener {
        /**
         * Called from Instance.create after this listener has been attached to the new client, and
         * only while the listener is still reachable.
         */
        void onJniSoftPhoneClientCreated(JniSoftPhoneClient jniClient);

        /**
         * Called from Instance.destroy after the client is torn down and Instance.get() already
         * returns null.
         */
        void onJniSoftPhoneClientDestroyed();
    }
}
