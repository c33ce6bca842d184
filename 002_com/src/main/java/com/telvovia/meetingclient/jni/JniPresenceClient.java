/*
 * Wraps a native messaging client in a Java object. The private constructor creates the native
 * instance and keeps its handle. Each public operation then forwards to a static native function
 * with that handle, once initialize(uid) has marked the client initialized. Native code calls back
 * into the private jniOn* methods. These route to handle* methods, which update the cached
 * connection, ready and parameter state and then pass the event to weakly held Listener objects.
 * The static Instance holder owns the single live client: create() replaces any previous one and
 * attaches every registered InstanceListener, and createAndConnect() then calls initialize and
 * connect in that order.
 */
package com.telvovia.meetingclient.jni;

import android.os.Handler;
import android.os.Looper;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.kotlin.utils.TimedHandler;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.PlatformUtils;
import com.telvovia.commonlib.utils.SparseArrayWithLongKey;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.commonlib.utils.Version;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Instances come only from Instance.create, because the constructor is private. The lifecycle runs
 * created, then initialized, then optionally connected and ready, then destroyed. The boolean
 * fields below track it, and all native work is keyed by mJniClientPtr.
 */
@SuppressWarnings({"JniMissingFunction", "unused"})
public class JniPresenceClient {
    // Public error-code constants that listener code can use when interpreting the errorCode
    // passed to onClientError; nothing in this class reads any of them.
    public static int ERR_CODE_UNKNOWN = 0x00010000;
    public static int ERR_CODE_PROTOCOL = 0x00010001;
    public static int ERR_CODE_FAILURE = 0x00010002;
    public static int ERR_CODE_NOT_SUPPORTED = 0x00010003;
    public static int ERR_CODE_ABORTED = 0x00010004;
    public static int ERR_CODE_PANIC = 0x00010005;
    public static int ERR_CODE_AUTH_FAILED = 0x00010006;
    public static int ERR_CODE_SERVER_AUTH_FAILED = 6;
    public static int ERR_CODE_MASK_SERVER = 0x00800000;

    private static final Log.Logger LOGGER = new Log.Logger(JniPresenceClient.class);

    // Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
    // that constructs the client. jniOnRefDestroyed posts to it, the uploader throttles are built
    // on it, and destroy() purges all of its pending work.
    private final Handler mHandler = new Handler();
    // Holds one throttling TimedHandler per message id whose upload is in progress. An entry is
    // created on the first in-progress status for that id and deleted when any other status
    // arrives for it.
    private final SparseArrayWithLongKey<TimedHandler> mUploaderProgressHandlers = new SparseArrayWithLongKey<>();
    // Receivers of the events the native callbacks report. Only WeakReferences are stored, so a
    // listener that nothing else references can be garbage collected, and the handle* loops then
    // skip it.
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    // Scratch list used only by the two-argument dispatchRefUpdate. It parks the normal listeners
    // while a single listener is swapped in, and it is empty outside that call.
    private final Listeners<WeakReference<Listener>> mStashedListeners = new Listeners<>();
    // Native handle returned by jniCreate and passed as the first argument of every native call
    // after creation; zero means native creation failed.
    private final long mJniClientPtr;
    // Private copy of the connection settings. updateConnectionParams and token-refresh completion
    // change it in place, and connect() hands it to jniConnect.
    private final Params mParams;
    // True only from a successful jniCreate until destroy(); initialize() requires it.
    private boolean mIsCreated = false;
    // Set by initialize() and cleared by destroy(). Nearly every public operation checks it before
    // touching native code.
    private boolean mIsInitialized = false;
    // Written only by handleConnectionStateChange, so it stays false until the first
    // connection-state callback arrives.
    private boolean mIsConnected = false;
    // Set to true by handleClientReady; nothing in this class sets it back to false.
    private boolean mIsReady = false;

    // Copies the caller's Params, so later changes to the caller's object do not reach this
    // client. It then creates the native side, passing this object so native code can reach the
    // private jniOn* callbacks. It also passes the flags derived from the params and a string made
    // of the platform name and the app's version name.
    private JniPresenceClient(@NotNull Params params) {
        LOGGER.d("Creating jni presence client...");
        mParams = new Params(params);
        mJniClientPtr = jniCreate(
                this,
                new FlagsProvider().getFlags(mParams),
                PlatformUtils.getPlatformName() + ", build: " + Version.getVersionName(Application.getInstance()));
        // A zero handle leaves mIsCreated false. initialize() then fails its assertion and the
        // client never becomes initialized; the failure is reported only through Assert.ASSERT().
        if (mJniClientPtr != 0) {
            mIsCreated = true;
        } else {
            Assert.ASSERT();
        }
        LOGGER.d("Jni presence client created");
    }

    // Called only from Instance.destroy. The flags and listeners are cleared before jniDestroy, so
    // any callback the native teardown fires finds an empty listener list, and isInitialized()
    // already returns false. A second call skips the native part because mIsCreated is already
    // false.
    private void destroy() {
        LOGGER.d("Destroying jni presence client...");
        if (mIsCreated) {
            mIsCreated = false;
            mIsInitialized = false;
            mListeners.clear();
            jniDestroy(mJniClientPtr);
        }
        // Runs even when native creation had failed. The null token removes every pending callback
        // and message on mHandler, including ref-destroyed notifications queued by
        // jniOnRefDestroyed, so none of them runs after teardown.
        mHandler.removeCallbacksAndMessages(null);
        LOGGER.d("Jni presence client destroyed");
    }

    // Package-private check that requires both the initialized flag and a non-zero native handle.
    boolean isInitialized() {
        return mIsInitialized && mJniClientPtr != 0;
    }

    // Package-private. Outside code registers through Instance.addListener, which stores the
    // listener for future clients and calls this for the current one. Only a WeakReference is
    // kept, so the caller must hold its own strong reference or events stop arriving once the
    // listener is collected.
    void addListener(@NotNull Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    // Counterpart of addListener. The matching is done by Listeners.removeWeakListener, which is
    // not shown here.
    void removeListener(@NotNull Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    // Exposes the raw native handle. It is zero when native creation failed and must not be used
    // after Instance.destroy has torn this client down.
    public long getPtr() {
        return mJniClientPtr;
    }

    // Returns the internal object, not a copy. It therefore reflects later in-place updates from
    // updateConnectionParams and token refresh, and calling assign on it changes what connect()
    // sends.
    public @NotNull Params getParams() {
        return mParams;
    }

    // Cached from the last connection-state callback rather than queried from native code.
    public boolean isConnected() {
        return mIsConnected;
    }

    // Becomes true on the first client-ready callback and stays true for the rest of this object's
    // life.
    public boolean isReady() {
        return mIsReady;
    }

    // Must be called after creation and before any other operation. The flag is set before the
    // native call, so callbacks fired during jniInitialize can already use the guarded methods.
    // Instance.createAndConnect supplies the uid, and passes 0 when the login is not an unsigned
    // number.
    public void initialize(long uid) {
        if (Assert.ASSERT(mIsCreated)) {
            mIsInitialized = true;
            jniInitialize(mJniClientPtr, uid);
        }
    }

    // Like every method below that forwards to native code, this makes the native call only when
    // Assert.ASSERT(mIsInitialized) returns true. Otherwise nothing happens, and value-returning
    // methods fall back to 0, false, null or another fixed default.
    public void dispatchStateUpdate() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDispatchStateUpdate(mJniClientPtr);
        }
    }

