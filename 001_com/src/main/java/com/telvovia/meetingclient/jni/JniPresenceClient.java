/*
 * Wraps a native presence and chat client in a Java object. Each public method checks the client's
 * lifecycle flags and forwards to a static native method together with the stored native pointer.
 * The private jniOn* methods, which no Java code in this class calls, receive events and fan them
 * out through handleX methods to weakly held listeners. The lifecycle is construct (jniCreate),
 * then initialize, then connect and the other calls, and it ends with destroy, which frees the
 * pointer and drops listeners. Instance keeps at most one client, re-attaching a static set of
 * InstanceListeners to each new one, and upload and download progress for each message passes
 * through its own TimedHandler.
 */
package com.telvovia.meetingclient.jni;

import android.os.Handler;

import com.telvovia.commonlib.kotlin.utils.TimedHandler;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.SparseArrayWithLongKey;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Callers cannot construct a client directly because the constructor is private; they go through
 * Instance.create or Instance.createAndConnect, which also register the instance listeners on it.
 */
public class JniPresenceClient {
    /**
     * Codes count up by one from 0x10000 (65536), so UNKNOWN is 65536 and AUTH_FAILED is 0x10006
     * (65542); this class forwards whatever code it gets to onClientError without comparing it to
     * any of them.
     */
    public static int ERR_CODE_UNKNOWN = 0x10000;
    public static int ERR_CODE_PROTOCOL = 0x10001;
    public static int ERR_CODE_FAILURE = 0x10002;
    public static int ERR_CODE_NOT_SUPPORTED = 0x10003;
    public static int ERR_CODE_ABORTED = 0x10004;
    public static int ERR_CODE_PANIC = 0x10005;
    public static int ERR_CODE_AUTH_FAILED = 0x10006;
    /**
     * 1 << 23 is 0x800000 (8388608), a single bit above every bit the 0x1000x codes use, so OR-ing
     * it with one of them keeps both readable, e.g. 0x800000 | 0x10001 = 0x810001.
     */
    public static int ERR_CODE_MASK_SERVER = 1 << 23;

    private final static Log.Logger LOGGER = new Log.Logger(JniPresenceClient.class);

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the client, and it
     * throws if that thread has none; every TimedHandler created below is built on it, and destroy
     * empties its queue.
     */
    private final Handler mHandler = new Handler();
    /**
     * The client's private copy of the constructor argument; getParams returns this very object,
     * and connect hands it to jniConnect.
     */
    private final Params mParams;
    /**
     * Native handle from jniCreate, passed as the first argument of every native call; zero means
     * creation failed, and the value never changes, not even in destroy.
     */
    private final long mJniClientPtr;
    /**
     * Maps a message ref to the TimedHandler for its upload progress; an entry is made on the
     * first state-1 event for that ref and removed when the ref reports any other state.
     */
    private final SparseArrayWithLongKey<TimedHandler> mUploaderProgressHandlers = new SparseArrayWithLongKey<>();
    /**
     * Same scheme as the upload map but kept separate, so one message ref can have an upload and a
     * download throttle at the same time without the two cancelling each other.
     */
    private final SparseArrayWithLongKey<TimedHandler> mDownloaderProgressHandlers = new SparseArrayWithLongKey<>();
    /**
     * Listeners are held through WeakReference, so one that nothing else references can be
     * collected and is then skipped by every handleX loop; owners must keep a strong reference for
     * as long as they want events.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * mIsCreated is true from a non-zero jniCreate until destroy, and mIsInitialized from
     * initialize until destroy; mIsConnected tracks the last connection state passed in.
     */
    private boolean mIsCreated = false;
    private boolean mIsInitialized = false;
    private boolean mIsConnected = false;

    /**
     * Params are copied before anything else, so a later assign on the caller's object does not
     * reach this client. If jniCreate returns 0, mIsCreated stays false and Assert.ASSERT() is
     * called; initialize tests that flag before it uses the pointer.
     */
    private JniPresenceClient(Params params) {
        LOGGER.d("Creating jni presence client...");
        mParams = new Params(params);
        mJniClientPtr = jniCreate(this);
        if (mJniClientPtr != 0) {
            mIsCreated = true;
        } else {
            Assert.ASSERT();
        }
        LOGGER.d("Jni presence client created");
    }

    /**
     * Called only from Instance.destroy. The flags and listeners are cleared before jniDestroy, so
     * after that every forwarding method fails its mIsInitialized check and any handleX loop finds
     * nobody. Clearing mIsCreated first makes the native free run at most once; a repeated call
     * only empties mHandler, the handler every TimedHandler here was built on.
     */
    private void destroy() {
        LOGGER.d("Destroying jni presence client...");
        if (mIsCreated) {
            mIsCreated = false;
            mIsInitialized = false;
            mListeners.clear();
            jniDestroy(mJniClientPtr);
        }
        mHandler.removeCallbacksAndMessages(null);
        LOGGER.d("Jni presence client destroyed");
    }

    /**
     * Package-private. Both parts of the test agree, because mIsInitialized can become true only
     * after mIsCreated, and that flag needs a non-zero pointer.
     */
    boolean isInitialized() {
        return mIsInitialized && (mJniClientPtr != 0);
    }

    /**
     * Package-private, so listeners are normally attached through Instance; the listener goes into
     * mListeners behind a WeakReference.
     */
    void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Hands out the internal copy itself, not a duplicate: calling assign on the result changes
     * what the next connect passes to jniConnect.
     */
    public Params getParams() {
        return mParams;
    }

    /**
     * Written only by handleConnectionStateChange, so it reflects the last state given to
     * jniOnConnectionStateChanged.
     */
    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Must run after a successful construction and before any forwarding method, since all of them
     * check mIsInitialized. The flag is set before jniInitialize, so a call that re-enters this
     * object during that native call already passes the checks. A second call is not blocked and
     * runs jniInitialize again.
     */
    public void initialize() {
        if (Assert.ASSERT(mIsCreated)) {
            mIsInitialized = true;
            jniInitialize(mJniClientPtr);
        }
    }

