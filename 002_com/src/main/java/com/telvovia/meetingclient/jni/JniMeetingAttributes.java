/*
 * Keeps the meeting's current attribute set, merged from three sources: the attributes in the
 * meeting params, values reported live by the session controller, and two attributes forced on
 * when the local side is moderator. updateAttributes rebuilds the merged set. For each entry that
 * is new or differs from the stored one, it stores the entry in mMeetingAttributes and tells the
 * weakly held listeners. Session attribute events write into mLiveMeetingAttributes first and then
 * call updateAttributes, while session establishment, initialization and certain attendee actions
 * call it directly. Typed getters read the stored set, and sendAttributesToBridge pushes it to the
 * session controller while a meeting is active or on hold.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.meetingclient.jni.model.MeetingAttributes;
import com.telvovia.meetingclient.jni.model.Session;

import java.lang.ref.WeakReference;

public class JniMeetingAttributes {
    /**
     * Supplies the meeting params, client state and the session and attendee controllers; its
     * listener is the only one registered in the constructor.
     */
    private final JniMeetingClient mJniClient;
    /**
     * Listeners are held through WeakReference, so one stays notified only while the caller keeps
     * its own strong reference to it; cleared references are skipped during notification.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private final JniHandler mHandler = new JniHandler();
    /**
     * Merged attributes last published to listeners; every getter and the no-argument
     * sendAttributesToBridge read from this set.
     */
    private final MeetingAttributes mMeetingAttributes = new MeetingAttributes();
    /**
     * Values received through onSessionAttributeChanged, kept apart so that each updateAttributes
     * call can lay them over the meeting params again.
     */
    private final MeetingAttributes mLiveMeetingAttributes = new MeetingAttributes();

    public JniMeetingAttributes(final JniMeetingClient jniClient) {
        mJniClient = jniClient;
        // Seeds the stored set from the meeting params so the getters return configured values
        // before initialization; no listener is notified for these seeded entries.
        mMeetingAttributes.putAttributes(mJniClient.getJniMeetingParams().getAttributes());
        // The session and attendee controller listeners are added later, in onInitialized, rather
        // than here.
        mJniClient.addListener(mMeetingClientListener);
    }

    public void destroy() {
        // Tears down the handler and removes all three listeners; call it once this object is no
        // longer used.
        mHandler.destroy();
        mJniClient.removeListener(mMeetingClientListener);
        mJniClient.getJniSessionController().removeListener(mSessionControllerListener);
        mJniClient.getJniAttendeeController().removeListener(mAttendeeControllerListener);
    }

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Returns a new MeetingAttributes built from the stored set rather than the stored instance,
     * so callers never hold the object this class keeps updating.
     */
    public MeetingAttributes getAttributes() {
        return new MeetingAttributes(mMeetingAttributes);
    }

    public boolean getShowAttendeesAttribute() {
        // Each boolean getter looks up the attribute by its class in the stored set and returns
        // false when it is absent, so a missing entry reads the same as an explicit false.
        final MeetingAttributes.ShowAttendeesAttribute attribute = (MeetingAttributes.ShowAttendeesAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.ShowAttendeesAttribute.class);
        return (attribute != null && attribute.getValue());
    }

    public boolean getAnnounceParticipantsCountAttribute() {
        final MeetingAttributes.AnnounceAttendeesCountAttribute attribute = (MeetingAttributes.AnnounceAttendeesCountAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.AnnounceAttendeesCountAttribute.class);
        return (attribute != null && attribute.getValue());
    }

    public boolean getEntryTonesAttribute() {
        final MeetingAttributes.EntryTonesAttribute attribute = (MeetingAttributes.EntryTonesAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.EntryTonesAttribute.class);
        return (attribute != null && attribute.getValue());
    }

    public boolean getExitTonesAttribute() {
        final MeetingAttributes.ExitTonesAttribute attribute = (MeetingAttributes.ExitTonesAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.ExitTonesAttribute.class);
        return (attribute != null && attribute.getValue());
    }

    public boolean getAskJobCodeAttribute() {
        final MeetingAttributes.AskJobCodeAttribute attribute = (MeetingAttributes.AskJobCodeAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.AskJobCodeAttribute.class);
        return (attribute != null && attribute.getValue());
    }

    public int getRecordingAttribute() {
        // Each int getter returns the stored value, or 0 when the attribute has never been set;
        // callers cannot tell an absent attribute from one stored as 0.
        final MeetingAttributes.RecordingAttribute attribute = (MeetingAttributes.RecordingAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.RecordingAttribute.class);
        return (attribute != null ? attribute.getValue() : 0);
    }

    public int getChatAttribute() {
        final MeetingAttributes.ChatAttribute attribute = (MeetingAttributes.ChatAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.ChatAttribute.class);
        return (attribute != null ? attribute.getValue() : 0);
    }

    public int getChatPolicyAttribute() {
        final MeetingAttributes.ChatPolicyAttribute attribute = (MeetingAttributes.ChatPolicyAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.ChatPolicyAttribute.class);
        return (attribute != null ? attribute.getValue() : 0);
    }

    public int getLobbyAttribute() {
        final MeetingAttributes.LobbyAttribute attribute = (MeetingAttributes.LobbyAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.LobbyAttribute.class);
        return (attribute != null ? attribute.getValue() : 0);
    }

    public int getStartWaitAttribute() {
        final MeetingAttributes.StartWaitAttribute attribute = (MeetingAttributes.StartWaitAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.StartWaitAttribute.class);
        return (attribute != null ? attribute.getValue() : 0);
    }

    public int getStopWaitAttribute() {
        final MeetingAttributes.StopWaitAttribute attribute = (MeetingAttributes.StopWaitAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.StopWaitAttribute.class);
        return (attribute != null ? attribute.getValue() : 0);
    }

    public int getSubConferenceAttribute() {
        final MeetingAttributes.SubConferenceAttribute attribute = (MeetingAttributes.SubConferenceAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.SubConferenceAttribute.class);
        return (attribute != null ? attribute.getValue() : 0);
    }

    public int getScreenSharingAttribute() {
        final MeetingAttributes.ScreenSharingAttribute attribute = (MeetingAttributes.ScreenSharingAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.ScreenSharingAttribute.class);
        return (attribute != null ? attribute.getValue() : 0);
    }

    public int getVideoAttribute() {
        final MeetingAttributes.VideoAttribute attribute = (MeetingAttributes.VideoAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.VideoAttribute.class);
        return (attribute != null ? attribute.getValue() : 0);
    }

    /**
     * Rebuilds the candidate set from scratch on each call, so the moderator overrides drop out of
     * it once isModerator turns false; nothing is ever removed from mMeetingAttributes, so a
     * stored entry stays until a different value of the same class arrives.
     */
    public void updateAttributes() {
        final MeetingAttributes attributes = new MeetingAttributes();
        final boolean isModerator = mJniClient.getJniSessionController().isModerator();

        // Order matters: params first, then live values, then moderator overrides, so where
        // putAttribute replaces an entry of the same class the later source wins. Example: a live
        // ShowAttendees of false is replaced by true for a moderator.
        attributes.putAttributes(mJniClient.getJniMeetingParams().getAttributes());
        attributes.putAttributes(mLiveMeetingAttributes);

        if (isModerator) {
            // For a moderator these two are put last, over whatever the params or the live values
            // held for them.
            attributes.putAttribute(new MeetingAttributes.ShowAttendeesAttribute(true));
            attributes.putAttribute(new MeetingAttributes.AnnounceAttendeesCountAttribute(true));
        }

        // Store only changed attributes and notify listeners about each of them
        attributes.iterate(new MeetingAttributes.Iterator() {
            @Override
            public boolean onIteration(final MeetingAttributes.Attribute attribute) {
                final MeetingAttributes.Attribute attr = mMeetingAttributes.findAttribute(attribute.getClass());
                // An attribute is published when the stored set has none of its class or equalsTo
                // reports a difference; unchanged values produce no callback, so repeated calls
                // with the same inputs notify nothing.
                if (attr == null || !attr.equalsTo(attribute)) {
                    mMeetingAttributes.putAttribute(attribute);
                    // Listeners are called from inside the iteration, after the new value has been
                    // stored, so a listener that reads the getters already sees it.
                    for (WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onAttributeUpdated(attribute);
                        }
                    }
                }

                return true;
            }
        });
    }

    /**
     * Sends the currently stored merged set, including any moderator overrides.
     */
    public void sendAttributesToBridge() {
        sendAttributesToBridge(mMeetingAttributes);
    }

    public void sendAttributesToBridge(final MeetingAttributes attributes) {
        // Does nothing for a null set or when the client state is neither STATE_MEETING nor
        // STATE_MEETING_IS_ON_HOLD; attributes skipped here are not kept back to be sent later.
        if (attributes == null || (mJniClient.getState() != JniMeetingClient.STATE_MEETING && mJniClient.getState() != JniMeetingClient.STATE_MEETING_IS_ON_HOLD)) {
            return;
        }

        attributes.iterate(new MeetingAttributes.Iterator() {
            @Override
            public boolean onIteration(final MeetingAttributes.Attribute attribute) {
                // The wait attributes also send an extra conference setting before their own name
                // and value: a StartWait value above 0 gives "moderator", and 0 or any negative
                // value gives "first". Example: StartWait 3 sends conference_start_how as
                // moderator, then the attribute itself.
                if (attribute instanceof MeetingAttributes.StartWaitAttribute) {
                    mJniClient.getJniSessionController().setConferenceAttribute("conference_start_how", ((MeetingAttributes.StartWaitAttribute)attribute).getValue() > 0 ? "moderator" : "first");
                    mJniClient.getJniSessionController().setConferenceAttribute(attribute.getAttributeName(), attribute.getAttributeValue());

                } else if (attribute instanceof MeetingAttributes.StopWaitAttribute) {
                    // Same rule for stopping: a value above 0 gives "moderator", otherwise "last".
                    mJniClient.getJniSessionController().setConferenceAttribute("conference_stop_how", ((MeetingAttributes.StopWaitAttribute)attribute).getValue() > 0 ? "moderator" : "last");
                    mJniClient.getJniSessionController().setConferenceAttribute(attribute.getAttributeName(), attribute.getAttributeValue());

                } else {
                    // Every other attribute is sent under its own name and value with no
                    // translation.
                    mJniClient.getJniSessionController().setConferenceAttribute(attribute.getAttributeName(), attribute.getAttributeValue());
                }

                return true;
            }
        });
    }

    private final JniMeetingClient.Listener mMeetingClientListener = new JniMeetingClient.ListenerImpl() {

        @Override
        public void onInitialized(final JniMeetingClient jniClient) {
            // Controller listeners are registered before the first updateAttributes, so session or
            // attendee events arriving after this point also trigger a rebuild.
            jniClient.getJniSessionController().addListener(mSessionControllerListener);
            jniClient.getJniAttendeeController().addListener(mAttendeeControllerListener);

            updateAttributes();
        }

    };

    private final JniSessionController.Listener mSessionControllerListener = new JniSessionController.ListenerImpl() {

        @Override
        public void onSessionEstablished(final long sessionId) {
            // isModerator is read from the session controller on each rebuild, so rebuilding here
            // picks up the established session's role.
            updateAttributes();
        }

        @Override
        public void onSessionAttributeChanged(final int attribute, final int value) {
            // Each known attribute type is converted into the matching MeetingAttributes value and
            // stored in the live set; unknown types store nothing but still reach updateAttributes
            // below.
            switch (attribute) {
                case JniApi.ATTR_TYPE_CHAT_POLICY:
                    // Chat policy goes through ChatRoleAttribute.normalizeAttr and is stored as
                    // returned, with no mapping to MeetingAttributes constants.
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.ChatPolicyAttribute(JniApi.ChatRoleAttribute.normalizeAttr(value)));
                    break;

                case JniApi.ATTR_TYPE_SCREEN_SHARING: {
                    final int attr;
                    // Screen sharing, video and sub-conference values are first normalized by
                    // RoleAttribute.normalizeAttr and then mapped role by role; any unlisted
                    // result asserts and falls back to the OFF constant.
                    switch (JniApi.RoleAttribute.normalizeAttr(value)) {
                        case JniApi.RoleAttribute.ATTR_OFF:
                            attr = MeetingAttributes.ScreenSharingAttribute.SCREEN_SHARING_OFF;
                            break;

                        case JniApi.RoleAttribute.ATTR_HOST:
                            attr = MeetingAttributes.ScreenSharingAttribute.SCREEN_SHARING_HOST;
                            break;

                        case JniApi.RoleAttribute.ATTR_PARTICIPANT:
                            attr = MeetingAttributes.ScreenSharingAttribute.SCREEN_SHARING_PARTICIPANT;
                            break;

                        case JniApi.RoleAttribute.ATTR_LISTENER:
                            attr = MeetingAttributes.ScreenSharingAttribute.SCREEN_SHARING_LISTENER;
                            break;

                        case JniApi.RoleAttribute.ATTR_TEAM:
                            attr = MeetingAttributes.ScreenSharingAttribute.SCREEN_SHARING_TEAM;
                            break;

                        default:
                            // The OFF fallback is assigned before the assert, so the final local
                            // attr is definitely assigned on this path as well.
                            attr = MeetingAttributes.ScreenSharingAttribute.SCREEN_SHARING_OFF;
                            Assert.ASSERT();
                            break;
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.ScreenSharingAttribute(attr));
                    break;
                }

                case JniApi.ATTR_TYPE_VIDEO: {
                    final int attr;
                    switch (JniApi.RoleAttribute.normalizeAttr(value)) {
                        case JniApi.RoleAttribute.ATTR_OFF:
                            attr = MeetingAttributes.VideoAttribute.VIDEO_OFF;
                            break;

                        case JniApi.RoleAttribute.ATTR_HOST:
                            attr = MeetingAttributes.VideoAttribute.VIDEO_HOST;
                            break;

                        case JniApi.RoleAttribute.ATTR_PARTICIPANT:
                            attr = MeetingAttributes.VideoAttribute.VIDEO_PARTICIPANT;
                            break;

                        case JniApi.RoleAttribute.ATTR_LISTENER:
                            attr = MeetingAttributes.VideoAttribute.VIDEO_LISTENER;
                            break;

                        case JniApi.RoleAttribute.ATTR_TEAM:
                            attr = MeetingAttributes.VideoAttribute.VIDEO_TEAM;
                            break;

                        default:
                            attr = MeetingAttributes.VideoAttribute.VIDEO_OFF;
                            Assert.ASSERT();
                            break;
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.VideoAttribute(attr));
                    break;
                }

                case JniApi.ATTR_TYPE_CHAT: {
                    final int attr;
                    // Chat, recording and lobby compare the raw value directly, with no
                    // normalization step.
                    switch (value) {
                        case JniApi.ATTR_CHAT_OFF:
                            attr = MeetingAttributes.ChatAttribute.CHAT_OFF;
                            break;
                        case JniApi.ATTR_CHAT_ON:
                            attr = MeetingAttributes.ChatAttribute.CHAT_ON;
                            break;
                        case JniApi.ATTR_CHAT_TEXT:
                            attr = MeetingAttributes.ChatAttribute.CHAT_TEXT;
                            break;
                        default:
                            attr = MeetingAttributes.ChatAttribute.CHAT_OFF;
                            Assert.ASSERT();
                            break;
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.ChatAttribute(attr));
                    break;
                }

                case JniApi.ATTR_TYPE_RECORDING: {
                    final int attr;
                    switch (value) {
                        case JniApi.ATTR_RECORDING_OFF:
                            attr = MeetingAttributes.RecordingAttribute.RECORDING_OFF;
                            break;
                        case JniApi.ATTR_RECORDING_ON:
                            attr = MeetingAttributes.RecordingAttribute.RECORDING_ON;
                            break;
                        case JniApi.ATTR_RECORDING_AUTO:
                            attr = MeetingAttributes.RecordingAttribute.RECORDING_AUTO;
                            break;
                        default:
                            attr = MeetingAttributes.RecordingAttribute.RECORDING_OFF;
                            Assert.ASSERT();
                            break;
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.RecordingAttribute(attr));
                    break;
                }

                case JniApi.ATTR_TYPE_ANNOUNCE_ATTENDEES_COUNT:
                    // Boolean attributes treat any nonzero value as true; for example 2 stores
                    // true and only 0 stores false.
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.AnnounceAttendeesCountAttribute(value != 0));
                    break;

                case JniApi.ATTR_TYPE_ASK_JOB_CODE:
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.AskJobCodeAttribute(value != 0));
                    break;

                case JniApi.ATTR_TYPE_ENTRY_TONES:
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.EntryTonesAttribute(value != 0));
                    break;

                case JniApi.ATTR_TYPE_EXIT_TONES:
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.ExitTonesAttribute(value != 0));
                    break;

                case JniApi.ATTR_TYPE_SHOW_ATTENDEES:
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.ShowAttendeesAttribute(value != 0));
                    break;

                case JniApi.ATTR_TYPE_LOBBY: {
                    final int attr;
                    switch (value) {
                        case JniApi.ATTR_LOBBY_OFF:
                            attr = MeetingAttributes.LobbyAttribute.LOBBY_OFF;
                            break;
                        case JniApi.ATTR_LOBBY_WAIT:
                            attr = MeetingAttributes.LobbyAttribute.LOBBY_WAIT;
                            break;
                        case JniApi.ATTR_LOBBY_REJECT:
                            attr = MeetingAttributes.LobbyAttribute.LOBBY_REJECT;
                            break;
                        case JniApi.ATTR_LOBBY_TEAM:
                            attr = MeetingAttributes.LobbyAttribute.LOBBY_TEAM;
                            break;
                        default:
                            attr = MeetingAttributes.LobbyAttribute.LOBBY_OFF;
                            Assert.ASSERT();
                            break;
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.LobbyAttribute(attr));
                    break;
                }

                case JniApi.ATTR_TYPE_SUBCONFERENCE_POLICY: {
                    final int attr;
                    switch (JniApi.RoleAttribute.normalizeAttr(value)) {
                        case JniApi.RoleAttribute.ATTR_OFF:
                            attr = MeetingAttributes.SubConferenceAttribute.SUB_CONFERENCE_OFF;
                            break;

                        case JniApi.RoleAttribute.ATTR_HOST:
                            attr = MeetingAttributes.SubConferenceAttribute.SUB_CONFERENCE_HOST;
                            break;

                        case JniApi.RoleAttribute.ATTR_PARTICIPANT:
                            attr = MeetingAttributes.SubConferenceAttribute.SUB_CONFERENCE_PARTICIPANT;
                            break;

                        case JniApi.RoleAttribute.ATTR_LISTENER:
                            attr = MeetingAttributes.SubConferenceAttribute.SUB_CONFERENCE_LISTENER;
                            break;

                        case JniApi.RoleAttribute.ATTR_TEAM:
                            attr = MeetingAttributes.SubConferenceAttribute.SUB_CONFERENCE_TEAM;
                            break;

                        default:
                            attr = MeetingAttributes.SubConferenceAttribute.SUB_CONFERENCE_OFF;
                            Assert.ASSERT();
                            break;
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.SubConferenceAttribute(attr));
                    break;
                }
            }

            // Runs after every event, including unknown attribute types, so listeners hear about
            // the change at once if the merged value differs from the stored one.
            updateAttributes();
        }

    };

    private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAfterAction(final Session session, final int action, final int actionFlags) {
            // Rebuilds on join, drop or base-attribute update only when actionFlags has the
            // ACTION_FLAG_CLIENT_ATTENDEE bit set; other actions, and events without that bit, are
            // ignored.
            switch (action) {
                case JniAttendeeController.ACTION_JOIN:
                case JniAttendeeController.ACTION_DROP:
                case JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES:
                    if ((actionFlags & JniAttendeeController.ACTION_FLAG_CLIENT_ATTENDEE) != 0) {
                        updateAttributes();
                    }
                    break;
            }
        }
    };

    /**
     * Called once for each attribute that updateAttributes stores as new or changed, with the same
     * instance that was put into the stored set.
     */
    public interface Listener {
        void onAttributeUpdated(final MeetingAttributes.Attribute attribute);
    }
}