    // Asks native code to report the state of one ref. The resulting callbacks go to every
    // registered listener, unlike the overload below.
    public void dispatchRefUpdate(long ref) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDispatchRefUpdate(mJniClientPtr, ref);
        }
    }

    // Routes one ref update to a single listener. The normal listeners are parked in
    // mStashedListeners, the given listener is installed alone, and the normal set is restored
    // afterwards. Callbacks that arrive during jniDispatchRefUpdate reach only that listener;
    // callbacks that arrive after the restore go to the usual listeners.
    public void dispatchRefUpdate(long ref, @NotNull Listener listener) {
        if (Assert.ASSERT(mIsInitialized)) {
            mStashedListeners.clear();
            mStashedListeners.addAll(mListeners);
            // Clearing before adding makes the given listener the sole receiver for the duration
            // of the native call.
            mListeners.clear();
            Listeners.addWeakListener(listener, mListeners);
            jniDispatchRefUpdate(mJniClientPtr, ref);
            // The list is cleared again before the stashed copy goes back. Any listener registered
            // through addListener while the native call was running is therefore dropped.
            mListeners.clear();
            mListeners.addAll(mStashedListeners);
            mStashedListeners.clear();
        }
    }

    // Hands the whole current mParams object to native code. A connect after a token refresh
    // therefore carries the refreshed tokens that handleAccessTokenRefreshCompleteness stored.
    public void connect() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniConnect(mJniClientPtr, mParams);
        }
    }

    // Guarded like the other forwarding methods; nothing here changes mIsConnected, which follows
    // only the connection-state callbacks.
    public void disconnect() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDisconnect(mJniClientPtr);
        }
    }

    // Passes the wipe flag straight through as the native reconnect argument; the Java side keeps
    // no state for it.
    public void reconnect(boolean wipe) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniReconnect(mJniClientPtr, wipe);
        }
    }

    // Forwards an AccountParams value built with its Builder; the object is passed as is, without
    // a copy.
    public void addAccount(@NotNull AccountParams params) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniAddAccount(mJniClientPtr, params);
        }
    }

    // Replaces four connection settings both in Java and in native code. Every argument overwrites
    // the stored value, so passing null clears that setting rather than keeping the old one.
    public void updateConnectionParams(
            @Nullable String guestModeName,
            @Nullable String pushClientId,
            @Nullable String pushAppUuid,
            @Nullable String pushToken) {
        if (Assert.ASSERT(mIsInitialized)) {
            // Rebuilds from the current params, so the other settings, such as tokens and urls,
            // are carried over. Assigning in place keeps the object returned by getParams() up to
            // date.
            mParams.assign(new Params.Builder().setParams(mParams).setGuestModeName(guestModeName).setPushClientId(pushClientId).setPushAppUuid(pushAppUuid).setPushToken(pushToken).build());
            jniUpdateConnectionParams(mJniClientPtr, guestModeName, pushClientId, pushAppUuid, pushToken);
        }
    }

    // Any refreshed tokens that come back through jniOnAccessTokenRefreshComplete are written into
    // mParams before the listeners hear about them.
    public void refreshAccessToken() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRefreshAccessToken(mJniClientPtr);
        }
    }

    // Forwards a status code and its text to native code; nothing is cached on the Java side.
    public void setStatus(int statusCode, @NotNull String text) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetStatus(mJniClientPtr, statusCode, text);
        }
    }

    // Returns the ref that native code gives back for the chat, or 0 when the client is not
    // initialized. The findInSubChannels flag is forwarded unchanged.
    public long requestChat(long ownerPersonaRef, @NotNull String id, boolean findInSubChannels) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniRequestChatById(mJniClientPtr, ownerPersonaRef, id, findInSubChannels);
        }
        return 0;
    }

    // Same as the overload above, but the chat is looked up by its compound id string alone, with
    // no owner persona ref.
    public long requestChat(@NotNull String cid, boolean findInSubChannels) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniRequestChatByCompoundId(mJniClientPtr, cid, findInSubChannels);
        }
        return 0;
    }

    // Returns nothing; any chats it produces can reach Java only through the listener callbacks,
    // such as onChatsUpdated.
    public void requestChats(long personaRef, int type) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestChats(mJniClientPtr, personaRef, type);
        }
    }

    // Like requestChats, this starts native work whose results can only arrive through the
    // listener callbacks.
    public void requestMessages(long chatRef, int type) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestMessages(mJniClientPtr, chatRef, type);
        }
    }

    // Returns the native persona ref for the uid, or 0 when the client is not initialized.
    public long requestPersona(long uid) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniRequestPersona(mJniClientPtr, uid);
        }
        return 0;
    }

    // Search controllers are created and destroyed per chat ref. Controller state then comes back
    // through onSearchControllerUpdated, and the controllerRef it reports is what searchMessages
    // and requestSearchMessages take.
    public void createMessagesSearchController(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniCreateMessagesSearchController(mJniClientPtr, chatRef);
        }
    }

    // Must be given the same chat ref that createMessagesSearchController received; native code
    // frees the controller.
    public void destroyMessagesSearchController(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDestroyMessagesSearchController(mJniClientPtr, chatRef);
        }
    }

    // The text may be null and is passed through unchanged; the type argument is forwarded as an
    // opaque int.
    public void searchMessages(long controllerRef, @Nullable String text, int type) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSearchMessages(mJniClientPtr, controllerRef, text, type);
        }
    }

    public void requestSearchMessages(long controllerRef, int type) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestSearchMessages(mJniClientPtr, controllerRef, type);
        }
    }

    // Opens a context around one found message inside a controller. Its paging state is reported
    // by onSearchContextUpdated through the previous and next availability and loading flags.
    public void createMessagesSearchContext(long controllerRef, long messageRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniCreateMessagesSearchContext(mJniClientPtr, controllerRef, messageRef);
        }
    }

    // Takes the controller ref, while its native counterpart names the argument contextRef; the
    // value is forwarded unchanged.
    public void destroyMessagesSearchContext(long controllerRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDestroyMessagesSearchContext(mJniClientPtr, controllerRef);
        }
    }

    // Pages the search context backwards. Whether more messages exist is reported by the
    // previousAvailable and nextAvailable flags of onSearchContextUpdated.
    public void requestSearchContextMessagesBehind(long contextRef, int type) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestSearchContextMessagesBehind(mJniClientPtr, contextRef, type);
        }
    }

    // Forward-paging counterpart of requestSearchContextMessagesBehind.
    public void requestSearchContextMessagesAhead(long contextRef, int type) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRequestSearchContextMessagesAhead(mJniClientPtr, contextRef, type);
        }
    }

    // Two variants differ only in how members are named: native refs here, numeric uids in the
    // next method. Both return the native result, or 0 when the client is not initialized.
    public long createChatWithUserRefs(long personaRef, @NotNull String title, @NotNull long[] userRefs, int type) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniCreateChatWithUserRefs(mJniClientPtr, personaRef, title, userRefs, type);
        }
        return 0;
    }

    // Same as createChatWithUserRefs, but the member array holds uids rather than refs; mixing
    // them up compiles, since both are long arrays.
    public long createChatWithUserUids(long personaRef, @NotNull String title, @NotNull long[] userUids, int type) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniCreateChatWithUserUids(mJniClientPtr, personaRef, title, userUids, type);
        }
        return 0;
    }

    // Fire-and-forget; any resulting change to the chat list can only surface through the listener
    // callbacks.
    public void leaveChat(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniLeaveChat(mJniClientPtr, chatRef);
        }
    }

    // Like leaveChat, this only forwards the chat ref; Java keeps no chat state to update.
    public void removeChat(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRemoveChat(mJniClientPtr, chatRef);
        }
    }

    // Forwards the new title unchanged; nothing on the Java side is updated.
    public void setChatTitle(long chatRef, @NotNull String title) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetChatTitle(mJniClientPtr, chatRef, title);
        }
    }

    // Forwards the favorite flag unchanged; any change comes back only through chat callbacks.
    public void setChatFavorite(long chatRef, boolean favorite) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetChatFavorite(mJniClientPtr, chatRef, favorite);
        }
    }

    // Forwards the enabled flag unchanged; any change comes back only through chat callbacks.
    public void setChatNotificationsEnabled(long chatRef, boolean enabled) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetChatNotificationsEnabled(mJniClientPtr, chatRef, enabled);
        }
    }

    // Returns null when the client is not initialized. The native call may also return null, so
    // callers must handle null in both cases.
    public @Nullable String stringifyChatMembers(long ref, @NotNull String delimiter, int flags, boolean all) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniStringifyChatMembers(mJniClientPtr, ref, delimiter, flags, all);
        }
        return null;
    }

    // Like chat creation, there is a ref-based and a uid-based variant. Each returns the native
    // result, or 0 when the client is not initialized.
    public long addChatMembersWithUserRefs(long chatRef, @NotNull String message, @NotNull long[] userList, boolean directAdd) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniAddChatMembersWithUserRefs(mJniClientPtr, chatRef, message, userList, directAdd);
        }
        return 0;
    }

    // The uid-based twin of addChatMembersWithUserRefs; the arrays carry different kinds of ids
    // and share one type.
    public long addChatMembersWithUserUids(long chatRef, @NotNull String message, @NotNull long[] userList, boolean directAdd) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniAddChatMembersWithUserUids(mJniClientPtr, chatRef, message, userList, directAdd);
        }
        return 0;
    }

    // Takes member refs, matching the ref-based add variant; the array is passed to native code as
    // is.
    public void removeChatMembers(long chatRef, @NotNull long[] userList) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRemoveChatMembers(mJniClientPtr, chatRef, userList);
        }
    }

    // Returns false when the client is not initialized, which callers cannot tell apart from a
    // native answer of false.
    public boolean isShareChatHistoryAllowed(long chatRef, long allowedUserRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniIsShareChatHistoryAllowed(mJniClientPtr, chatRef, allowedUserRef);
        }
        return false;
    }

    // Forwards the chat and member refs unchanged.
    public void shareChatHistory(long chatRef, long memberRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniShareChatHistory(mJniClientPtr, chatRef, memberRef);
        }
    }

    // Returns the native result for the sent message, or 0 when the client is not initialized.
    // Quote, forward and mention data are forwarded unchanged, in the parameter order of
    // jniSendMessage.
    public long sendMessage(
            long chatRef,
            @NotNull String text,
            @Nullable String meta,
            long quoteMessageRef,
            @Nullable String quoteMessageData,
            long forwardMessageRef,
            long forwardChatRef,
            @Nullable JniPresenceMention[] mentions) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniSendMessage(mJniClientPtr, chatRef, text, meta, quoteMessageRef, quoteMessageData, forwardMessageRef, forwardChatRef, mentions);
        }
        return 0;
    }

    // Returns the native result, or 0 when the client is not initialized.
    public long forwardMessage(long chatRef, long messageRef, long forwardChatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniForwardMessage(mJniClientPtr, chatRef, messageRef, forwardChatRef);
        }
        return 0;
    }

    // Forwards the attachment array together with the append flag, the quote and forward refs,
    // optional text, meta and mentions. It returns the native result, or 0 when the client is not
    // initialized.
    public long sendAttachments(
            long chatRef,
            @NotNull JniPresenceAttachmentFileSend[] files,
            boolean append,
            long quoteMessageRef,
            long forwardMessageRef,
            long forwardChatRef,
            @Nullable String text,
            @Nullable String meta,
            @Nullable JniPresenceMention[] mentions) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniSendAttachments(mJniClientPtr, chatRef, files, append, quoteMessageRef, forwardMessageRef, forwardChatRef, text, meta, mentions);
        }
        return 0;
    }

    // The reaction is an int code passed straight through; updated reactions come back through the
    // emoji arrays of onMessageUpdated.
    public void setMessageReaction(long chatRef, long messageRef, int reaction) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetMessageReaction(mJniClientPtr, chatRef, messageRef, reaction);
        }
    }

    // Forwards the chat and message refs; no Java state is changed.
    public void makeMessagePublic(long chatRef, long messageRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniMakeMessagePublic(mJniClientPtr, chatRef, messageRef);
        }
    }

    // The mentions and meta may be null and are forwarded unchanged alongside the new text.
    public void editMessage(long chatRef, long messageRef, @NotNull String newText, @Nullable JniPresenceMention[] mentions, @Nullable String meta) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniEditMessage(mJniClientPtr, chatRef, messageRef, newText, mentions, meta);
        }
    }

    // deleteMessage, wipeMessage and removeFailedMessage all take the same chat and message refs
    // and differ only in the native function they call.
    public void deleteMessage(long chatRef, long messageRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDeleteMessage(mJniClientPtr, chatRef, messageRef);
        }
    }

    // Same shape as deleteMessage, but it calls the native wipe function.
    public void wipeMessage(long chatRef, long messageRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniWipeMessage(mJniClientPtr, chatRef, messageRef);
        }
    }

    // Same shape as deleteMessage, but it calls the native function for failed messages.
    public void removeFailedMessage(long chatRef, long messageRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRemoveFailedMessage(mJniClientPtr, chatRef, messageRef);
        }
    }

    // Stores an arbitrary string on a message through native code. Nothing in this class reads it
    // back, though onMessageUpdated carries an appData field.
    public void setMessageUserData(long chatRef, long messageRef, @NotNull String data) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetMessageUserData(mJniClientPtr, chatRef, messageRef, data);
        }
    }

    // The chat type is forwarded as an opaque int alongside the chat ref.
    public void sendTypingEvent(long chatRef, int chatType) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSendTypingEvent(mJniClientPtr, chatRef, chatType);
        }
    }

    // Tells native code which chat is currently active.
    public void setActiveChat(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetActiveChat(mJniClientPtr, chatRef);
        }
    }

    // silencePhoneCall and hangUpPhoneCall forward the call id as the single argument after the
    // handle.
    public void silencePhoneCall(long callId) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSilencePhoneCall(mJniClientPtr, callId);
        }
    }

    // Same shape as silencePhoneCall, but it calls the native hang-up function.
    public void hangUpPhoneCall(long callId) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniHangUpPhoneCall(mJniClientPtr, callId);
        }
    }

    // Returns 0 when the client is not initialized; otherwise it returns the native value.
    public long getDefaultAssistantId() {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniGetDefaultAssistantId(mJniClientPtr);
        }
        return 0;
    }

    // Same fallback as getDefaultAssistantId, so 0 cannot be told apart from a native answer of 0.
    public long getSelectedAssistantId() {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniGetSelectedAssistantId(mJniClientPtr);
        }
        return 0;
    }

    // Assistant changes reported by native code arrive through onAssistantChanged.
    public void selectAssistant(long botId) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSelectAssistant(mJniClientPtr, botId);
        }
    }

    // Forwards only the handle; no Java state is changed.
    public void clearAssistantChat() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniClearAssistantChat(mJniClientPtr);
        }
    }

    // Prompts are addressed by index. This count, used with getAssistantPromptLabel and
    // getAssistantPromptPrompt, is how callers list them, and it reports 0 when the client is not
    // initialized.
    public int getAssistantPromptCount() {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniGetAssistantPromptCount(mJniClientPtr);
        }
        return 0;
    }

    // Returns null when the client is not initialized; the native call may also return null.
    public @Nullable String getAssistantPromptLabel(int index) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniGetAssistantPromptLabel(mJniClientPtr, index);
        }
        return null;
    }

    // Same fallback as getAssistantPromptLabel, but it reads the prompt text at the index.
    public @Nullable String getAssistantPromptPrompt(int index) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniGetAssistantPromptPrompt(mJniClientPtr, index);
        }
        return null;
    }

    // Adds a label and prompt pair through native code; the new index is not returned.
    public void addAssistantPrompt(@NotNull String label, @NotNull String prompt) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniAddAssistantPrompt(mJniClientPtr, label, prompt);
        }
    }

    // Returns the native success flag, or false when the client is not initialized.
    public boolean editAssistantPrompt(int index, @NotNull String label, @NotNull String prompt) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniEditAssistantPrompt(mJniClientPtr, index, label, prompt);
        }
        return false;
    }

    // Returns the native success flag, or false when the client is not initialized; later indexes
    // may shift, so callers should re-read the count.
    public boolean deleteAssistantPrompt(int index) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniDeleteAssistantPrompt(mJniClientPtr, index);
        }
        return false;
    }

    // Moves the prompt at index to newIndex and returns the native success flag, or false when the
    // client is not initialized.
    public boolean reorderAssistantPrompt(int index, int newIndex) {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniReorderAssistantPrompt(mJniClientPtr, index, newIndex);
        }
        return false;
    }

    // Without an initialized client this reports the intercom mode constant rather than asking
    // native code.
    public int getVoiceMessageMode() {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniGetVoiceMessageMode(mJniClientPtr);
        }
        return JniApi.PRESENCE_VOICE_MESSAGE_MODE_INTERCOM;
    }

    // Forwards the mode unchanged; the current mode can be read back with getVoiceMessageMode.
    public void setVoiceMessageMode(int mode) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetVoiceMessageMode(mJniClientPtr, mode);
        }
    }

    // Recording calls take a chat ref only here. The later record, pause, end and cancel calls
    // take no ref and act on whatever recording this one started. State changes come back through
    // onVoiceMessageRecorderStateChanged.
    public void startVoiceMessageRecording(long chatRef) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniStartVoiceMessageRecording(mJniClientPtr, chatRef);
        }
    }

    // Resumes or continues the recording begun by startVoiceMessageRecording.
    public void recordVoiceMessageRecording() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniRecordVoiceMessageRecording(mJniClientPtr);
        }
    }

    // Pauses the current recording; no ref is needed.
    public void pauseVoiceMessageRecording() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniPauseVoiceMessageRecording(mJniClientPtr);
        }
    }

    // Ends the current recording.
    public void endVoiceMessageRecording() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniEndVoiceMessageRecording(mJniClientPtr);
        }
    }

    // Cancels the current recording.
    public void cancelVoiceMessageRecording() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniCancelVoiceMessageRecording(mJniClientPtr);
        }
    }

    // Derives a temp-file path prefix from the url before creating the player, so the same url
    // always maps to the same prefix. Player state comes back through
    // onVoiceMessagePlayerStateChanged with the given tag as its key.
    public void createVoiceMessagePlayer(@NotNull String tag, @NotNull String url) {
        if (Assert.ASSERT(mIsInitialized)) {
            final String filePathPrefix = getValidPrefix(url);
            jniCreateVoiceMessagePlayer(mJniClientPtr, tag, filePathPrefix, url);
        }
    }

    // Builds the prefix from the app temp directory and the url's String.hashCode. Negative hashes
    // are made positive first, so a hash of -12345 gives a prefix ending in voice_message_12345.
    private @NotNull String getValidPrefix(@NotNull String url) {
        int hash = url.hashCode();
        if (hash < 0) {
            hash = Math.abs(hash);
        }
        return Application.getInstance().getTempDirectory().getAbsolutePath() + File.separator + "voice_message_" + hash;
    }

    // The play, pause, seek and state calls below carry no tag. They act on the single player that
    // createVoiceMessagePlayer set up.
    public void destroyVoiceMessagePlayer() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniDestroyVoiceMessagePlayer(mJniClientPtr);
        }
    }

    // Starts playback on the current player.
    public void voiceMessagePlayerPlay() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniVoiceMessagePlayerPlay(mJniClientPtr);
        }
    }

    // Pauses the current player.
    public void voiceMessagePlayerPause() {
        if (Assert.ASSERT(mIsInitialized)) {
            jniVoiceMessagePlayerPause(mJniClientPtr);
        }
    }

    // Seeks the current player to the given position.
    public void voiceMessagePlayerSeek(long position) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniVoiceMessagePlayerSeek(mJniClientPtr, position);
        }
    }

    // Returns the native result, or false when the client is not initialized.
    public boolean voiceMessagePlayerRequestState() {
        if (Assert.ASSERT(mIsInitialized)) {
            return jniVoiceMessagePlayerRequestState(mJniClientPtr);
        }
        return false;
    }

    // The number may be null and is forwarded unchanged.
    public void setPersonaDefaultNumber(long personaRef, @Nullable String defNumber) {
        if (Assert.ASSERT(mIsInitialized)) {
            jniSetPersonaDefaultNumber(mJniClientPtr, personaRef, defNumber);
        }
    }

    // Updates mIsConnected before notifying, so listeners that call isConnected() from their
    // callback already see the new state.
    private void handleConnectionStateChange(int status) {
        // State 5 means the connection is established
        mIsConnected = status == JniApi.PRESENCE_CONNECTION_STATE_CONNECTED;
        for (WeakReference<Listener> ref : mListeners) {
            final Listener l = ref.get();
            if (l != null) {
                l.onConnectionStateChanged(status);
            }
        }
    }

    // Uses the same fan-out as the other handle* methods. It walks the weak listener list, skips
    // entries whose referent was collected, and calls the matching Listener method on the thread
    // that delivered the native callback.
    private void handleConnectionEstablished(long uid) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener l = ref.get();
            if (l != null) {
                l.onConnectionEstablished(uid);
            }
        }
    }

    // Pure fan-out; no cached state depends on transport quality.
    private void handleTransportStateChange(boolean good) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener l = ref.get();
            if (l != null) {
                l.onTransportStateChanged(good);
            }
        }
    }

    // mIsReady is set before the fan-out, so isReady() is already true inside onClientReady.
    private void handleClientReady() {
        mIsReady = true;
        for (WeakReference<Listener> ref : mListeners) {
            final Listener l = ref.get();
            if (l != null) {
                l.onClientReady();
            }
        }
    }

    // Pure fan-out of the error code and optional text; no cached state changes.
    private void handleClientError(int errorCode, @Nullable String errorInfo) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener l = ref.get();
            if (l != null) {
                l.onClientError(errorCode, errorInfo);
            }
        }
    }

    // Only notifies listeners; mParams is not changed until refresh completion.
    private void handleAccessTokenRefreshStart(long boi) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener l = ref.get();
            if (l != null) {
                l.onAccessTokenRefreshStarted(boi);
            }
        }
    }

    // Stores the new tokens and expiry in mParams before notifying listeners. getParams() inside
    // the callback, and any later connect(), therefore use the refreshed values. Null tokens from
    // native code overwrite the stored ones.
    private void handleAccessTokenRefreshCompleteness(long boi, @Nullable String accessToken, @Nullable String refreshToken, int accessTokenExpTime) {
        // Rebuilds from the current params, so only the three token fields change and every other
        // setting is carried over.
        mParams.assign(new Params.Builder()
                .setParams(mParams)
                .setAccessToken(accessToken)
                .setRefreshToken(refreshToken)
                .setAccessTokenExpTime(accessTokenExpTime)
                .build());
        for (WeakReference<Listener> ref : mListeners) {
            final Listener l = ref.get();
            if (l != null) {
                l.onAccessTokenRefreshComplete(boi, accessToken, refreshToken, accessTokenExpTime);
            }
        }
    }

    // Only notifies listeners; the previously stored tokens in mParams stay untouched.
    private void handleAccessTokenRefreshFailure(long boi) {
        for (WeakReference<Listener> ref : mListeners) {
            final Listener l = ref.get();
            if (l != null) {
                l.onAccessTokenRefreshFailed(boi);
            }
        }
    }

    // Pure fan-out; user data is not cached anywhere in this class.
    private void handleUserUpdate(long ref, long uid, @Nullable String guid, @Nullable String name, @Nullable String pn,
                                  boolean altPhoneNumber, boolean isGuestUser, int presence, @Nullable String statusMessage,
                                  @Nullable long[] subscriptions, boolean mySelf) {
        for (WeakReference<Listener> ptr : mListeners) {
            final Listener l = ptr.get();
            if (l != null) {
                l.onUserUpdated(ref, uid, guid, name, pn, altPhoneNumber, isGuestUser, presence, statusMessage, subscriptions, mySelf);
            }
        }
    }

    // Pure fan-out of the user ref array together with the bot and host persona refs.
    private void handleUsersUpdate(long botRef, long botPersonaRef, long hostPersonaRef, @NotNull long[] users) {
        for (WeakReference<Listener> ptr : mListeners) {
            final Listener l = ptr.get();
            if (l != null) {
                l.onUsersUpdated(botRef, botPersonaRef, hostPersonaRef, users);
            }
        }
    }

    // Pure fan-out; persona data is not cached here.
    private void handlePersonaUpdate(long ref, long uid, long profileRef, long sessionRef, long subscriptionsRef, boolean isOwner, boolean hasSession, boolean mySelf) {
        for (WeakReference<Listener> ptr : mListeners) {
            final Listener l = ptr.get();
            if (l != null) {
                l.onPersonaUpdated(ref, uid, profileRef, sessionRef, subscriptionsRef, isOwner, hasSession, mySelf);
            }
        }
    }

    // Fourteen values are forwarded positionally to onPersonaProfileUpdated; several neighbouring
    // strings share a type, so the order must match the interface exactly.
    private void handlePersonaProfileUpdate(
            long ref,
            long puid,
            int puidType,
            long uid,
            @Nullable String name,
            @Nullable String guid,
            @Nullable String statusMessage,
            @Nullable String accessUrl,
            @Nullable String url,
            @Nullable String playListRef,
            @Nullable String defRingtone,
            boolean isGuestUser,
            @Nullable JniPresencePersonaPhoneNumber[] phoneNumbers,
            @Nullable String defPhoneNumber) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onPersonaProfileUpdated(ref, puid, puidType, uid, name, guid, statusMessage, accessUrl, url, playListRef, defRingtone, isGuestUser, phoneNumbers, defPhoneNumber);
            }
        }
    }

    // Forwards twenty-two chat fields positionally; neighbouring longs and booleans share types,
    // so a reordering mistake would compile and silently swap values.
    private void handleChatUpdate(
            long ref,
            @NotNull String cid,
            int mode,
            boolean sessionActive,
            @Nullable String name,
            boolean active,
            boolean scheduled,
            boolean sessionHistory,
            long session,
            long profile,
            @Nullable String domainPhone,
            long threads,
            long sms,
            boolean canLoadMoreMessages,
            boolean loadingMessages,
            int counter,
            long last,
            long newest,
            long oldest,
            @Nullable long[] participants,
            @Nullable long[] resources,
            @Nullable long[] messages) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onChatUpdated(ref, cid, mode, sessionActive, name, active, scheduled, sessionHistory, session, profile, domainPhone, threads, sms, canLoadMoreMessages, loadingMessages, counter, last, newest, oldest, participants, resources, messages);
            }
        }
    }

    // Pure fan-out of the chat ref list and paging flags.
    private void handleChatsUpdate(long ref, @NotNull long[] chats, long unknown, long mySelf, boolean canLoadMore, boolean loading) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onChatsUpdated(ref, chats, unknown, mySelf, canLoadMore, loading);
            }
        }
    }

    // Same shape as handleChatsUpdate, minus its two extra long refs.
    private void handleConfChatsUpdate(long ref, @NotNull long[] chats, boolean canLoadMore, boolean loading) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onConfChatsUpdated(ref, chats, canLoadMore, loading);
            }
        }
    }

    // Pure fan-out, including the typing flag.
    private void handleMemberUpdate(long ref, long userRef, long sessionRef, boolean isTyping) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onMemberUpdated(ref, userRef, sessionRef, isTyping);
            }
        }
    }

    // Pure fan-out of a guest ref with its optional guid and name.
    private void handleGuestUpdate(long ref, @Nullable String guid, @Nullable String name) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onGuestUpdated(ref, guid, name);
            }
        }
    }

    // The thirty-nine arguments pass positionally through jniOnMessageUpdated, this method and
    // Listener.onMessageUpdated. Many neighbours share a type, so changing the order in one of the
    // three without the others would compile and silently swap values.
    private void handleMessageUpdate(
            long ref,
            long mid,
            int chatId,
            int extra,
            @Nullable String pstnPhoneNumber,
            @Nullable String encryptedText,
            @Nullable String decryptedText,
            @Nullable String meta,
            @Nullable String appData,
            long threadId,
            long resourceId,
            long profileId,
            long messageSessionId,
            @Nullable String messageClientId,
            boolean incoming,
            boolean published,
            boolean transmitted,
            boolean passthrough,
            @Nullable String status,
            boolean shouldBeTranslated,
            boolean delivered,
            long timestamp,
            long modificationTime,
            @Nullable long[] emojiUserIds,
            @Nullable int[] emojiCodes,
            long replyStamp,
            long replyUid,
            @Nullable String replyUserName,
            @Nullable String replyText,
            int attachments,
            int attachmentMsgSize,
            @Nullable JniPresenceAttachmentFileReceive[] receiveFiles,
            @Nullable JniPresenceMention[] mentions,
            @Nullable JniPresenceTag[] tags,
            int callState,
            int callResult,
            int callReason,
            int callDuration,
            @Nullable String recordingUri) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onMessageUpdated(
                        ref,
                        mid,
                        chatId,
                        extra,
                        pstnPhoneNumber,
                        encryptedText,
                        decryptedText,
                        meta,
                        appData,
                        threadId,
                        resourceId,
                        profileId,
                        messageSessionId,
                        messageClientId,
                        incoming,
                        published,
                        transmitted,
                        passthrough,
                        status,
                        shouldBeTranslated,
                        delivered,
                        timestamp,
                        modificationTime,
                        emojiUserIds,
                        emojiCodes,
                        replyStamp,
                        replyUid,
                        replyUserName,
                        replyText,
                        attachments,
                        attachmentMsgSize,
                        receiveFiles,
                        mentions,
                        tags,
                        callState,
                        callResult,
                        callReason,
                        callDuration,
                        recordingUri);
            }
        }
    }

    // Pure fan-out of a new message with its three ownership flags.
    private void handleMessageReceive(long chatRef, long messageRef, boolean isOwnerMessage, boolean isAbsoluteOwnerMessage, boolean isForeignThreadOwnerMessage) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onMessageReceived(chatRef, messageRef, isOwnerMessage, isAbsoluteOwnerMessage, isForeignThreadOwnerMessage);
            }
        }
    }

    // Pure fan-out of a message removal.
    private void handleMessageRemove(long chatRef, long messageRef) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onMessageRemoved(chatRef, messageRef);
            }
        }
    }

    // Pure fan-out; contextRef is the search context currently linked to the controller.
    private void handleSearchControllerUpdate(long ref, boolean canLoadMore, boolean loading, long contextRef, @NotNull long[] messages) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onSearchControllerUpdated(ref, canLoadMore, loading, contextRef, messages);
            }
        }
    }

    // Pure fan-out of the context's paging flags and message refs.
    private void handleSearchContextUpdate(long ref, boolean previousAvailable, boolean nextAvailable, boolean previousLoading, boolean nextLoading, @NotNull long[] messages) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onSearchContextUpdated(ref, previousAvailable, nextAvailable, previousLoading, nextLoading, messages);
            }
        }
    }

    // Reached in two ways. In-progress updates come later through the per-message TimedHandler,
    // while other statuses arrive directly from jniOnUploaderStateUpdated on the native callback's
    // thread.
    private void handleUploaderStateUpdate(long mid, int status, @NotNull float[] progress) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onUploaderStateUpdated(mid, status, progress);
            }
        }
    }

    // Carries no data; listeners re-read the assistant state through the getter methods.
    private void handleAssistantChange() {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onAssistantChanged();
            }
        }
    }

    // Pure fan-out of the recorder state code.
    private void handleVoiceMessageRecorderStateChange(int state) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onVoiceMessageRecorderStateChanged(state);
            }
        }
    }

    // The key is the tag given to createVoiceMessagePlayer, which lets listeners tell which
    // message is playing.
    private void handleVoiceMessagePlayerStateChange(@NotNull String key, int state, long position, long duration) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onVoiceMessagePlayerStateChanged(key, state, position, duration);
            }
        }
    }

    // Pure fan-out of the declined ref.
    private void handleJoinRequestDecline(long ref) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onJoinRequestDeclined(ref);
            }
        }
    }

    // Runs either inline on the main looper thread or later from mHandler, depending on where
    // jniOnRefDestroyed was called.
    private void handleRefDestroy(long ref) {
        for (WeakReference<Listener> ptrRef : mListeners) {
            final Listener l = ptrRef.get();
            if (l != null) {
                l.onRefDestroyed(ref);
            }
        }
    }

    // Every native binding is static and takes the handle explicitly. Only jniCreate receives the
    // Java object, so native code can call back the private jniOn* methods on it.
    private static native long jniCreate(@NotNull JniPresenceClient client, int flags, @NotNull String info);

    // After this call the handle must not be passed to any other native function; destroy()
    // guarantees that by clearing both flags first.
    private static native void jniDestroy(long ptr);

    private static native void jniInitialize(long ptr, long uid);

    private static native void jniDispatchStateUpdate(long ptr);

    private static native void jniDispatchRefUpdate(long ptr, long ref);

    // Receives the Params object itself rather than separate fields.
    private static native void jniConnect(long ptr, @NotNull Params params);

    private static native void jniDisconnect(long ptr);

    private static native void jniReconnect(long ptr, boolean restoreConnection);

    private static native void jniAddAccount(long ptr, @NotNull AccountParams params);

    private static native void jniUpdateConnectionParams(long ptr, @Nullable String guestModeName, @Nullable String pushClientId, @Nullable String pushAppUuid, @Nullable String pushToken);

    private static native void jniRefreshAccessToken(long ptr);

    private static native void jniSetStatus(long ptr, int status, @NotNull String message);

    private static native long jniRequestChatById(long ptr, long personaRef, @NotNull String cid, boolean needToLoadDync);

    private static native long jniRequestChatByCompoundId(long ptr, @NotNull String cid, boolean needToLoadDync);

    private static native void jniRequestChats(long ptr, long personaRef, int type);

    private static native void jniRequestMessages(long ptr, long chatRef, int type);

    private static native long jniRequestPersona(long ptr, long uid);

    private static native void jniCreateMessagesSearchController(long ptr, long chatRef);

    private static native void jniDestroyMessagesSearchController(long ptr, long controllerRef);

    private static native void jniSearchMessages(long ptr, long controllerRef, @Nullable String keyword, int type);

    private static native void jniRequestSearchMessages(long ptr, long controllerRef, int type);

    private static native void jniCreateMessagesSearchContext(long ptr, long controllerRef, long itemRef);

    private static native void jniDestroyMessagesSearchContext(long ptr, long contextRef);

    private static native void jniRequestSearchContextMessagesBehind(long ptr, long contextRef, int type);

    private static native void jniRequestSearchContextMessagesAhead(long ptr, long contextRef, int type);

    private static native long jniCreateChatWithUserRefs(long ptr, long personaRef, @NotNull String invitationMessage, @NotNull long[] userRefs, int type);

    private static native long jniCreateChatWithUserUids(long ptr, long personaRef, @NotNull String invitationMessage, @NotNull long[] userUids, int type);

    private static native void jniLeaveChat(long ptr, long chatRef);

    private static native void jniRemoveChat(long ptr, long chatRef);

    private static native void jniSetChatTitle(long ptr, long chatRef, @NotNull String title);

    private static native void jniSetChatFavorite(long ptr, long chatRef, boolean favorite);

    private static native void jniSetChatNotificationsEnabled(long ptr, long chatRef, boolean enable);

    private static native @Nullable String jniStringifyChatMembers(long ptr, long chatRef, @NotNull String delimiter, int flags, boolean all);

    private static native long jniAddChatMembersWithUserRefs(long ptr, long chatRef, @NotNull String invitationMessage, @NotNull long[] userRefs, boolean directAdd);

    private static native long jniAddChatMembersWithUserUids(long ptr, long chatRef, @NotNull String invitationMessage, @NotNull long[] userUids, boolean directAdd);

    private static native void jniRemoveChatMembers(long ptr, long chatRef, @NotNull long[] userRefs);

    private static native boolean jniIsShareChatHistoryAllowed(long ptr, long chatRef, long userRef);

    private static native void jniShareChatHistory(long ptr, long chatRef, long userRef);

    private static native long jniSendMessage(
            long ptr,
            long chatRef,
            @NotNull String plainText,
            @Nullable String meta,
            long quoteMessageRef,
            @Nullable String quoteMessageData,
            long forwardMessageRef,
            long forwardChatRef,
            @Nullable JniPresenceMention[] mentions);

    private static native long jniForwardMessage(long ptr, long messageRef, long chatRef, long forwardChatRef);

    private static native long jniSendAttachments(
            long ptr,
            long chatRef,
            @NotNull JniPresenceAttachmentFileSend[] files,
            boolean append,
            long quoteMessageRef,
            long forwardMessageRef,
            long forwardChatRef,
            @Nullable String text,
            @Nullable String meta,
            @Nullable JniPresenceMention[] mentions);

    private static native void jniSetMessageReaction(long ptr, long chatRef, long messageRef, int reaction);

    private static native void jniMakeMessagePublic(long ptr, long chatRef, long messageRef);

    private static native void jniEditMessage(long ptr, long chatRef, long messageRef, @NotNull String newTextPlainText, @Nullable JniPresenceMention[] mentions, @Nullable String meta);

    private static native void jniDeleteMessage(long ptr, long chatRef, long messageRef);

    private static native void jniWipeMessage(long ptr, long chatRef, long messageRef);

    private static native void jniRemoveFailedMessage(long ptr, long chatRef, long messageRef);

    private static native void jniSetMessageUserData(long ptr, long chatRef, long messageRef, @NotNull String userData);

    private static native void jniSendTypingEvent(long ptr, long chatRef, int chatType);

    private static native void jniSetActiveChat(long ptr, long chatRef);

    private static native void jniSilencePhoneCall(long ptr, long chatRef);

    private static native void jniHangUpPhoneCall(long ptr, long chatRef);

    private static native long jniGetDefaultAssistantId(long ptr);

    private static native long jniGetSelectedAssistantId(long ptr);

    private static native void jniSelectAssistant(long ptr, long botId);

    private static native void jniClearAssistantChat(long ptr);

    private static native int jniGetAssistantPromptCount(long ptr);

    private static native @Nullable String jniGetAssistantPromptLabel(long ptr, int index);

    private static native @Nullable String jniGetAssistantPromptPrompt(long ptr, int index);

    private static native void jniAddAssistantPrompt(long ptr, @NotNull String label, @NotNull String prompt);

    private static native boolean jniEditAssistantPrompt(long ptr, int index, @NotNull String label, @NotNull String prompt);

    private static native boolean jniDeleteAssistantPrompt(long ptr, int index);

    private static native boolean jniReorderAssistantPrompt(long ptr, int index, int newIndex);

    private static native int jniGetVoiceMessageMode(long ptr);

    private static native void jniSetVoiceMessageMode(long ptr, int mode);

    private static native void jniStartVoiceMessageRecording(long ptr, long chatRef);

    private static native void jniRecordVoiceMessageRecording(long ptr);

    private static native void jniPauseVoiceMessageRecording(long ptr);

    private static native void jniEndVoiceMessageRecording(long ptr);

    private static native void jniCancelVoiceMessageRecording(long ptr);

    private static native void jniCreateVoiceMessagePlayer(long ptr, @NotNull String key, @NotNull String filePathPrefix, @NotNull String url);

    private static native void jniDestroyVoiceMessagePlayer(long ptr);

    private static native void jniVoiceMessagePlayerPlay(long ptr);

    private static native void jniVoiceMessagePlayerPause(long ptr);

    private static native void jniVoiceMessagePlayerSeek(long ptr, long position);

    private static native boolean jniVoiceMessagePlayerRequestState(long ptr);

    private static native void jniSetPersonaDefaultNumber(long ptr, long puid, @Nullable String phoneNumber);

    // Event sink for everything native code reports. Each method matches one handle* method and
    // gets the same arguments in the same order; only ref-destroyed events are guaranteed a hop
    // through mHandler when they come off the main looper thread.
    public interface Listener {
        void onConnectionStateChanged(int status);

        void onConnectionEstablished(long uid);

        void onTransportStateChanged(boolean good);

        void onClientReady();

        void onClientError(int errorCode, @Nullable String errorInfo);

        void onAccessTokenRefreshStarted(long boi);

        void onAccessTokenRefreshComplete(long boi, @Nullable String accessToken, @Nullable String refreshToken, int accessTokenExpTime);

        void onAccessTokenRefreshFailed(long boi);

        void onUserUpdated(
                long ref,
                long uid,
                @Nullable String guid,
                @Nullable String name,
                @Nullable String pn,
                boolean altPhoneNumber,
                boolean isGuestUser,
                int presence,
                @Nullable String statusMessage,
                @Nullable long[] subscriptions,
                boolean mySelf);

        void onUsersUpdated(long botRef, long botPersonaRef, long hostPersonaRef, @NotNull long[] users);

        void onPersonaUpdated(long ref, long uid, long profileRef, long sessionRef, long subscriptionsRef, boolean isOwner, boolean hasSession, boolean mySelf);

        void onPersonaProfileUpdated(
                long ref,
                long puid,
                int puidType,
                long uid,
                @Nullable String name,
                @Nullable String guid,
                @Nullable String statusMessage,
                @Nullable String accessUrl,
                @Nullable String url,
                @Nullable String playlist,
                @Nullable String defRingtone,
                boolean isGuestUser,
                @Nullable JniPresencePersonaPhoneNumber[] phoneNumbers,
                @Nullable String defPhoneNumber);

        void onChatUpdated(
                long ref,
                @NotNull String cid,
                int mode,
                boolean sessionActive,
                @Nullable String name,
                boolean active,
                boolean scheduled,
                boolean sessionHistory,
                long session,
                long profile,
                @Nullable String domainPhone,
                long threads,
                long sms,
                boolean canLoadMoreMessages,
                boolean loadingMessages,
                int counter,
                long last,
                long newest,
                long oldest,
                @Nullable long[] participants,
                @Nullable long[] resources,
                @Nullable long[] messages);

        void onChatsUpdated(long ref, @NotNull long[] chats, long unknown, long mySelf, boolean canLoadMore, boolean loading);

        void onConfChatsUpdated(long ref, @NotNull long[] chats, boolean canLoadMore, boolean loading);

        void onMemberUpdated(long ref, long userRef, long sessionRef, boolean isTyping);

        void onGuestUpdated(long ref, @Nullable String guid, @Nullable String name);

        void onMessageUpdated(
                long ref,
                long mid,
                int chatId,
                int extra,
                @Nullable String pstnPhoneNumber,
                @Nullable String encryptedText,
                @Nullable String decryptedText,
                @Nullable String meta,
                @Nullable String appData,
                long threadId,
                long resourceId,
                long profileId,
                long messageSessionId,
                @Nullable String messageClientId,
                boolean incoming,
                boolean published,
                boolean transmitted,
                boolean passthrough,
                @Nullable String status,
                boolean shouldBeTranslated,
                boolean delivered,
                long timestamp,
                long modificationTime,
                @Nullable long[] emojiUserIds,
                @Nullable int[] emojiCodes,
                long replyStamp,
                long replyUid,
                @Nullable String replyUserName,
                @Nullable String replyText,
                int attachments,
                int attachmentMsgSize,
                @Nullable JniPresenceAttachmentFileReceive[] receiveFiles,
                @Nullable JniPresenceMention[] mentions,
                @Nullable JniPresenceTag[] tags,
                int callState,
                int callResult,
                int callReason,
                int callDuration,
                @Nullable String recordingUri);

        void onMessageReceived(long chatRef, long messageRef, boolean isOwnerMessage, boolean isAbsoluteOwnerMessage, boolean isForeignThreadOwnerMessage);

        void onMessageRemoved(long chatRef, long messageRef);

        void onSearchControllerUpdated(long ref, boolean canLoadMore, boolean loading, long contextRef, @NotNull long[] messages);

        void onSearchContextUpdated(long ref, boolean previousAvailable, boolean nextAvailable, boolean previousLoading, boolean nextLoading, @NotNull long[] messages);

        /**
         * Progress for an in-progress upload arrives throttled through a TimedHandler on
         * mHandler's thread, while other statuses arrive directly on the native callback thread.
         */
        void onUploaderStateUpdated(long mid, int status, @NotNull float[] progress);

        void onAssistantChanged();

        void onVoiceMessageRecorderStateChanged(int state);

        void onVoiceMessagePlayerStateChanged(@NotNull String key, int state, long position, long duration);

        void onJoinRequestDeclined(long ref);

        /**
         * The ref is reported only after native code has destroyed it, so receivers should drop
         * anything keyed by it.
         */
        void onRefDestroyed(long ref);
    }

    // No-op adapter, so a listener can extend it and override only the events it needs.
    public static class ListenerImpl implements Listener {
        @Override
        public void onConnectionStateChanged(int status) {

        }

        @Override
        public void onConnectionEstablished(long uid) {

        }

        @Override
        public void onTransportStateChanged(boolean good) {

        }

        @Override
        public void onClientReady() {

        }

        @Override
        public void onClientError(int errorCode, @Nullable String errorInfo) {

        }

        @Override
        public void onAccessTokenRefreshStarted(long boi) {

        }

        @Override
        public void onAccessTokenRefreshComplete(long boi, @Nullable String accessToken, @Nullable String refreshToken, int accessTokenExpTime) {

        }

        @Override
        public void onAccessTokenRefreshFailed(long boi) {

        }

        @Override
        public void onUserUpdated(long ref, long uid, @Nullable String guid, @Nullable String name, @Nullable String pn, boolean altPhoneNumber, boolean isGuestUser, int presence, @Nullable String statusMessage, @Nullable long[] subscriptions, boolean mySelf) {

        }

        @Override
        public void onUsersUpdated(long botRef, long botPersonaRef, long hostPersonaRef, @NotNull long[] users) {

        }

        @Override
        public void onPersonaUpdated(long ref, long uid, long profileRef, long sessionRef, long subscriptionsRef, boolean isOwner, boolean hasSession, boolean mySelf) {

        }

        @Override
        public void onPersonaProfileUpdated(long ref, long puid, int puidType, long uid, @Nullable String name, @Nullable String guid, @Nullable String statusMessage, @Nullable String accessUrl, @Nullable String url, @Nullable String playlist, @Nullable String defRingtone, boolean isGuestUser, @Nullable JniPresencePersonaPhoneNumber[] phoneNumbers, @Nullable String defPhoneNumber) {

        }

        @Override
        public void onChatUpdated(long ref, @NotNull String cid, int mode, boolean sessionActive, @Nullable String name, boolean active, boolean scheduled, boolean sessionHistory, long session, long profile, @Nullable String domainPhone, long threads, long sms, boolean canLoadMoreMessages, boolean loadingMessages, int counter, long last, long newest, long oldest, @Nullable long[] participants, @Nullable long[] resources, @Nullable long[] messages) {

        }

        @Override
        public void onChatsUpdated(long ref, @NotNull long[] chats, long unknown, long mySelf, boolean canLoadMore, boolean loading) {

        }

        @Override
        public void onConfChatsUpdated(long ref, @NotNull long[] chats, boolean canLoadMore, boolean loading) {

        }

        @Override
        public void onMemberUpdated(long ref, long userRef, long sessionRef, boolean isTyping) {

        }

        @Override
        public void onGuestUpdated(long ref, @Nullable String guid, @Nullable String name) {

        }

        @Override
        public void onMessageUpdated(long ref, long mid, int chatId, int extra, @Nullable String pstnPhoneNumber, @Nullable String encryptedText, @Nullable String decryptedText, @Nullable String meta, @Nullable String appData, long threadId, long resourceId, long profileId, long messageSessionId, @Nullable String messageClientId, boolean incoming, boolean published, boolean transmitted, boolean passthrough, @Nullable String status, boolean shouldBeTranslated, boolean delivered, long timestamp, long modificationTime, @Nullable long[] emojiUserIds, @Nullable int[] emojiCodes, long replyStamp, long replyUid, @Nullable String replyUserName, @Nullable String replyText, int attachments, int attachmentMsgSize, @Nullable JniPresenceAttachmentFileReceive[] receiveFiles, @Nullable JniPresenceMention[] mentions, @Nullable JniPresenceTag[] tags, int callState, int callResult, int callReason, int callDuration, @Nullable String recordingUri) {

        }

        @Override
        public void onMessageReceived(long chatRef, long messageRef, boolean isOwnerMessage, boolean isAbsoluteOwnerMessage, boolean isForeignThreadOwnerMessage) {

        }

        @Override
        public void onMessageRemoved(long chatRef, long messageRef) {

        }

        @Override
        public void onSearchControllerUpdated(long ref, boolean canLoadMore, boolean loading, long contextRef, @NotNull long[] messages) {

        }

        @Override
        public void onSearchContextUpdated(long ref, boolean previousAvailable, boolean nextAvailable, boolean previousLoading, boolean nextLoading, @NotNull long[] messages) {

        }

        @Override
        public void onUploaderStateUpdated(long mid, int status, @NotNull float[] progress) {

        }

        @Override
        public void onAssistantChanged() {

        }

        @Override
        public void onVoiceMessageRecorderStateChanged(int state) {

        }

        @Override
        public void onVoiceMessagePlayerStateChanged(@NotNull String key, int state, long position, long duration) {

        }

        @Override
        public void onJoinRequestDeclined(long ref) {

        }

        @Override
        public void onRefDestroyed(long ref) {

        }
    }

    // Listener for the Instance holder. It gets the client lifecycle callbacks and, because
    // Instance.create attaches it to each new client, every client event as well.
    public interface InstanceListener extends Listener {
        void onJniPresenceClientCreated(@NotNull JniPresenceClient client);

        void onJniPresenceClientDestroyed();
    }

    // No-op adapter for InstanceListener covering both the lifecycle methods and every inherited
    // event method.
    public static class InstanceListenerImpl implements InstanceListener {

        @Override
        public void onJniPresenceClientCreated(@NotNull JniPresenceClient client) {

        }

        @Override
        public void onJniPresenceClientDestroyed() {

        }

        @Override
        public void onConnectionStateChanged(int status) {

        }

        @Override
        public void onConnectionEstablished(long uid) {

        }

        @Override
        public void onTransportStateChanged(boolean good) {

        }

        @Override
        public void onClientReady() {

        }

        @Override
        public void onClientError(int errorCode, @Nullable String errorInfo) {

        }

        @Override
        public void onAccessTokenRefreshStarted(long boi) {

        }

        @Override
        public void onAccessTokenRefreshComplete(long boi, @Nullable String accessToken, @Nullable String refreshToken, int accessTokenExpTime) {

        }

        @Override
        public void onAccessTokenRefreshFailed(long boi) {

        }

        @Override
        public void onUserUpdated(long ref, long uid, @Nullable String guid, @Nullable String name, @Nullable String pn, boolean altPhoneNumber, boolean isGuestUser, int presence, @Nullable String statusMessage, @Nullable long[] subscriptions, boolean mySelf) {

        }

        @Override
        public void onUsersUpdated(long botRef, long botPersonaRef, long hostPersonaRef, @NotNull long[] users) {

        }

        @Override
        public void onPersonaUpdated(long ref, long uid, long profileRef, long sessionRef, long subscriptionsRef, boolean isOwner, boolean hasSession, boolean mySelf) {

        }

        @Override
        public void onPersonaProfileUpdated(long ref, long puid, int puidType, long uid, @Nullable String name, @Nullable String guid, @Nullable String statusMessage, @Nullable String accessUrl, @Nullable String url, @Nullable String playlist, @Nullable String defRingtone, boolean isGuestUser, @Nullable JniPresencePersonaPhoneNumber[] phoneNumbers, @Nullable String defPhoneNumber) {

        }

        @Override
        public void onChatUpdated(long ref, @NotNull String cid, int mode, boolean sessionActive, @Nullable String name, boolean active, boolean scheduled, boolean sessionHistory, long session, long profile, @Nullable String domainPhone, long threads, long sms, boolean canLoadMoreMessages, boolean loadingMessages, int counter, long last, long newest, long oldest, @Nullable long[] participants, @Nullable long[] resources, @Nullable long[] messages) {

        }

        @Override
        public void onChatsUpdated(long ref, @NotNull long[] chats, long unknown, long mySelf, boolean canLoadMore, boolean loading) {

        }

        @Override
        public void onConfChatsUpdated(long ref, @NotNull long[] chats, boolean canLoadMore, boolean loading) {

        }

        @Override
        public void onMemberUpdated(long ref, long userRef, long sessionRef, boolean isTyping) {

        }

        @Override
        public void onGuestUpdated(long ref, @Nullable String guid, @Nullable String name) {

        }

        @Override
        public void onMessageReceived(long chatRef, long messageRef, boolean isOwnerMessage, boolean isAbsoluteOwnerMessage, boolean isForeignThreadOwnerMessage) {

        }

        @Override
        public void onMessageRemoved(long chatRef, long messageRef) {

        }

        @Override
        public void onSearchControllerUpdated(long ref, boolean canLoadMore, boolean loading, long contextRef, @NotNull long[] messages) {

        }

        @Override
        public void onSearchContextUpdated(long ref, boolean previousAvailable, boolean nextAvailable, boolean previousLoading, boolean nextLoading, @NotNull long[] messages) {

        }

        @Override
        public void onMessageUpdated(long ref, long mid, int chatId, int extra, @Nullable String pstnPhoneNumber, @Nullable String encryptedText, @Nullable String decryptedText, @Nullable String meta, @Nullable String appData, long threadId, long resourceId, long profileId, long messageSessionId, @Nullable String messageClientId, boolean incoming, boolean published, boolean transmitted, boolean passthrough, @Nullable String status, boolean shouldBeTranslated, boolean delivered, long timestamp, long modificationTime, @Nullable long[] emojiUserIds, @Nullable int[] emojiCodes, long replyStamp, long replyUid, @Nullable String replyUserName, @Nullable String replyText, int attachments, int attachmentMsgSize, @Nullable JniPresenceAttachmentFileReceive[] receiveFiles, @Nullable JniPresenceMention[] mentions, @Nullable JniPresenceTag[] tags, int callState, int callResult, int callReason, int callDuration, @Nullable String recordingUri) {

        }

        @Override
        public void onUploaderStateUpdated(long mid, int status, @NotNull float[] progress) {

        }

        @Override
        public void onAssistantChanged() {

        }

        @Override
        public void onVoiceMessageRecorderStateChanged(int state) {

        }

        @Override
        public void onVoiceMessagePlayerStateChanged(@NotNull String key, int state, long position, long duration) {

        }

        @Override
        public void onJoinRequestDeclined(long ref) {

        }

        @Override
        public void onRefDestroyed(long ref) {

        }
    }

    // Callbacks invoked from native code

    private void jniOnConnectionStateChanged(int status) {
        // Native callbacks, which have no Java caller. Each forwards to its handle* method on the
        // calling thread, except uploader state, which is throttled, and ref destruction, which
        // hops to mHandler when off the main looper thread.
        handleConnectionStateChange(status);
    }

    private void jniOnConnectionEstablished(long uid) {
        handleConnectionEstablished(uid);
    }

    private void jniOnTransportStateChanged(boolean good) {
        handleTransportStateChange(good);
    }

    private void jniOnClientReady() {
        handleClientReady();
    }

    private void jniOnClientError(int errorCode, @Nullable String errorInfo) {
        handleClientError(errorCode, errorInfo);
    }

    private void jniOnAccessTokenRefreshStarted(long boi) {
        handleAccessTokenRefreshStart(boi);
    }

    private void jniOnAccessTokenRefreshComplete(long boi, @Nullable String accessToken, @Nullable String refreshToken, int accessTokenExpTime) {
        // Leads to the mParams token update in handleAccessTokenRefreshCompleteness before
        // listeners are notified.
        handleAccessTokenRefreshCompleteness(boi, accessToken, refreshToken, accessTokenExpTime);
    }

    private void jniOnAccessTokenRefreshFailed(long boi) {
        handleAccessTokenRefreshFailure(boi);
    }

    private void jniOnUserUpdated(long ref, long uid, @Nullable String guid, @Nullable String name, @Nullable String pn,
                                  boolean altPhoneNumber, boolean isGuestUser, int presence, @Nullable String statusMessage,
                                  @Nullable long[] subscriptions, boolean mySelf) {
        handleUserUpdate(ref, uid, guid, name, pn, altPhoneNumber, isGuestUser, presence, statusMessage, subscriptions, mySelf);
    }

    private void jniOnUsersUpdated(long botRef, long botPersonaRef, long hostPersonaRef, @NotNull long[] users) {
        handleUsersUpdate(botRef, botPersonaRef, hostPersonaRef, users);
    }

    private void jniOnPersonaUpdated(long ref, long uid, long profileRef, long sessionRef, long subscriptionsRef, boolean isOwner, boolean hasSession, boolean mySelf) {
        handlePersonaUpdate(ref, uid, profileRef, sessionRef, subscriptionsRef, isOwner, hasSession, mySelf);
    }

    private void jniOnPersonaProfileUpdated(long ref, long puid, int puidType, long uid, @Nullable String name, @Nullable String guid, @Nullable String statusMessage, @Nullable String accessUrl, @Nullable String url, @Nullable String playListRef, @Nullable String defRingtone, boolean isGuestUser, @Nullable JniPresencePersonaPhoneNumber[] phoneNumbers, @Nullable String defPhoneNumber) {
        handlePersonaProfileUpdate(ref, puid, puidType, uid, name, guid, statusMessage, accessUrl, url, playListRef, defRingtone, isGuestUser, phoneNumbers, defPhoneNumber);
    }

    private void jniOnChatUpdated(long ref, @NotNull String cid, int mode, boolean sessionActive, @Nullable String name, boolean active, boolean scheduled, boolean sessionHistory, long session, long profile, @Nullable String domainPhone, long threads, long sms, boolean canLoadMoreMessages, boolean loadingMessages, int counter, long last, long newest, long oldest, @Nullable long[] participants, @Nullable long[] resources, @Nullable long[] messages) {
        handleChatUpdate(ref, cid, mode, sessionActive, name, active, scheduled, sessionHistory, session, profile, domainPhone, threads, sms, canLoadMoreMessages, loadingMessages, counter, last, newest, oldest, participants, resources, messages);
    }

    private void jniOnChatsUpdated(long ref, @NotNull long[] chats, long unknown, long mySelf, boolean canLoadMore, boolean loading) {
        handleChatsUpdate(ref, chats, unknown, mySelf, canLoadMore, loading);
    }

    private void jniOnConfChatsUpdated(long ref, @NotNull long[] chats, boolean canLoadMore, boolean loading) {
        handleConfChatsUpdate(ref, chats, canLoadMore, loading);
    }

    private void jniOnMemberUpdated(long ref, long userRef, long sessionRef, boolean isTyping) {
        handleMemberUpdate(ref, userRef, sessionRef, isTyping);
    }

    private void jniOnGuestUpdated(long ref, @Nullable String guid, @Nullable String name) {
        handleGuestUpdate(ref, guid, name);
    }

    private void jniOnMessageUpdated(long ref, long mid, int chatId, int extra, @Nullable String pstnPhoneNumber, @Nullable String encryptedText, @Nullable String decryptedText, @Nullable String meta, @Nullable String appData, long threadId, long resourceId, long profileId, long messageSessionId, @Nullable String messageClientId, boolean incoming, boolean published, boolean transmitted, boolean passthrough, @Nullable String status, boolean shouldBeTranslated, boolean delivered, long timestamp, long modificationTime, @Nullable long[] emojiUserIds, @Nullable int[] emojiCodes, long replyStamp, long replyUid, @Nullable String replyUserName, @Nullable String replyText, int attachments, int attachmentMsgSize, @Nullable JniPresenceAttachmentFileReceive[] receiveFiles, @Nullable JniPresenceMention[] mentions, @Nullable JniPresenceTag[] tags, int callState, int callResult, int callReason, int callDuration, @Nullable String recordingUri) {
        // Argument order must match handleMessageUpdate exactly; see the note there.
        handleMessageUpdate(ref, mid, chatId, extra, pstnPhoneNumber, encryptedText, decryptedText, meta, appData, threadId, resourceId, profileId, messageSessionId, messageClientId, incoming, published, transmitted, passthrough, status, shouldBeTranslated, delivered, timestamp, modificationTime, emojiUserIds, emojiCodes, replyStamp, replyUid, replyUserName, replyText, attachments, attachmentMsgSize, receiveFiles, mentions, tags, callState, callResult, callReason, callDuration, recordingUri);
    }

    private void jniOnMessageReceived(long chatRef, long messageRef, boolean isOwnerMessage, boolean isAbsoluteOwnerMessage, boolean isForeignThreadOwnerMessage) {
        handleMessageReceive(chatRef, messageRef, isOwnerMessage, isAbsoluteOwnerMessage, isForeignThreadOwnerMessage);
    }

    private void jniOnMessageRemoved(long chatRef, long messageRef) {
        handleMessageRemove(chatRef, messageRef);
    }

    private void jniOnSearchControllerUpdated(long ref, boolean canLoadMore, boolean loading, long contextRef, @NotNull long[] messages) {
        handleSearchControllerUpdate(ref, canLoadMore, loading, contextRef, messages);
    }

    private void jniOnSearchContextUpdated(long ref, boolean previousAvailable, boolean nextAvailable, boolean previousLoading, boolean nextLoading, @NotNull long[] messages) {
        handleSearchContextUpdate(ref, previousAvailable, nextAvailable, previousLoading, nextLoading, messages);
    }

    // Throttles progress per message id. For example, in-progress updates for message 7 go through
    // one TimedHandler created on the first of them. A later terminal status for message 7 resets
    // and removes that handler, then notifies listeners at once.
    private void jniOnUploaderStateUpdated(long mid, int status, @NotNull float[] progress) {
        // The lookup happens for every status, because the terminal branch also needs the handler
        // to reset it.
        TimedHandler handler = mUploaderProgressHandlers.get(mid);
        if (status == JniApi.PRESENCE_UPLOADER_STATE_IN_PROGRESS) {
            // Progress updates are throttled per message
            if (handler == null) {
                // Built on mHandler, so throttled deliveries run on the thread whose Looper
                // mHandler uses, not on the native callback thread.
                handler = new TimedHandler(mHandler, 500L, TimedHandler.Policy.DEFAULT);
                mUploaderProgressHandlers.put(mid, handler);
            }
            // Cancelling before posting means each new progress value takes the place of any
            // delivery still pending for that message.
            handler.cancel();
            handler.post(() -> handleUploaderStateUpdate(mid, status, progress));
        } else {
            // Reset and delete come before the direct delivery, so nothing stale is left for this
            // id. A later upload with the same id starts with a fresh handler.
            if (handler != null) {
                handler.reset();
                mUploaderProgressHandlers.delete(mid);
            }
            // Non-progress statuses skip the throttle and run on the native callback's thread.
            handleUploaderStateUpdate(mid, status, progress);
        }
    }

    private void jniOnAssistantChanged() {
        handleAssistantChange();
    }

    private void jniOnVoiceMessageRecorderStateChanged(int state) {
        handleVoiceMessageRecorderStateChange(state);
    }

    private void jniOnVoiceMessagePlayerStateChanged(@NotNull String key, int state, long position, long duration) {
        handleVoiceMessagePlayerStateChange(key, state, position, duration);
    }

    private void jniOnJoinRequestDeclined(long ref) {
        handleJoinRequestDecline(ref);
    }

    private void jniOnRefDestroyed(long ref) {
        // Listeners are always notified on the main thread
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Already on the main thread, so the event is handled synchronously before native code
            // continues.
            handleRefDestroy(ref);
        } else {
            // Queued on mHandler, so handling happens after this method returns. If destroy() runs
            // first, the queued runnable is removed and listeners never hear of this ref.
            mHandler.post(() -> handleRefDestroy(ref));
        }
    }

    // Turns two booleans from Params into the creation bit set. The other boolean settings are not
    // read here and reach native code only inside the Params object passed to jniConnect.
    private static class FlagsProvider {
        public int getFlags(@NotNull Params params) {
            // Starts from no bits and ORs in one flag per enabled setting. With both settings on,
            // the result is both flags combined; with both off it is 0. The flags are computed
            // once, in the constructor.
            int flags = 0;
            if (params.getLookupUsers()) {
                flags |= JniApi.PRESENCE_FLAG_LOOKUP_USERS;
            }
            if (params.getAssistantChat()) {
                flags |= JniApi.PRESENCE_FLAG_ASSISTANT_CHAT;
            }
            return flags;
        }
    }

    // Account credentials value for addAccount. Every constructor copies the source Data, so
    // instances never share state with a Builder or with each other; only assign mutates an
    // existing object.
    public static class AccountParams {
        private final Data mData;

        /**
         * Copy constructor. Data holds only a primitive and immutable strings, so copying the
         * fields fully separates the two objects.
         */
        public AccountParams(@NotNull AccountParams params) {
            mData = new Data(params.mData);
        }

        /**
         * Used by Builder.build. It copies the builder's Data, so later builder calls do not
         * affect objects already built.
         */
        private AccountParams(@NotNull Data data) {
            mData = new Data(data);
        }

        /**
         * Shorthand for the copy constructor.
         */
        public @NotNull AccountParams duplicate() {
            return new AccountParams(this);
        }

        /**
         * Overwrites every field of this object in place with those of params.
         */
        public void assign(@NotNull AccountParams params) {
            mData.assign(params.mData);
        }

        public long getSubscriptionId() {
            return mData.mSubscriptionId;
        }

        public @Nullable String getAccessToken() {
            return mData.mAccessToken;
        }

        public @Nullable String getRefreshToken() {
            return mData.mRefreshToken;
        }

        public int getAccessTokenExpTime() {
            return mData.mAccessTokenExpTime;
        }

        /**
         * A null argument compares unequal; the same object compares equal without looking at any
         * field.
         */
        public boolean equalsTo(@Nullable AccountParams params) {
            if (params == this) {
                return true;
            }
            return params != null && mData.equalsTo(params.mData);
        }

        /**
         * Null-aware comparison. Two nulls are equal, and one null against a non-null value is
         * unequal. For example, equalsTo(null, null) is true and equalsTo(a, null) is false.
         */
        public static boolean equalsTo(@Nullable AccountParams params1, @Nullable AccountParams params2) {
            return params1 != null ? params1.equalsTo(params2) : params2 == null;
        }

        /**
         * Mutable field bundle shared only by value. Both the outer class and Builder hold their
         * own instance and copy fields through assign.
         */
        private static class Data {
            private long mSubscriptionId = 0;
            private @Nullable String mAccessToken = null;
            private @Nullable String mRefreshToken = null;
            private int mAccessTokenExpTime = 0;

            private Data() {

            }

            private Data(@NotNull Data data) {
                assign(data);
            }

            /**
             * Must list every field. A field missing here would not carry over through copies,
             * setParams or assign.
             */
            public void assign(@NotNull Data data) {
                mSubscriptionId = data.mSubscriptionId;
                mAccessToken = data.mAccessToken;
                mRefreshToken = data.mRefreshToken;
                mAccessTokenExpTime = data.mAccessTokenExpTime;
            }

            /**
             * Compares the two token strings through TextUtils.equals and the numeric fields with
             * ==; like assign, it must cover every field.
             */
            public boolean equalsTo(@Nullable Data data) {
                if (data == this) {
                    return true;
                }
                return data != null
                        && TextUtils.equals(mAccessToken, data.mAccessToken)
                        && TextUtils.equals(mRefreshToken, data.mRefreshToken)
                        && mSubscriptionId == data.mSubscriptionId
                        && mAccessTokenExpTime == data.mAccessTokenExpTime;
            }
        }

        /**
         * Starts from default Data: subscription id 0, null tokens and expiry 0. Calling setParams
         * first carries over an existing object's values.
         */
        public static class Builder {
            private final Data mData = new Data();

            public @NotNull
            AccountParams build() {
                // Builds from a copy of the builder's state, so the builder can be reused or
                // changed afterwards without touching the result.
                return new AccountParams(mData);
            }

            /**
             * Copies every field from params into the builder, replacing anything set before. Call
             * it before the individual setters, or those values are overwritten.
             */
            public @NotNull Builder setParams(@NotNull AccountParams params) {
                mData.assign(params.mData);
                return this;
            }

            public @NotNull Builder setSubscriptionId(long subscriptionId) {
                mData.mSubscriptionId = subscriptionId;
                return this;
            }

            public @NotNull Builder setAccessToken(@Nullable String token) {
                mData.mAccessToken = token;
                return this;
            }

            public @NotNull Builder setRefreshToken(@Nullable String token) {
                mData.mRefreshToken = token;
                return this;
            }

            public @NotNull Builder setAccessTokenExpTime(int time) {
                mData.mAccessTokenExpTime = time;
                return this;
            }
        }
    }

    // Connection settings for the client, built with Builder and copied on every construction.
    // JniPresenceClient keeps its own copy and updates it in place through assign.
    public static class Params {
        private final Data mData;

        /**
         * Copy constructor; the client uses it so that the caller's object and mParams stay
         * independent.
         */
        public Params(@NotNull Params params) {
            mData = new Data(params.mData);
        }

        /**
         * Used by Builder.build and copies the builder's Data for the same reason as in
         * AccountParams.
         */
        private Params(@NotNull Data data) {
            mData = new Data(data);
        }

        /**
         * Shorthand for the copy constructor.
         */
        public @NotNull Params duplicate() {
            return new Params(this);
        }

        /**
         * Replaces every setting in place. The client uses it to keep the object returned by
         * getParams() current after updates.
         */
        public void assign(@NotNull Params params) {
            mData.assign(params.mData);
        }

        public @Nullable String getLogin() {
            return mData.mLogin;
        }

        public @Nullable String getAccessToken() {
            return mData.mAccessToken;
        }

        public @Nullable String getRefreshToken() {
            return mData.mRefreshToken;
        }

        public int getAccessTokenExpTime() {
            return mData.mAccessTokenExpTime;
        }

        public @Nullable String getGuestModeName() {
            return mData.mGuestModeName;
        }

        public @Nullable String getApiUrl() {
            return mData.mApiUrl;
        }

        public @Nullable String getClientId() {
            return mData.mClientId;
        }

        public @Nullable String getClientSecret() {
            return mData.mClientSecret;
        }

        public @Nullable String getUrl() {
            return mData.mUrl;
        }

        public @Nullable String getPushClientId() {
            return mData.mPushClientId;
        }

        public @Nullable String getPushAppUuid() {
            return mData.mPushAppUuid;
        }

        public @Nullable String getPushToken() {
            return mData.mPushToken;
        }

        public @Nullable String getStorageUrl() {
            return mData.mStorageUrl;
        }

        public @Nullable String getStorageContainer() {
            return mData.mStorageContainer;
        }

        public @Nullable String getStorageAuthType() {
            return mData.mStorageAuthType;
        }

        public @Nullable String getStorageAuthString() {
            return mData.mStorageAuthString;
        }

        public @Nullable String getRecordingBaseUrl() {
            return mData.mRecordingBaseUrl;
        }

        public @Nullable String getRecordingPlayerUrl() {
            return mData.mRecordingPlayerUrl;
        }

        public boolean getLookupUsers() {
            return mData.mLookupUsers;
        }

        public boolean getAssistantChat() {
            return mData.mAssistantChat;
        }

        public boolean getAutoLoadSubChannels() {
            return mData.mAutoLoadSubChannels;
        }

        public boolean getContactsSupported() {
            return mData.mContactsSupported;
        }

        public boolean getSmsSupported() {
            return mData.mSmsSupported;
        }

        public boolean getPhoneCallsSupported() {
            return mData.mPhoneCallsSupported;
        }

        /**
         * A null argument compares unequal; the same object compares equal without looking at any
         * field.
         */
        public boolean equalsTo(@Nullable Params params) {
            if (params == this) {
                return true;
            }
            return params != null && mData.equalsTo(params.mData);
        }

        /**
         * Null-aware comparison with the same rules as AccountParams.equalsTo: two nulls are
         * equal, and one null is not.
         */
        public static boolean equalsTo(@Nullable Params params1, @Nullable Params params2) {
            return params1 != null ? params1.equalsTo(params2) : params2 == null;
        }

        /**
         * All settings start as null, false or 0. A new field must be added to assign, to equalsTo
         * and to a Builder setter, or it is lost on copy or ignored in comparisons.
         */
        private static class Data {
            private @Nullable String mLogin = null;
            private @Nullable String mAccessToken = null;
            private @Nullable String mRefreshToken = null;
            private int mAccessTokenExpTime = 0;
            private @Nullable String mGuestModeName = null;
            private @Nullable String mApiUrl = null;
            private @Nullable String mClientId = null;
            private @Nullable String mClientSecret = null;
            private @Nullable String mUrl = null;
            private @Nullable String mPushClientId = null;
            private @Nullable String mPushAppUuid = null;
            private @Nullable String mPushToken = null;
            private @Nullable String mStorageUrl = null;
            private @Nullable String mStorageContainer = null;
            private @Nullable String mStorageAuthType = null;
            private @Nullable String mStorageAuthString = null;
            private @Nullable String mRecordingBaseUrl = null;
            private @Nullable String mRecordingPlayerUrl = null;
            private boolean mLookupUsers = false;
            private boolean mAssistantChat = false;
            private boolean mAutoLoadSubChannels = false;
            private boolean mContactsSupported = false;
            private boolean mSmsSupported = false;
            private boolean mPhoneCallsSupported = false;

            private Data() {

            }

            private Data(@NotNull Data data) {
                assign(data);
            }

            /**
             * Copies every field one by one. This is the single path used by the copy constructor,
             * assign and Builder.setParams.
             */
            public void assign(@NotNull Data data) {
                mLogin = data.mLogin;
                mAccessToken = data.mAccessToken;
                mRefreshToken = data.mRefreshToken;
                mAccessTokenExpTime = data.mAccessTokenExpTime;
                mGuestModeName = data.mGuestModeName;
                mApiUrl = data.mApiUrl;
                mClientId = data.mClientId;
                mClientSecret = data.mClientSecret;
                mUrl = data.mUrl;
                mPushClientId = data.mPushClientId;
                mPushAppUuid = data.mPushAppUuid;
                mPushToken = data.mPushToken;
                mStorageUrl = data.mStorageUrl;
                mStorageContainer = data.mStorageContainer;
                mStorageAuthType = data.mStorageAuthType;
                mStorageAuthString = data.mStorageAuthString;
                mRecordingBaseUrl = data.mRecordingBaseUrl;
                mRecordingPlayerUrl = data.mRecordingPlayerUrl;
                mLookupUsers = data.mLookupUsers;
                mAssistantChat = data.mAssistantChat;
                mAutoLoadSubChannels = data.mAutoLoadSubChannels;
                mContactsSupported = data.mContactsSupported;
                mSmsSupported = data.mSmsSupported;
                mPhoneCallsSupported = data.mPhoneCallsSupported;
            }

            /**
             * Strings go through TextUtils.equals and primitives through ==. Every field takes
             * part, so two params that differ only in a push token compare unequal.
             */
            public boolean equalsTo(@Nullable Data data) {
                if (data == this) {
                    return true;
                }
                return data != null
                        && TextUtils.equals(mLogin, data.mLogin)
                        && TextUtils.equals(mAccessToken, data.mAccessToken)
                        && TextUtils.equals(mRefreshToken, data.mRefreshToken)
                        && TextUtils.equals(mGuestModeName, data.mGuestModeName)
                        && TextUtils.equals(mApiUrl, data.mApiUrl)
                        && TextUtils.equals(mClientId, data.mClientId)
                        && TextUtils.equals(mClientSecret, data.mClientSecret)
                        && TextUtils.equals(mUrl, data.mUrl)
                        && TextUtils.equals(mPushClientId, data.mPushClientId)
                        && TextUtils.equals(mPushAppUuid, data.mPushAppUuid)
                        && TextUtils.equals(mPushToken, data.mPushToken)
                        && TextUtils.equals(mStorageUrl, data.mStorageUrl)
                        && TextUtils.equals(mStorageContainer, data.mStorageContainer)
                        && TextUtils.equals(mStorageAuthType, data.mStorageAuthType)
                        && TextUtils.equals(mStorageAuthString, data.mStorageAuthString)
                        && TextUtils.equals(mRecordingBaseUrl, data.mRecordingBaseUrl)
                        && TextUtils.equals(mRecordingPlayerUrl, data.mRecordingPlayerUrl)
                        && mAccessTokenExpTime == data.mAccessTokenExpTime
                        && mLookupUsers == data.mLookupUsers
                        && mAssistantChat == data.mAssistantChat
                        && mAutoLoadSubChannels == data.mAutoLoadSubChannels
                        && mContactsSupported == data.mContactsSupported
                        && mSmsSupported == data.mSmsSupported
                        && mPhoneCallsSupported == data.mPhoneCallsSupported;
            }
        }

        /**
         * Typical use is setParams(existing), then a few setters, then build(), as
         * updateConnectionParams and token refresh do to change only selected fields.
         */
        public static class Builder {
            private final Data mData = new Data();

            public @NotNull
            Params build() {
                // Copies the builder's state, so the built Params are unaffected by later builder
                // calls.
                return new Params(mData);
            }

            /**
             * Overwrites every field, including ones set earlier on this builder.
             */
            public @NotNull Builder setParams(@NotNull Params params) {
                mData.assign(params.mData);
                return this;
            }

            public @NotNull Builder setLogin(@Nullable String login) {
                mData.mLogin = login;
                return this;
            }

            public @NotNull Builder setAccessToken(@Nullable String token) {
                mData.mAccessToken = token;
                return this;
            }

            public @NotNull Builder setRefreshToken(@Nullable String token) {
                mData.mRefreshToken = token;
                return this;
            }

            public @NotNull Builder setAccessTokenExpTime(int time) {
                mData.mAccessTokenExpTime = time;
                return this;
            }

            public @NotNull Builder setGuestModeName(@Nullable String guestModeName) {
                mData.mGuestModeName = guestModeName;
                return this;
            }

            public @NotNull Builder setApiUrl(@Nullable String url) {
                mData.mApiUrl = url;
                return this;
            }

            public @NotNull Builder setClientId(@Nullable String clientId) {
                mData.mClientId = clientId;
                return this;
            }

            public @NotNull Builder setClientSecret(@Nullable String clientSecret) {
                mData.mClientSecret = clientSecret;
                return this;
            }

            public @NotNull Builder setUrl(@Nullable String url) {
                mData.mUrl = url;
                return this;
            }

            public @NotNull Builder setPushClientId(@Nullable String pushClientId) {
                mData.mPushClientId = pushClientId;
                return this;
            }

            public @NotNull Builder setPushAppUuid(@Nullable String pushAppUuid) {
                mData.mPushAppUuid = pushAppUuid;
                return this;
            }

            public @NotNull Builder setPushToken(@Nullable String pushToken) {
                mData.mPushToken = pushToken;
                return this;
            }

            public @NotNull Builder setStorageUrl(@Nullable String storageUrl) {
                mData.mStorageUrl = storageUrl;
                return this;
            }

            public @NotNull Builder setStorageContainer(@Nullable String storageContainer) {
                mData.mStorageContainer = storageContainer;
                return this;
            }

            public @NotNull Builder setStorageAuthType(@Nullable String storageAuthType) {
                mData.mStorageAuthType = storageAuthType;
                return this;
            }

            public @NotNull Builder setStorageAuthString(@Nullable String storageAuthString) {
                mData.mStorageAuthString = storageAuthString;
                return this;
            }

            public @NotNull Builder setRecordingBaseUrl(@Nullable String recordingBaseUrl) {
                mData.mRecordingBaseUrl = recordingBaseUrl;
                return this;
            }

            public @NotNull Builder setRecordingPlayerUrl(@Nullable String recordingPlayerUrl) {
                mData.mRecordingPlayerUrl = recordingPlayerUrl;
                return this;
            }

            /**
             * Read by FlagsProvider only when the client is constructed; changing it on an
             * existing client's params has no effect on the creation flags.
             */
            public @NotNull Builder setLookupUsers(boolean lookupUsers) {
                mData.mLookupUsers = lookupUsers;
                return this;
            }

            /**
             * Also read only by FlagsProvider at client construction.
             */
            public @NotNull Builder setAssistantChat(boolean active) {
                mData.mAssistantChat = active;
                return this;
            }

            public @NotNull Builder setAutoLoadSubChannels(boolean autoLoadSubChannels) {
                mData.mAutoLoadSubChannels = autoLoadSubChannels;
                return this;
            }

            public @NotNull Builder setContactsSupported(boolean supported) {
                mData.mContactsSupported = supported;
                return this;
            }

            public @NotNull Builder setSmsSupported(boolean supported) {
                mData.mSmsSupported = supported;
                return this;
            }

            public @NotNull Builder setPhoneCallsSupported(boolean supported) {
                mData.mPhoneCallsSupported = supported;
                return this;
            }
        }
    }

    // Static holder for the one current client and the listeners that should follow it from client
    // to client. It cannot be instantiated.
    public static class Instance {
        /**
         * The current client, or null before the first create and after destroy.
         */
        private static JniPresenceClient sJniClient = null;
        /**
         * Instance listeners kept across clients. create() attaches each live one to every new
         * client, and they are kept weakly, like the per-client listeners.
         */
        private static final Listeners<WeakReference<InstanceListener>> sListeners = new Listeners<>();

        private Instance() {

        }

        /**
         * Records the listener for future clients and, if a client exists, attaches it to that
         * client too, so it starts receiving events immediately.
         */
        public static void addListener(@NotNull InstanceListener listener) {
            Listeners.addWeakListener(listener, sListeners);
            if (sJniClient != null) {
                sJniClient.addListener(listener);
            }
        }

        /**
         * Removes the listener both from the static list and from the current client, so it is not
         * attached to later clients.
         */
        public static void removeListener(@NotNull InstanceListener listener) {
            Listeners.removeWeakListener(listener, sListeners);
            if (sJniClient != null) {
                sJniClient.removeListener(listener);
            }
        }

        /**
         * Creates the client, then initializes and connects it in that order, because connect() is
         * guarded by the initialized flag.
         */
        public static @NotNull JniPresenceClient createAndConnect(@NotNull Params params) {
            final JniPresenceClient jniPresenceClient = create(params);
            // Falls back to 0 when the login is null or not an unsigned decimal number; the
            // exception is swallowed.
            long uid = 0;
            try {
                // Parses the login as an unsigned 64-bit value. "12345" gives 12345,
                // "18446744073709551615" gives -1 as a signed long, and "alice" throws, leaving
                // uid at 0.
                uid = Long.parseUnsignedLong(params.getLogin());
            } catch (Exception e) {
                // Ignored
            }
            // Listeners notified in create() run before this line, so inside
            // onJniPresenceClientCreated the client is not yet initialized and guarded calls fail
            // their assertion.
            jniPresenceClient.initialize(uid);
            jniPresenceClient.connect();
            return jniPresenceClient;
        }

        /**
         * Replaces any existing client. Listeners therefore receive onJniPresenceClientDestroyed
         * for the old client before onJniPresenceClientCreated for the new one. The returned
         * client is created but not initialized.
         */
        public static @NotNull JniPresenceClient create(@NotNull Params params) {
            // Tears down the previous client first, so at most one native client exists at a time.
            destroy();
            sJniClient = new JniPresenceClient(params);
            // Listeners are attached before any of them is told about the new client. A listener
            // that triggers native work from its created callback can therefore already receive
            // events.
            for (WeakReference<InstanceListener> ptr : sListeners) {
                final InstanceListener listener = ptr.get();
                if (listener != null) {
                    sJniClient.addListener(listener);
                }
            }
            // Second pass, run only after every live listener has been attached in the first pass.
            for (WeakReference<InstanceListener> ptr : sListeners) {
                final InstanceListener listener = ptr.get();
                if (listener != null) {
                    listener.onJniPresenceClientCreated(sJniClient);
                }
            }
            return sJniClient;
        }

        /**
         * Does nothing when no client exists. Otherwise it frees the native client, clears the
         * holder and then notifies the listeners.
         */
        public static void destroy() {
            if (sJniClient != null) {
                // The client's own destroy clears its listener list, so instance listeners stop
                // getting events from it before they hear about the destruction.
                sJniClient.destroy();
                sJniClient = null;
                // The holder is cleared before this loop, so get() already returns null inside
                // onJniPresenceClientDestroyed.
                for (WeakReference<InstanceListener> ptr : sListeners) {
                    final InstanceListener listener = ptr.get();
                    if (listener != null) {
                        listener.onJniPresenceClientDestroyed();
                    }
                }
            }
        }

        /**
         * Returns the current client without creating one, so callers must handle null before the
         * first create and after destroy.
         */
        @Nullable
        public static JniPresenceClient get() {
            return sJniClient;
        }
    }
}