    /**
     * Like every forwarding method below, it reaches native code only when
     * Assert.ASSERT(mIsInitialized) returns true; otherwise nothing is sent, apart from whatever
     * the assert itself does.
     */
    public void dispatchStateUpdate() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDispatchStateUpdate(mJniClientPtr);
        }
    }

    /**
     * ref is a long handle like those delivered in the listener callbacks; this class passes it on
     * and never interprets it.
     */
    public void dispatchRefUpdate(long ref) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDispatchRefUpdate(mJniClientPtr, ref);
        }
    }

    /**
     * Sends mParams, so it picks up any assign made through getParams before this call;
     * createAndConnect calls initialize right before it so that the check passes.
     */
    public void connect() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniConnect(mJniClientPtr, mParams);
        }
    }

    /**
     * Does not touch mIsConnected; that flag changes only when a new connection state comes back
     * through jniOnConnectionStateChanged.
     */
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
     * code and text go to native code unchanged; the same pair later appears as statusCode and
     * statusText in onUserUpdated callbacks for users.
     */
    public void setStatus(int code, String text) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetStatus(mJniClientPtr, code, text);
        }
    }

    /**
     * Returns the native result, or 0 when the check fails, so a 0 alone does not tell a skipped
     * call apart from a native 0.
     */
    public long requestChat(String id) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniRequestChat(mJniClientPtr, id);
        }
        return 0;
    }

    /**
     * count is passed through with no range check; zero or negative values go to native code
     * unchanged.
     */
    public void requestChats(int count) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestChats(mJniClientPtr, count);
        }
    }

    /**
     * chatRef and count go to native code without validation; the check is only on the client's
     * own lifecycle.
     */
    public void requestMessages(long chatRef, int count) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestMessages(mJniClientPtr, chatRef, count);
        }
    }

    /**
     * Takes a chat ref, while the search and paging methods below take controller or context refs;
     * the listener methods onSearchControllerUpdated and onSearchContextUpdated carry refs of
     * those two kinds.
     */
    public void createMessagesSearchController(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniCreateMessagesSearchController(mJniClientPtr, chatRef);
        }
    }

    public void destroyMessagesSearchController(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDestroyMessagesSearchController(mJniClientPtr, chatRef);
        }
    }

    /**
     * text and count go to native code unchanged, against the controller ref given.
     */
    public void searchMessages(long controllerRef, String text, int count) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSearchMessages(mJniClientPtr, controllerRef, text, count);
        }
    }

    public void requestSearchMessages(long controllerRef, int count) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestSearchMessages(mJniClientPtr, controllerRef, count);
        }
    }

    /**
     * Needs both a controller ref and a message ref; the Behind and Ahead requests below then take
     * a context ref, matching the separate behind and ahead flags in onSearchContextUpdated.
     */
    public void createMessagesSearchContext(long controllerRef, long messageRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniCreateMessagesSearchContext(mJniClientPtr, controllerRef, messageRef);
        }
    }

    /**
     * Its parameter is a controller ref, not a context ref, and it is forwarded under that name to
     * the native method.
     */
    public void destroyMessagesSearchContext(long controllerRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDestroyMessagesSearchContext(mJniClientPtr, controllerRef);
        }
    }

    /**
     * Behind and Ahead are separate calls with the same shape, each sending a context ref and a
     * count.
     */
    public void requestSearchContextMessagesBehind(long contextRef, int count) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestSearchContextMessagesBehind(mJniClientPtr, contextRef, count);
        }
    }

    public void requestSearchContextMessagesAhead(long contextRef, int count) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestSearchContextMessagesAhead(mJniClientPtr, contextRef, count);
        }
    }

    /**
     * userRefs is passed as the same array object; the result is the native return value or 0 if
     * the check fails.
     */
    public long createChat(String title, long[] userRefs) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniCreateChat(mJniClientPtr, title, userRefs);
        }
        return 0;
    }

    /**
     * Returns a long like createChat, 0 when skipped.
     */
    public long createSmsChat(String phoneNumber) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniCreateSmsChat(mJniClientPtr, phoneNumber);
        }
        return 0;
    }

    /**
     * leaveChat and removeChat both take only the chat ref and differ only in the native method
     * they call.
     */
    public void leaveChat(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniLeaveChat(mJniClientPtr, chatRef);
        }
    }

    public void removeChat(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRemoveChat(mJniClientPtr, chatRef);
        }
    }

    /**
     * title is forwarded as given, null included.
     */
    public void setChatTitle(long chatRef, String title) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetChatTitle(mJniClientPtr, chatRef, title);
        }
    }

    public void setChatFavorite(long chatRef, boolean favorite) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetChatFavorite(mJniClientPtr, chatRef, favorite);
        }
    }

    public void setChatNotificationsEnabled(long chatRef, boolean enable) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetChatNotificationsEnabled(mJniClientPtr, chatRef, enable);
        }
    }

    /**
     * Returns null rather than an empty string when skipped, so callers must handle null as well
     * as whatever native code returns.
     */
    public String stringifyChatMembers(long chatRef,String delimiter, int maxCount) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniStringifyChatMembers(mJniClientPtr, chatRef, delimiter, maxCount);
        }
        return null;
    }

    /**
     * Unlike removeChatMembers, it also takes a title and returns a long, 0 when skipped.
     */
    public long addChatMembers(long chatRef, String title, long[] userRefs) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniAddChatMembers(mJniClientPtr, chatRef, title, userRefs);
        }
        return 0;
    }

    public void removeChatMembers(long chatRef, long[] userRefs) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRemoveChatMembers(mJniClientPtr, chatRef, userRefs);
        }
    }

    /**
     * quoteRef goes to native code as given, with no check on its value; the result is the native
     * return value or 0.
     */
    public long sendMessage(long chatRef, String text, long quoteRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniSendMessage(mJniClientPtr, chatRef, text, quoteRef);
        }
        return 0;
    }

    /**
     * file, name and type go to native code unchanged; progress for attachment transfers reaches
     * listeners only through the throttled jniOnUploaderStateUpdated path for message refs.
     */
    public long sendAttachment(long chatRef, String file, String name, int type) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniSendAttachment(mJniClientPtr, chatRef, file, name, type);
        }
        return 0;
    }

    /**
     * Takes a ref and a file path and returns nothing; download state for message refs reaches
     * listeners through jniOnDownloaderStateUpdated.
     */
    public void receiveAttachment(long ref, String file) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniReceiveAttachment(mJniClientPtr, ref, file);
        }
    }

    /**
     * reaction is an int code passed through unchanged; reactions come back as the reactionUserIds
     * and reactionCodes arrays of onMessageUpdated.
     */
    public void setMessageReaction(long chatRef, long messageRef, int reaction) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetMessageReaction(mJniClientPtr, chatRef, messageRef, reaction);
        }
    }

    public void editMessage(long chatRef, long messageRef, String text) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniEditMessage(mJniClientPtr, chatRef, messageRef, text);
        }
    }

    public void deleteMessage(long chatRef, long messageRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeleteMessage(mJniClientPtr, chatRef, messageRef);
        }
    }

    /**
     * timeout is forwarded unchanged; typing state comes back per member in onMemberUpdated.
     */
    public void sendTypingEvent(long chatRef, int timeout) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSendTypingEvent(mJniClientPtr, chatRef, timeout);
        }
    }

    public void setActiveChat(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetActiveChat(mJniClientPtr, chatRef);
        }
    }

    /**
     * Returns the native result, or 0 when the client is not initialized.
     */
    public long startCall(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniStartCall(mJniClientPtr, chatRef);
        }
        return 0;
    }

    /**
     * endCall, unlike leaveCall, also sends an int reason, forwarded unchanged.
     */
    public void endCall(long chatRef, int reason) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniEndCall(mJniClientPtr, chatRef, reason);
        }
    }

    public void leaveCall(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniLeaveCall(mJniClientPtr, chatRef);
        }
    }

    public void acceptCall(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniAcceptCall(mJniClientPtr, chatRef);
        }
    }

    public void declineCall(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeclineCall(mJniClientPtr, chatRef);
        }
    }

    /**
     * sessionId is forwarded as given, null included.
     */
    public void setCallSessionId(long chatRef, String sessionId) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetCallSessionId(mJniClientPtr, chatRef, sessionId);
        }
    }

    /**
     * mIsConnected is updated before any listener runs, so a listener that calls isConnected from
     * onConnectionStateChanged already sees the new value: state 5 gives true, any other value
     * such as 4 gives false.
     */
    private void handleConnectionStateChange(int state) {
        // State 5 means the connection is established
        mIsConnected = (state == 5);
        // Every handleX below uses this loop: a WeakReference whose listener was collected returns
        // null from get() and is skipped but stays in the set.
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onConnectionStateChanged(state);
            }
        }
    }

    /**
     * Passes userRef unchanged; this class does not store it.
     */
    private void handleConnectionEstablished(long userRef) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onConnectionEstablished(userRef);
            }
        }
    }

    /**
     * The value arrives as active and reaches listeners as the parameter they name connected; it
     * does not affect mIsConnected.
     */
    private void handleTransportStateChange(boolean active) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onTransportStateChanged(active);
            }
        }
    }

    /**
     * code is passed on as received; none of the ERR_CODE constants is applied here.
     */
    private void handleClientError(int code, String message) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onClientError(code, message);
            }
        }
    }

    /**
     * Forwards all ten values in the order onUserUpdated declares them.
     */
    private void handleUserUpdate(long userRef, long id, String meetingUrl, String name, String firstName,
                                  String lastName, String email, boolean favorite, int statusCode,
                                  String statusText) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onUserUpdated(userRef, id, meetingUrl, name, firstName, lastName, email,
                        favorite, statusCode, statusText);
            }
        }
    }

    /**
     * userRefs reaches every listener as the same array object, so a listener that changes it
     * affects the listeners after it in the loop.
     */
    private void handleUsersUpdate(long usersSetRef, long[] userRefs) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onUsersUpdated(usersSetRef, userRefs);
            }
        }
    }

    /**
     * Forwards seventeen positional values; several neighbours share a type (the boolean flags,
     * the long refs and times), so a reordering in the jniOn method, here or in Listener still
     * compiles but silently shifts values.
     */
    private void handleChatUpdate(long chatRef, String id, boolean group, boolean notificationsEnabled, String title,
                                  boolean favorite, long peerRef, long callRef, long messagesSearchControllerRef,
                                  boolean moreMessagesAvailable, boolean fetchingMessages, int unreadMessages, long accessTime,
                                  long mrsTime, long[] memberUserRefs, long[] guestUserRefs, long[] messageRefs) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onChatUpdated(chatRef, id, group, notificationsEnabled, title, favorite, peerRef, callRef,
                        messagesSearchControllerRef, moreMessagesAvailable, fetchingMessages, unreadMessages,
                        accessTime, mrsTime, memberUserRefs, guestUserRefs, messageRefs);
            }
        }
    }

    /**
     * Plain chats and conference chats come through two separate paths, this one and
     * handleConfChatsUpdate, with the same parameter shape.
     */
    private void handleChatsUpdate(long chatsSetRef, long[] chatRefs, boolean moreAvailable, boolean fetching) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onChatsUpdated(chatsSetRef, chatRefs, moreAvailable, fetching);
            }
        }
    }

    private void handleConfChatsUpdate(long confChatsSetRef, long[] confChatRefs, boolean moreAvailable, boolean fetching) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onConfChatsUpdated(confChatsSetRef, confChatRefs, moreAvailable, fetching);
            }
        }
    }

    /**
     * typing and mrsTime pass through unchanged per member ref.
     */
    private void handleMemberUpdate(long memberRef, long userRef, long mrsTime, boolean typing) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onMemberUpdated(memberRef, userRef, mrsTime, typing);
            }
        }
    }

    /**
     * id and defaultName may be any String the caller supplies, null included; nothing is checked.
     */
    private void handleGuestUpdate(long guestRef, String id, String defaultName) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onGuestUpdated(guestRef, id, defaultName);
            }
        }
    }

    /**
     * Forwards twenty-nine positional values, with long, int and String runs side by side, so any
     * change of order must be made the same way in jniOnMessageUpdated, here and in
     * Listener.onMessageUpdated, or values are silently misrouted.
     */
    private void handleMessageUpdate(long messageRef, long id, int type, int metaType, String text,
                                     String meta, long fromRef, long toRef, long peerRef,
                                     String guestName, boolean outbound, boolean guest, long time,
                                     long editTime, long[] reactionUserIds, int[] reactionCodes,
                                     long quoteFromRef, String quoteFromName, String quoteText,
                                     int attachmentType, String attachmentName, String attachmentUrl,
                                     long attachmentSize, int attachmentStatus, int callMeetingState,
                                     int callUserState, int callEndReason, int callDuration, String callRecordingUrl) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onMessageUpdated(messageRef, id, type, metaType, text, meta, fromRef, toRef,
                        peerRef, guestName, outbound, guest, time, editTime,
                        reactionUserIds, reactionCodes, quoteFromRef, quoteFromName, quoteText,
                        attachmentType, attachmentName, attachmentUrl, attachmentSize, attachmentStatus,
                        callMeetingState, callUserState, callEndReason, callDuration, callRecordingUrl);
            }
        }
    }

    /**
     * The three flags are passed on unchanged; this class keeps no count of unread messages.
     */
    private void handleMessageReceive(long chatRef, long messageRef, boolean original, boolean outbound, boolean unread) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onMessageReceived(chatRef, messageRef, original, outbound, unread);
            }
        }
    }

    /**
     * searchContextRef and messageRefs reach each listener as they arrived, the array being shared
     * across the loop.
     */
    private void handleSearchControllerUpdate(long controllerRef, boolean moreMessagesAvailable, boolean fetchingMessages,
                                              long searchContextRef, long[] messageRefs) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onSearchControllerUpdated(controllerRef, moreMessagesAvailable, fetchingMessages,
                        searchContextRef, messageRefs);
            }
        }
    }

    /**
     * The behind and ahead flags are distinct parameters of the same type, so their order must
     * match Listener.onSearchContextUpdated exactly.
     */
    private void handleSearchContextUpdate(long contextRef, boolean moreMessagesBehindAvailable,
                                           boolean moreMessagesAheadAvailable, boolean messageFetchingBehind,
                                           boolean messageFetchingAhead, long[] messageRefs) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onSearchContextUpdated(contextRef, moreMessagesBehindAvailable, moreMessagesAheadAvailable,
                        messageFetchingBehind, messageFetchingAhead, messageRefs);
            }
        }
    }

    /**
     * pin, accessCode and meetingId are Strings forwarded without change, in the order
     * Listener.onCallUpdated declares.
     */
    private void handleCallUpdate(long callRef, long id, int state, boolean outbound, boolean isJoined,
                                  boolean incoming, String meetingId, String accessCode, String pin) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onCallUpdated(callRef, id, state, outbound, isJoined, incoming, meetingId, accessCode, pin);
            }
        }
    }

    /**
     * handleCallStart and handleCallEnd carry the same pair, chat ref then call ref.
     */
    private void handleCallStart(long chatRef, long callRef) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onCallStarted(chatRef, callRef);
            }
        }
    }

    private void handleCallEnd(long chatRef, long callRef) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onCallEnded(chatRef, callRef);
            }
        }
    }

    /**
     * handleCallMove puts the call ref first, then the source and target chat refs, unlike the
     * other call handlers, which lead with the chat ref.
     */
    private void handleCallMove(long callRef, long fromChatRef, long toChatRef) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onCallMoved(callRef, fromChatRef, toChatRef);
            }
        }
    }

    /**
     * reason and text go to listeners unchanged.
     */
    private void handleCallFailure(long chatRef, long callRef, int reason, String text) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onCallFailed(chatRef, callRef, reason, text);
            }
        }
    }

    /**
     * Carries only the chat ref, with no call ref.
     */
    private void handleCallDeclined(long chatRef) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onCallDeclined(chatRef);
            }
        }
    }

    /**
     * Reached from jniOnUploaderStateUpdated either at once or later through a runnable posted by
     * a TimedHandler; listeners receive progress under the parameter name offset.
     */
    private void handleUploaderStateUpdate(long messageRef, int state, long progress) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onUploaderStateUpdated(messageRef, state, progress);
            }
        }
    }

    /**
     * Mirrors handleUploaderStateUpdate for downloads and is reached the same two ways from
     * jniOnDownloaderStateUpdated.
     */
    private void handleDownloaderStateUpdate(long messageRef, int state, long progress) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onDownloaderStateUpdated(messageRef, state, progress);
            }
        }
    }

    /**
     * The loop variable is r because ref is the value being forwarded.
     */
    private void handleRefDestroy(long ref) {
        for (WeakReference<Listener> r : mListeners) {
            final Listener listener = r.get();
            if (listener != null) {
                listener.onRefDestroyed(ref);
            }
        }
    }

    /**
     * Receives this client as holder; the constructor treats a 0 result as failure, and every
     * other native method takes the returned value as jniPtr.
     */
    private static native long jniCreate(JniPresenceClient holder);

    /**
     * Runs at most once per client, because destroy clears mIsCreated before calling it.
     */
    private static native void jniDestroy(long jniPtr);

    private static native void jniInitialize(long jniPtr);

    private static native void jniDispatchStateUpdate(long jniPtr);

    private static native void jniDispatchRefUpdate(long jniPtr, long ref);

    /**
     * Takes the whole Params object rather than separate fields.
     */
    private static native void jniConnect(long jniPtr, Params params);

    private static native void jniDisconnect(long jniPtr);

    private static native void jniReconnect(long jniPtr);

    private static native void jniSetStatus(long jniPtr, int code, String text);

    /**
     * Returns a long handed back to callers of requestChat.
     */
    private static native long jniRequestChat(long jniPtr, String id);

    private static native void jniRequestChats(long jniPtr, int count);

    private static native void jniRequestMessages(long jniPtr, long chatRef, int count);

    private static native void jniCreateMessagesSearchController(long jniPtr, long chatRef);

    private static native void jniDestroyMessagesSearchController(long jniPtr, long chatRef);

    private static native void jniSearchMessages(long jniPtr, long controllerRef, String text, int count);

    private static native void jniRequestSearchMessages(long jniPtr, long controllerRef, int count);

    private static native void jniCreateMessagesSearchContext(long jniPtr, long controllerRef, long messageRef);

    /**
     * Declared with a controller ref, matching the Java wrapper that calls it.
     */
    private static native void jniDestroyMessagesSearchContext(long jniPtr, long controllerRef);

    private static native void jniRequestSearchContextMessagesBehind(long jniPtr, long contextRef, int count);

    private static native void jniRequestSearchContextMessagesAhead(long jniPtr, long contextRef, int count);

    private static native long jniCreateChat(long jniPtr, String title, long[] userRefs);

    private static native long jniCreateSmsChat(long jniPtr, String phoneNumber);

    private static native void jniLeaveChat(long jniPtr, long chatRef);

    private static native void jniRemoveChat(long jniPtr, long chatRef);

    private static native void jniSetChatTitle(long jniPtr, long chatRef, String title);

    private static native void jniSetChatFavorite(long jniPtr, long chatRef, boolean favorite);

    private static native void jniSetChatNotificationsEnabled(long jniPtr, long chatRef, boolean enable);

    /**
     * The only native method here that returns a String.
     */
    private static native String jniStringifyChatMembers(long jniPtr, long chatRef, String delimiter, int maxCount);

    private static native long jniAddChatMembers(long jniPtr, long chatRef, String title, long[] userRefs);

    private static native void jniRemoveChatMembers(long jniPtr, long chatRef, long[] userRefs);

    private static native long jniSendMessage(long jniPtr, long chatRef, String text, long quoteRef);

    private static native long jniSendAttachment(long jniPtr, long chatRef, String file, String name, int type);

    private static native void jniReceiveAttachment(long jniPtr, long ref, String file);

    private static native void jniSetMessageReaction(long jniPtr, long chatRef, long messageRef, int reaction);

    private static native void jniEditMessage(long jniPtr, long chatRef, long messageRef, String text);

    private static native void jniDeleteMessage(long jniPtr, long chatRef, long messageRef);

    private static native void jniSendTypingEvent(long jniPtr, long chatRef, int timeout);

    private static native void jniSetActiveChat(long jniPtr, long chatRef);

    /**
     * Returns a long handed back to callers of startCall.
     */
    private static native long jniStartCall(long jniPtr, long chatRef);

    private static native void jniEndCall(long jniPtr, long chatRef, int reason);

    private static native void jniLeaveCall(long jniPtr, long chatRef);

    private static native void jniAcceptCall(long jniPtr, long chatRef);

    private static native void jniDeclineCall(long jniPtr, long chatRef);

    private static native void jniSetCallSessionId(long jniPtr, long chatRef, String sessionId);

    /**
     * Events this client fans out, one method per handleX method, each with the same parameter
     * order as the handleX method and the jniOn method that feed it.
     */
    public interface Listener {
        /**
         * state is the raw value; 5 is the only value this class gives meaning to.
         */
        void onConnectionStateChanged(int state);

        void onConnectionEstablished(long userRef);

        /**
         * Receives the value that handleTransportStateChange calls active.
         */
        void onTransportStateChanged(boolean connected);

        /**
         * code may carry any value the jniOn method received; nothing maps it onto the ERR_CODE
         * constants first.
         */
        void onClientError(int code, String text);

        void onUserUpdated(long userRef, long id, String meetingUrl, String name, String firstName, String lastName,
                           String email, boolean favorite, int statusCode, String statusText);

        void onUsersUpdated(long usersSetRef, long[] userRefs);

        void onChatUpdated(long chatRef, String id, boolean isGroup, boolean notificationsEnabled, String title, boolean favorite,
                           long peerRef, long callRef, long searchControllerRef, boolean moreMessagesAvailable,
                           boolean fetchingMessages, int unreadMessages, long accessTime, long mrsTime, long[] memberUserRefs,
                           long[] guestUserRefs, long[] messageRefs);

        void onChatsUpdated(long chatsSetRef, long[] chatRefs, boolean moreAvailable, boolean fetching);

        void onConfChatsUpdated(long confChatsSetRef, long[] confChatRefs, boolean moreAvailable, boolean fetching);

        void onMemberUpdated(long memberRef, long userRef, long mrsTime, boolean typing);

        void onGuestUpdated(long guestRef, String id, String defaultName);

        /**
         * Parameter order must stay in step with handleMessageUpdate and jniOnMessageUpdated,
         * since positional values of equal type are easy to swap.
         */
        void onMessageUpdated(long messageRef, long id, int type, int metaType, String text, String meta,
                              long fromRef, long toRef, long peerRef, String guestName, boolean outbound, boolean guest,
                              long time, long editTime, long[] reactionUserIds, int[] reactionCodes, long quoteFromRef,
                              String quoteFromName, String quoteText, int attachmentType, String attachmentName,
                              String attachmentUrl, long attachmentSize, int attachmentStatus, int callMeetingState,
                              int callUserState, int callEndReason, int callDuration, String callRecordingUrl);

        void onMessageReceived(long chatRef, long messageRef, boolean original, boolean outbound, boolean unread);

        void onSearchControllerUpdated(long controllerRef, boolean moreMessagesAvailable, boolean fetchingMessages,
                                       long searchContextRef, long[] messageRefs);

        void onSearchContextUpdated(long contextRef, boolean moreMessagesBehindAvailable, boolean moreMessagesAheadAvailable,
                                    boolean messageFetchingBehind, boolean messageFetchingAhead, long[] messageRefs);

        void onCallUpdated(long callRef, long id, int state, boolean outbound, boolean isJoined,
                           boolean incoming, String meetingId, String accessCode, String pin);

        void onCallStarted(long chatRef, long callRef);

        void onCallEnded(long chatRef, long callRef);

        void onCallMoved(long callRef, long fromChatRef, long toChatRef);

        void onCallFailed(long chatRef, long callRef, int reason, String text);

        void onCallDeclined(long chatRef);

        /**
         * offset is the value the handler side names progress; for state 1 it arrives through a
         * TimedHandler runnable.
         */
        void onUploaderStateUpdated(long messageRef, int state, long offset);

        void onDownloaderStateUpdated(long messageRef, int state, long offset);

        /**
         * Receives the ref passed to jniOnRefDestroyed unchanged.
         */
        void onRefDestroyed(long ref);
    }

    /**
     * Every path that makes a Params builds a new Data from the source, so two Params never share
     * one Data; values change only through Builder before build or through assign.
     */
    public static class Params {
        private final Data mData;

        /**
         * Copies field by field; sharing the String references is enough because String values
         * cannot change.
         */
        public Params(Params other) {
            mData = new Data(other.mData);
        }

        /**
         * Used by Builder.build; the copy means setters called on the Builder afterwards do not
         * change a Params already built.
         */
        private Params(Data data) {
            mData = new Data(data);
        }

        /**
         * Same as the copy constructor, returning an independent Params with equal fields.
         */
        public Params duplicate() {
            return new Params(this);
        }

        /**
         * Overwrites every field in place, so anything holding this same object, such as a client
         * whose getParams returned it, sees the new values.
         */
        public void assign(Params other) {
            mData.assign(other.mData);
        }

        public String getLogin() {
            return mData.mLogin;
        }

        public String getToken() {
            return mData.mToken;
        }

        public String getHost() {
            return mData.mHost;
        }

        public int getPort() {
            return mData.mPort;
        }

        public String getSslDomain() {
            return mData.mSslDomain;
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

        public String getStorageUrl() {
            return mData.mStorageUrl;
        }

        public String getStorageContainer() {
            return mData.mStorageContainer;
        }

        public String getStorageAuthType() {
            return mData.mStorageAuthType;
        }

        public String getStorageAuthString() {
            return mData.mStorageAuthString;
        }

        public String getRecordingBaseUrl() {
            return mData.mRecordingBaseUrl;
        }

        public String getRecordingPlayerUrl() {
            return mData.mRecordingPlayerUrl;
        }

        /**
         * Identity first, then null, then a field-by-field comparison in Data.
         */
        public boolean equalsTo(Params other) {
            if (other == this) {
                return true;
            }
            if (other == null) {
                return false;
            }
            return mData.equalsTo(other.mData);
        }

        /**
         * Two nulls count as equal and one null against a value does not: equalsTo(null, null) is
         * true and equalsTo(null, p) is false.
         */
        public static boolean equalsTo(Params l, Params r) {
            if (l != null) {
                return l.equalsTo(r);
            }
            return r == null;
        }

        /**
         * Defaults are null for every String and 0 for the port, so a Builder given no values
         * builds Params whose getters all return null and whose getPort returns 0.
         */
        private static class Data {
            private String mLogin = null;
            private String mToken = null;
            private String mHost = null;
            private int mPort = 0;
            private String mSslDomain = null;
            private String mPushClientId = null;
            private String mPushAppUuid = null;
            private String mPushToken = null;
            private String mStorageUrl = null;
            private String mStorageContainer = null;
            private String mStorageAuthType = null;
            private String mStorageAuthString = null;
            private String mRecordingBaseUrl = null;
            private String mRecordingPlayerUrl = null;

            private Data() {
            }

            /**
             * Delegates to assign, so construction and reassignment copy the same set of fields.
             */
            private Data(Data other) {
                assign(other);
            }

            /**
             * Copies all fourteen fields; a field added to Data has to be added here and in
             * equalsTo as well, or copies and comparisons will ignore it.
             */
            public void assign(Data other) {
                mLogin = other.mLogin;
                mToken = other.mToken;
                mHost = other.mHost;
                mPort = other.mPort;
                mSslDomain = other.mSslDomain;
                mPushClientId = other.mPushClientId;
                mPushAppUuid = other.mPushAppUuid;
                mPushToken = other.mPushToken;
                mStorageUrl = other.mStorageUrl;
                mStorageContainer = other.mStorageContainer;
                mStorageAuthType = other.mStorageAuthType;
                mStorageAuthString = other.mStorageAuthString;
                mRecordingBaseUrl = other.mRecordingBaseUrl;
                mRecordingPlayerUrl = other.mRecordingPlayerUrl;
            }

            /**
             * The port is compared first; because && stops early, a port mismatch returns false
             * without any String comparison.
             */
            public boolean equalsTo(Data other) {
                if (other == this) {
                    return true;
                }
                if (other == null) {
                    return false;
                }
                return (mPort == other.mPort) &&
                        TextUtils.equals(mLogin, other.mLogin) &&
                        TextUtils.equals(mToken, other.mToken) &&
                        TextUtils.equals(mHost, other.mHost) &&
                        TextUtils.equals(mSslDomain, other.mSslDomain) &&
                        TextUtils.equals(mPushClientId, other.mPushClientId) &&
                        TextUtils.equals(mPushAppUuid, other.mPushAppUuid) &&
                        TextUtils.equals(mPushToken, other.mPushToken) &&
                        TextUtils.equals(mStorageUrl, other.mStorageUrl) &&
                        TextUtils.equals(mStorageContainer, other.mStorageContainer) &&
                        TextUtils.equals(mStorageAuthType, other.mStorageAuthType) &&
                        TextUtils.equals(mStorageAuthString, other.mStorageAuthString) &&
                        TextUtils.equals(mRecordingBaseUrl, other.mRecordingBaseUrl) &&
                        TextUtils.equals(mRecordingPlayerUrl, other.mRecordingPlayerUrl);
            }
        }

        /**
         * Holds one mutable Data; build may be called more than once, and each call takes a
         * snapshot of the current values.
         */
        public static class Builder {
            private final Data mData = new Data();

            public Params build() {
                return new Params(mData);
            }

            /**
             * Each setter stores the value as given, null included, and returns this so calls can
             * be chained.
             */
            public Builder setLogin(String value) {
                mData.mLogin = value;
                return this;
            }

            public Builder setToken(String value) {
                mData.mToken = value;
                return this;
            }

            public Builder setHost(String value) {
                mData.mHost = value;
                return this;
            }

            /**
             * The port is stored with no range check.
             */
            public Builder setPort(int value) {
                mData.mPort = value;
                return this;
            }

            public Builder setSslDomain(String value) {
                mData.mSslDomain = value;
                return this;
            }

            public Builder setPushClientId(String value) {
                mData.mPushClientId = value;
                return this;
            }

            public Builder setPushAppUuid(String value) {
                mData.mPushAppUuid = value;
                return this;
            }

            public Builder setPushToken(String value) {
                mData.mPushToken = value;
                return this;
            }

            public Builder setStorageUrl(String value) {
                mData.mStorageUrl = value;
                return this;
            }

            public Builder setStorageContainer(String value) {
                mData.mStorageContainer = value;
                return this;
            }

            public Builder setStorageAuthType(String value) {
                mData.mStorageAuthType = value;
                return this;
            }

            public Builder setStorageAuthString(String value) {
                mData.mStorageAuthString = value;
                return this;
            }

            public Builder setRecordingBaseUrl(String value) {
                mData.mRecordingBaseUrl = value;
                return this;
            }

            public Builder setRecordingPlayerUrl(String value) {
                mData.mRecordingPlayerUrl = value;
                return this;
            }
        }
    }

    /**
     * Process-wide holder of at most one client and of the listeners to attach to it; creating a
     * client destroys the previous one first.
     */
    public static class Instance {
        private static JniPresenceClient sJniClient = null;
        /**
         * These listeners outlive any one client: create attaches every live one to each new
         * client.
         */
        private final static Listeners<WeakReference<InstanceListener>> sListeners = new Listeners<>();

        private Instance() {
        }

        /**
         * Adds to the static set and also to the current client if one exists, so the listener
         * hears from the present client and from any created later.
         */
        public static void addListener(InstanceListener listener) {
            Listeners.addWeakListener(listener, sListeners);
            if (sJniClient != null) {
                sJniClient.addListener(listener);
            }
        }

        /**
         * Removes from both places, so the listener is not re-attached by a later create.
         */
        public static void removeListener(InstanceListener listener) {
            Listeners.removeWeakListener(listener, sListeners);
            if (sJniClient != null) {
                sJniClient.removeListener(listener);
            }
        }

        /**
         * initialize must come before connect, whose mIsInitialized check would otherwise skip
         * jniConnect; listeners are attached inside create, so they are registered before either
         * call runs.
         */
        public static JniPresenceClient createAndConnect(Params params) {
            final JniPresenceClient client = create(params);
            client.initialize();
            client.connect();
            return client;
        }

        /**
         * Destroying first means onJniPresenceClientDestroyed for the old client fires before the
         * new one exists.
         */
        public static JniPresenceClient create(Params params) {
            destroy();
            sJniClient = new JniPresenceClient(params);
            // Attaching and notifying are two loops, so by the time any listener hears
            // onJniPresenceClientCreated, every live listener is already registered on the new
            // client.
            for (WeakReference<InstanceListener> ref : sListeners) {
                final InstanceListener listener = ref.get();
                if (listener != null) {
                    sJniClient.addListener(listener);
                }
            }
            for (WeakReference<InstanceListener> ref : sListeners) {
                final InstanceListener listener = ref.get();
                if (listener != null) {
                    listener.onJniPresenceClientCreated(sJniClient);
                }
            }
            // Returned even if jniCreate failed, as long as the constructor returned normally;
            // such a client has mIsCreated false.
            return sJniClient;
        }

        /**
         * Does nothing when there is no client, so listeners hear onJniPresenceClientDestroyed
         * only when a client was actually torn down.
         */
        public static void destroy() {
            if (sJniClient != null) {
                sJniClient.destroy();
                // Cleared before listeners are told, so get() returns null inside
                // onJniPresenceClientDestroyed.
                sJniClient = null;
                for (WeakReference<InstanceListener> ref : sListeners) {
                    final InstanceListener listener = ref.get();
                    if (listener != null) {
                        listener.onJniPresenceClientDestroyed();
                    }
                }
            }
        }

        /**
         * Returns null before the first create and after destroy.
         */
        public static JniPresenceClient get() {
            return sJniClient;
        }
    }

    /**
     * Extends Listener, which is what lets Instance pass the same object to a client's
     * addListener.
     */
    public interface InstanceListener extends Listener {
        void onJniPresenceClientCreated(JniPresenceClient client);

        void onJniPresenceClientDestroyed();
    }

    /**
     * Gives an empty body for every InstanceListener method, so a subclass overrides only the
     * callbacks it needs.
     */
    public static class InstanceListenerImpl implements InstanceListener {
        @Override
        public void onJniPresenceClientCreated(JniPresenceClient client) {
        }

        @Override
        public void onJniPresenceClientDestroyed() {
        }

        @Override
        public void onConnectionStateChanged(int state) {
        }

        @Override
        public void onConnectionEstablished(long userRef) {
        }

        @Override
        public void onTransportStateChanged(boolean connected) {
        }

        @Override
        public void onClientError(int code, String text) {
        }

        @Override
        public void onUserUpdated(long userRef, long id, String meetingUrl, String name, String firstName, String lastName,
                                  String email, boolean favorite, int statusCode, String statusText) {
        }

        @Override
        public void onUsersUpdated(long usersSetRef, long[] userRefs) {
        }

        @Override
        public void onChatUpdated(long chatRef, String id, boolean isGroup, boolean notificationsEnabled, String title, boolean favorite,
                                  long peerRef, long callRef, long searchControllerRef, boolean moreMessagesAvailable,
                                  boolean fetchingMessages, int unreadMessages, long accessTime, long mrsTime,
                                  long[] memberRefs, long[] guestRefs, long[] messageRefs) {
        }

        @Override
        public void onChatsUpdated(long chatsSetRef, long[] chatRefs, boolean moreAvailable, boolean fetching) {
        }

        @Override
        public void onConfChatsUpdated(long confChatsSetRef, long[] confChatRefs, boolean moreAvailable, boolean fetching) {
        }

        @Override
        public void onMemberUpdated(long memberRef, long userRef, long mrsTime, boolean typing) {
        }

        @Override
        public void onGuestUpdated(long guestRef, String id, String defaultName) {
        }

        @Override
        public void onMessageReceived(long chatRef, long messageRef, boolean original, boolean outbound, boolean unread) {
        }

        @Override
        public void onSearchControllerUpdated(long controllerRef, boolean moreMessagesAvailable, boolean fetchingMessages,
                                              long searchContextRef, long[] messageRefs) {
        }

        @Override
        public void onSearchContextUpdated(long contextRef, boolean moreMessagesBehindAvailable, boolean moreMessagesAheadAvailable,
                                           boolean messageFetchingBehind, boolean messageFetchingAhead, long[] messageRefs) {
        }

        @Override
        public void onMessageUpdated(long messageRef, long id, int type, int metaType, String text, String meta,
                                     long fromRef, long toRef, long peerRef, String guestName, boolean outbound,
                                     boolean guest, long time, long editTime, long[] reactionUserIds,
                                     int[] reactionCodes, long quoteFromRef, String quoteFromName, String quoteText,
                                     int attachmentType, String attachmentName, String attachmentUrl, long attachmentSize,
                                     int attachmentStatus, int callMeetingState, int callUserState, int callEndReason,
                                     int callDuration, String callRecordingUrl) {
        }

        @Override
        public void onCallUpdated(long callRef, long id, int state, boolean outbound, boolean isJoined,
                                  boolean incoming, String meetingId, String accessCode, String pin) {
        }

        @Override
        public void onCallStarted(long chatRef, long callRef) {
        }

        @Override
        public void onCallEnded(long chatRef, long callRef) {
        }

        @Override
        public void onCallMoved(long callRef, long fromChatRef, long toChatRef) {
        }

        @Override
        public void onCallFailed(long chatRef, long callRef, int reason, String text) {
        }

        @Override
        public void onCallDeclined(long chatRef) {
        }

        @Override
        public void onUploaderStateUpdated(long messageRef, int state, long offset) {
        }

        @Override
        public void onDownloaderStateUpdated(long messageRef, int state, long offset) {
        }

        @Override
        public void onRefDestroyed(long ref) {
        }
    }

    /**
     * Empty bodies for every Listener method; it does not implement InstanceListener, so
     * Instance.addListener does not accept it.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onConnectionStateChanged(int state) {
        }

        @Override
        public void onConnectionEstablished(long userRef) {
        }

        @Override
        public void onTransportStateChanged(boolean connected) {
        }

        @Override
        public void onClientError(int code, String text) {
        }

        @Override
        public void onUserUpdated(long userRef, long id, String meetingUrl, String name, String firstName, String lastName,
                                  String email, boolean favorite, int statusCode, String statusText) {
        }

        @Override
        public void onUsersUpdated(long usersSetRef, long[] userRefs) {
        }

        @Override
        public void onChatUpdated(long chatRef, String id, boolean isGroup, boolean notificationsEnabled, String title, boolean favorite,
                                  long peerRef, long callRef, long searchControllerRef, boolean moreMessagesAvailable,
                                  boolean fetchingMessages, int unreadMessages, long accessTime, long mrsTime,
                                  long[] memberRefs, long[] guestRefs, long[] messageRefs) {
        }

        @Override
        public void onChatsUpdated(long chatsSetRef, long[] chatRefs, boolean moreAvailable, boolean fetching) {
        }

        @Override
        public void onConfChatsUpdated(long confChatsSetRef, long[] confChatRefs, boolean moreAvailable, boolean fetching) {
        }

        @Override
        public void onMemberUpdated(long memberRef, long userRef, long mrsTime, boolean typing) {
        }

        @Override
        public void onGuestUpdated(long guestRef, String id, String defaultName) {
        }

        @Override
        public void onMessageUpdated(long messageRef, long id, int type, int metaType, String text, String meta,
                                     long fromRef, long toRef, long peerRef, String guestName, boolean outbound,
                                     boolean guest, long time, long editTime, long[] reactionUserIds,
                                     int[] reactionCodes, long quoteFromRef, String quoteFromName, String quoteText,
                                     int attachmentType, String attachmentName, String attachmentUrl, long attachmentSize,
                                     int attachmentStatus, int callMeetingState, int callUserState, int callEndReason,
                                     int callDuration, String callRecordingUrl) {
        }

        @Override
        public void onMessageReceived(long chatRef, long messageRef, boolean original, boolean outbound, boolean unread) {
        }

        @Override
        public void onSearchControllerUpdated(long controllerRef, boolean moreMessagesAvailable, boolean fetchingMessages,
                                              long searchContextRef, long[] messageRefs) {
        }

        @Override
        public void onSearchContextUpdated(long contextRef, boolean moreMessagesBehindAvailable, boolean moreMessagesAheadAvailable,
                                           boolean messageFetchingBehind, boolean messageFetchingAhead, long[] messageRefs) {
        }

        @Override
        public void onCallUpdated(long callRef, long id, int state, boolean outbound, boolean isJoined,
                                  boolean incoming, String meetingId, String accessCode, String pin) {
        }

        @Override
        public void onCallStarted(long chatRef, long callRef) {
        }

        @Override
        public void onCallEnded(long chatRef, long callRef) {
        }

        @Override
        public void onCallMoved(long callRef, long fromChatRef, long toChatRef) {
        }

        @Override
        public void onCallFailed(long chatRef, long callRef, int reason, String text) {
        }

        @Override
        public void onCallDeclined(long chatRef) {
        }

        @Override
        public void onUploaderStateUpdated(long messageRef, int state, long offset) {
        }

        @Override
        public void onDownloaderStateUpdated(long messageRef, int state, long offset) {
        }

        @Override
        public void onRefDestroyed(long ref) {
        }
    }

    /**
     * Private and never called from Java in this class, so it can be reached only from outside the
     * Java call graph, through JNI or reflection; it is the only callback path that also changes
     * mIsConnected.
     */
    private void jniOnConnectionStateChanged(int state) {
        handleConnectionStateChange(state);
    }

    /**
     * Like the other plain jniOn methods, it passes its arguments to the matching handleX method
     * with no throttling.
     */
    private void jniOnConnectionEstablished(long userRef) {
        handleConnectionEstablished(userRef);
    }

    private void jniOnTransportStateChanged(boolean connected) {
        handleTransportStateChange(connected);
    }

    private void jniOnClientError(int code, String text) {
        handleClientError(code, text);
    }

    private void jniOnUserUpdated(long userRef, long id, String meetingUrl, String name, String firstName, String lastName,
                                  String email, boolean favorite, int statusCode, String statusText) {
        handleUserUpdate(userRef, id, meetingUrl, name, firstName, lastName, email, favorite,
                statusCode, statusText);
    }

    private void jniOnUsersUpdated(long usersSetRef, long[] userRefs) {
        handleUsersUpdate(usersSetRef, userRefs);
    }

    /**
     * Parameter names here are memberRefs and guestRefs, while the handler calls them
     * memberUserRefs and guestUserRefs; only the position matters.
     */
    private void jniOnChatUpdated(long chatRef, String id, boolean isGroup, boolean notificationsEnabled, String title, boolean favorite,
                                  long peerRef, long callRef, long searchControllerRef, boolean moreMessagesAvailable,
                                  boolean fetchingMessages, int unreadMessages, long accessTime, long mrsTime, long[] memberRefs,
                                  long[] guestRefs, long[] messageRefs) {
        handleChatUpdate(chatRef, id, isGroup, notificationsEnabled, title, favorite, peerRef, callRef, searchControllerRef,
                moreMessagesAvailable, fetchingMessages, unreadMessages, accessTime, mrsTime, memberRefs, guestRefs,
                messageRefs);
    }

    private void jniOnChatsUpdated(long chatsSetRef, long[] chatRefs, boolean moreAvailable, boolean fetching) {
        handleChatsUpdate(chatsSetRef, chatRefs, moreAvailable, fetching);
    }

    private void jniOnConfChatsUpdated(long confChatsSetRef, long[] confChatRefs, boolean moreAvailable, boolean fetching) {
        handleConfChatsUpdate(confChatsSetRef, confChatRefs, moreAvailable, fetching);
    }

    private void jniOnMemberUpdated(long memberRef, long userRef, long mrsTime, boolean typing) {
        handleMemberUpdate(memberRef, userRef, mrsTime, typing);
    }

    private void jniOnGuestUpdated(long guestRef, String id, String defaultName) {
        handleGuestUpdate(guestRef, id, defaultName);
    }

    /**
     * Forwards twenty-nine values by position to handleMessageUpdate; the order must match
     * exactly.
     */
    private void jniOnMessageUpdated(long messageRef, long id, int type, int metaType, String text, String meta,
                                     long fromRef, long toRef, long peerRef, String guestName, boolean outbound,
                                     boolean guest, long time, long editTime, long[] reactionUserIds,
                                     int[] reactionCodes, long quoteFromRef, String quoteFromName, String quoteText,
                                     int attachmentType, String attachmentName, String attachmentUrl, long attachmentSize,
                                     int attachmentStatus, int callMeetingState, int callUserState, int callEndReason,
                                     int callDuration, String callRecordingUrl) {
        handleMessageUpdate(messageRef, id, type, metaType, text, meta, fromRef, toRef, peerRef,
                guestName, outbound, guest, time, editTime, reactionUserIds, reactionCodes,
                quoteFromRef, quoteFromName, quoteText, attachmentType, attachmentName, attachmentUrl,
                attachmentSize, attachmentStatus, callMeetingState, callUserState, callEndReason, callDuration,
                callRecordingUrl);
    }

    private void jniOnMessageReceived(long chatRef, long messageRef, boolean original, boolean outbound, boolean unread) {
        handleMessageReceive(chatRef, messageRef, original, outbound, unread);
    }

    private void jniOnSearchControllerUpdated(long controllerRef, boolean moreMessagesAvailable, boolean fetchingMessages,
                                              long searchContextRef, long[] messageRefs) {
        handleSearchControllerUpdate(controllerRef, moreMessagesAvailable, fetchingMessages, searchContextRef, messageRefs);
    }

    private void jniOnSearchContextUpdated(long contextRef, boolean moreMessagesBehindAvailable,
                                           boolean moreMessagesAheadAvailable, boolean messageFetchingBehind,
                                           boolean messageFetchingAhead, long[] messageRefs) {
        handleSearchContextUpdate(contextRef, moreMessagesBehindAvailable, moreMessagesAheadAvailable,
                messageFetchingBehind, messageFetchingAhead, messageRefs);
    }

    /**
     * Goes straight to listeners; only the uploader and downloader callbacks below are delayed.
     */
    private void jniOnCallUpdated(long callRef, long id, int state, boolean outbound, boolean isJoined,
                                  boolean incoming, String meetingId, String accessCode, String pin) {
        handleCallUpdate(callRef, id, state, outbound, isJoined, incoming, meetingId, accessCode, pin);
    }

    private void jniOnCallStarted(long chatRef, long callRef) {
        handleCallStart(chatRef, callRef);
    }

    private void jniOnCallEnded(long chatRef, long callRef) {
        handleCallEnd(chatRef, callRef);
    }

    private void jniOnCallMoved(long callRef, long fromChatRef, long toChatRef) {
        handleCallMove(callRef, fromChatRef, toChatRef);
    }

    private void jniOnCallFailed(long chatRef, long callRef, int reason, String text) {
        handleCallFailure(chatRef, callRef, reason, text);
    }

    private void jniOnCallDeclined(long chatRef) {
        handleCallDeclined(chatRef);
    }

    /**
     * Worked case for one messageRef: the first state-1 event finds no entry, builds a
     * TimedHandler on mHandler with 500 and stores it; each later state-1 event cancels it and
     * posts a runnable that captures its own offset. When that ref reports any other state, reset
     * runs, the entry is removed and listeners hear about it during this call.
     */
    private void jniOnUploaderStateUpdated(final long messageRef, final int state, final long offset) {
        TimedHandler th = mUploaderProgressHandlers.get(messageRef);
        // Progress updates (state 1) are throttled, other states are dispatched at once
        if (state == 1) {
            if (th == null) {
                // One TimedHandler per ref keeps the progress of different messages from
                // cancelling each other.
                th = new TimedHandler(mHandler, 500, TimedHandler.Policy.DEFAULT);
                mUploaderProgressHandlers.put(messageRef, th);
            }
            th.cancel();
            th.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later through the TimedHandler, not within this call, and carries the
                    // values of the event that posted it.
                    handleUploaderStateUpdate(messageRef, state, offset);
                }
            });
        } else {
            // Reset and removal come before delivery, so a progress event that arrives later for
            // the same ref gets a new TimedHandler.
            if (th != null) {
                th.reset();
                mUploaderProgressHandlers.delete(messageRef);
            }
            // States other than 1 are never delayed.
            handleUploaderStateUpdate(messageRef, state, offset);
        }
    }

    /**
     * Same scheme as the uploader callback but with mDownloaderProgressHandlers, so upload and
     * download throttles for one ref stay apart.
     */
    private void jniOnDownloaderStateUpdated(final long messageRef, final int state, final long offset) {
        TimedHandler th = mDownloaderProgressHandlers.get(messageRef);
        // Progress updates (state 1) are throttled, other states are dispatched at once
        if (state == 1) {
            if (th == null) {
                th = new TimedHandler(mHandler, 500, TimedHandler.Policy.DEFAULT);
                mDownloaderProgressHandlers.put(messageRef, th);
            }
            th.cancel();
            th.post(new Runnable() {
                @Override
                public void run() {
                    handleDownloaderStateUpdate(messageRef, state, offset);
                }
            });
        } else {
            // A download that ends without any progress event has no entry, so only the direct
            // dispatch runs.
            if (th != null) {
                th.reset();
                mDownloaderProgressHandlers.delete(messageRef);
            }
            handleDownloaderStateUpdate(messageRef, state, offset);
        }
    }

    /**
     * Passes the ref on unchanged and leaves both progress maps alone, so an entry for that ref
     * stays until the ref reports a non-progress state.
     */
    private void jniOnRefDestroyed(long ref) {
        handleRefDestroy(ref);
    }
}
