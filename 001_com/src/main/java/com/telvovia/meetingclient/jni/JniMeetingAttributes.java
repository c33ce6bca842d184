/*
 * Maintains the meeting's effective attribute set and tells weakly held listeners when any
 * attribute changes. The set starts from the meeting params. updateAttributes rebuilds a candidate
 * from those params, from the live values collected from session-controller attribute callbacks,
 * and from two settings forced on for moderators; it then stores and announces each attribute that
 * differs. Listener wiring follows an order: the client listener is registered in the constructor,
 * the session and attendee listeners only when the client reports initialization, and destroy
 * removes all three. sendAttributesToBridge pushes a set out through the session controller's
 * setConferenceAttribute.
 */
package com.telvovia.meetingclient.jni;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.meetingclient.jni.model.MeetingAttributes;
import com.telvovia.meetingclient.jni.model.Session;

import java.lang.ref.WeakReference;

@SuppressWarnings("all")
public class JniMeetingAttributes {

    /**
     * Listeners are held through weak references, so a caller must keep its own strong reference
     * or it stops being notified; cleared entries are skipped during notification.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private final JniMeetingClient mJniClient;
    private final JniHandler mHandler = new JniHandler();
    /**
     * Effective attributes read by the getters and sent to the bridge. They are seeded from the
     * meeting params in the constructor and afterwards changed only by updateAttributes.
     */
    private final MeetingAttributes mMeetingAttributes = new MeetingAttributes();
    /**
     * Values reported by the session controller at run time. They are kept between updates and
     * layered over the meeting params on every recompute.
     */
    private final MeetingAttributes mLiveMeetingAttributes = new MeetingAttributes();

    /**
     * Only the client listener is registered here; the session and attendee listeners are added in
     * onInitialized.
     */
    public JniMeetingAttributes(@NonNull final JniMeetingClient jniClient) {
        mJniClient = jniClient;

        // Seeding here lets the getters answer before the client initializes; no listener is
        // notified of these initial values.
        mMeetingAttributes.putAttributes(mJniClient.getJniMeetingParams().getAttributes());
        // register listeners
        mJniClient.addListener(mMeetingClientListener);
    }

    /**
     * Unregisters all three listeners; the session and attendee listeners are removed even if
     * onInitialized never ran.
     */
    public void destroy() {
        mHandler.destroy();
        // unregister listeners
        mJniClient.removeListener(mMeetingClientListener);
        mJniClient.getJniSessionController().removeListener(mSessionControllerListener);
        mJniClient.getJniAttendeeController().removeListener(mAttendeeControllerListener);
    }

    public void addListener(@Nullable Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(@Nullable Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public MeetingAttributes getAttributes() {
        // Returns a new container built from the effective set, so a caller putting entries into
        // it does not change the field.
        return new MeetingAttributes(mMeetingAttributes);
    }

    /**
     * Each boolean getter reports false when its attribute is missing from the effective set.
     */
    public boolean getShowAttendeesAttribute() {
        final MeetingAttributes.ShowAttendeesAttribute attr = (MeetingAttributes.ShowAttendeesAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.ShowAttendeesAttribute.class);
        return (attr != null) && attr.getValue();
    }

    public boolean getAnnounceParticipantsCountAttribute() {
        final MeetingAttributes.AnnounceAttendeesCountAttribute attr = (MeetingAttributes.AnnounceAttendeesCountAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.AnnounceAttendeesCountAttribute.class);
        return (attr != null) && attr.getValue();
    }

    public boolean getEntryTonesAttribute() {
        final MeetingAttributes.EntryTonesAttribute attr = (MeetingAttributes.EntryTonesAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.EntryTonesAttribute.class);
        return (attr != null) && attr.getValue();
    }

    public boolean getExitTonesAttribute() {
        final MeetingAttributes.ExitTonesAttribute attr = (MeetingAttributes.ExitTonesAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.ExitTonesAttribute.class);
        return (attr != null) && attr.getValue();
    }

    public boolean getAskJobCodeAttribute() {
        final MeetingAttributes.AskJobCodeAttribute attr = (MeetingAttributes.AskJobCodeAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.AskJobCodeAttribute.class);
        return (attr != null) && attr.getValue();
    }

    /**
     * Each integer getter reports 0 when its attribute is missing from the effective set.
     */
    public int getRecordingAttribute() {
        final MeetingAttributes.RecordingAttribute attr = (MeetingAttributes.RecordingAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.RecordingAttribute.class);
        return (attr != null) ? attr.getValue() : 0;
    }

    public int getChatAttribute() {
        final MeetingAttributes.ChatAttribute attr = (MeetingAttributes.ChatAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.ChatAttribute.class);
        return (attr != null) ? attr.getValue() : 0;
    }

    public int getChatPolicyAttribute() {
        final MeetingAttributes.ChatPolicyAttribute attr = (MeetingAttributes.ChatPolicyAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.ChatPolicyAttribute.class);
        return (attr != null) ? attr.getValue() : 0;
    }

    public int getLobbyAttribute() {
        final MeetingAttributes.LobbyAttribute attr = (MeetingAttributes.LobbyAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.LobbyAttribute.class);
        return (attr != null) ? attr.getValue() : 0;
    }

    public int getStartWaitAttribute() {
        final MeetingAttributes.StartWaitAttribute attr = (MeetingAttributes.StartWaitAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.StartWaitAttribute.class);
        return (attr != null) ? attr.getValue() : 0;
    }

    public int getStopWaitAttribute() {
        final MeetingAttributes.StopWaitAttribute attr = (MeetingAttributes.StopWaitAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.StopWaitAttribute.class);
        return (attr != null) ? attr.getValue() : 0;
    }

    public int getSubConferenceAttribute() {
        final MeetingAttributes.SubConferenceAttribute attr = (MeetingAttributes.SubConferenceAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.SubConferenceAttribute.class);
        return (attr != null) ? attr.getValue() : 0;
    }

    public int getScreenSharingAttribute() {
        final MeetingAttributes.ScreenSharingAttribute attr = (MeetingAttributes.ScreenSharingAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.ScreenSharingAttribute.class);
        return (attr != null) ? attr.getValue() : 0;
    }

    public int getVideoAttribute() {
        final MeetingAttributes.VideoAttribute attr = (MeetingAttributes.VideoAttribute) mMeetingAttributes.findAttribute(MeetingAttributes.VideoAttribute.class);
        return (attr != null) ? attr.getValue() : 0;
    }

    public void updateAttributes() {
        // The candidate set is rebuilt from scratch on every call; live values survive between
        // calls only because they are kept in mLiveMeetingAttributes.
        final MeetingAttributes iter = new MeetingAttributes();

        final boolean isModerator = mJniClient.getJniSessionController().isModerator();

        // Layers are applied in this order: meeting params, then live values, then the
        // moderator-only settings.
        iter.putAttributes(mJniClient.getJniMeetingParams().getAttributes());
        iter.putAttributes(mLiveMeetingAttributes);

        // For a moderator, showing attendees and announcing their count are put in as true after
        // the other layers.
        if (isModerator) {
            iter.putAttribute(new MeetingAttributes.ShowAttendeesAttribute(true));
            iter.putAttribute(new MeetingAttributes.AnnounceAttendeesCountAttribute(true));
        }

        // Only attributes present in the candidate are examined, so an entry already in
        // mMeetingAttributes is never removed here.
        iter.iterate(new MeetingAttributes.Iterator() {
            @Override
            public boolean onIteration(MeetingAttributes.Attribute attr) {
                final MeetingAttributes.Attribute oldAttr = mMeetingAttributes.findAttribute(attr.getClass());
                // Listeners hear only about real changes: an attribute that equalsTo the stored
                // one is skipped, so repeating an update with the same data is silent. Each
                // listener is called synchronously, once per changed attribute.
                if ((oldAttr == null) || !oldAttr.equalsTo(attr)) {
                    // put a new attribute
                    mMeetingAttributes.putAttribute(attr);
                    // notify listeners
                    for (WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onAttributeUpdated(attr);
                        }
                    }
                }
                // Returning true keeps the iteration going over every attribute.
                return true;
            }
        });
    }

    public void sendAttributesToBridge() {
        sendAttributesToBridge(mMeetingAttributes);
    }

    public void sendAttributesToBridge(@Nullable final MeetingAttributes attributes) {
        // Nothing is sent for a null set, or when getState() has neither of the bits in 0x18 set.
        if ((attributes == null) || (mJniClient.getState() & 0x18) == 0) {
            return;
        }

        attributes.iterate(new MeetingAttributes.Iterator() {
            @Override
            public boolean onIteration(MeetingAttributes.Attribute attribute) {
                // Start wait and stop wait each send an extra derived attribute before their own
                // name and value. Example: a StartWaitAttribute with value 1 sends
                // conference_start_how as moderator, and with 0 as first; stop wait uses last in
                // place of first.
                if (attribute instanceof MeetingAttributes.StartWaitAttribute) {
                    mJniClient.getJniSessionController().setConferenceAttribute(
                            "conference_start_how",
                            (((MeetingAttributes.StartWaitAttribute) attribute).getValue() > 0) ? "moderator" : "first"
                    );
                    mJniClient.getJniSessionController().setConferenceAttribute(attribute.getAttributeName(), attribute.getAttributeValue());
                } else if (attribute instanceof MeetingAttributes.StopWaitAttribute) {
                    mJniClient.getJniSessionController().setConferenceAttribute(
                            "conference_stop_how",
                            (((MeetingAttributes.StopWaitAttribute) attribute).getValue() > 0) ? "moderator" : "last"
                    );
                    mJniClient.getJniSessionController().setConferenceAttribute(attribute.getAttributeName(), attribute.getAttributeValue());
                } else {
                    mJniClient.getJniSessionController().setConferenceAttribute(attribute.getAttributeName(), attribute.getAttributeValue());
                }
                return true;
            }
        });
    }

    /**
     * When the client reports initialization, the session and attendee listeners are attached and
     * the effective set is recomputed, which also applies the moderator settings according to
     * isModerator.
     */
    private final JniMeetingClient.Listener mMeetingClientListener = new JniMeetingClient.ListenerImpl() {
        @Override
        public void onInitialized(@NonNull JniMeetingClient jniClient) {
            // register listeners
            jniClient.getJniSessionController().addListener(mSessionControllerListener);
            jniClient.getJniAttendeeController().addListener(mAttendeeControllerListener);

            updateAttributes();
        }
    };

    private final JniSessionController.Listener mSessionControllerListener = new JniSessionController.ListenerImpl() {

        @Override
        public void onSessionEstablished(long sessionId) {
            updateAttributes();
        }

        @Override
        public void onSessionAttributeChanged(int attr, int value) {
            // Each known code replaces the matching live attribute, and the boolean ones are true
            // for any non-zero value. An unknown code changes nothing but still leads to the
            // recompute at the end.
            switch (attr) {
                case 5: // announce attendees count
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.AnnounceAttendeesCountAttribute(value != 0));
                    break;

                case 6: // entry tones
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.EntryTonesAttribute(value != 0));
                    break;

                case 7: // exit tones
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.ExitTonesAttribute(value != 0));
                    break;

                case 8: // ask job code
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.AskJobCodeAttribute(value != 0));
                    break;

                case 3841: // show attendees
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.ShowAttendeesAttribute(value != 0));
                    break;

                case 1: // chat policy
                    // Chat policy stores the normalized value as it is, without the remapping the
                    // role-based cases use.
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.ChatPolicyAttribute(JniApi.ChatRoleAttribute.normalizeAttr(value)));
                    break;

                case 10: { // sub conference
                    int roleAttr = 0;
                    // The normalized role values 0, 1, 3, 7 and 9 become 0 to 4 in order; for
                    // example 7 becomes 3. Any other value reaches Assert.ASSERT and, if that
                    // returns, leaves 0.
                    switch (JniApi.RoleAttribute.normalizeAttr(value)) {
                        case 0:
                            roleAttr = 0;
                            break;
                        case 1:
                            roleAttr = 1;
                            break;
                        case 3:
                            roleAttr = 2;
                            break;
                        case 7:
                            roleAttr = 3;
                            break;
                        case 9:
                            roleAttr = 4;
                            break;
                        default:
                            Assert.ASSERT();
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.SubConferenceAttribute(roleAttr));
                }
                break;

                case 9: { // recording
                    int recordingAttr = 0;
                    // Recording values 0 to 2 pass through unchanged; the switch only catches
                    // other values through Assert.ASSERT, which leaves 0 if it returns.
                    switch (value) {
                        case 0:
                            recordingAttr = 0;
                            break;
                        case 1:
                            recordingAttr = 1;
                            break;
                        case 2:
                            recordingAttr = 2;
                            break;
                        default:
                            Assert.ASSERT();
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.RecordingAttribute(recordingAttr));
                }
                break;

                case 3: { // video
                    int roleAttr = 0;
                    // Same role remapping as the sub conference case: 0, 1, 3, 7 and 9 become 0 to
                    // 4.
                    switch (JniApi.RoleAttribute.normalizeAttr(value)) {
                        case 0:
                            roleAttr = 0;
                            break;
                        case 1:
                            roleAttr = 1;
                            break;
                        case 3:
                            roleAttr = 2;
                            break;
                        case 7:
                            roleAttr = 3;
                            break;
                        case 9:
                            roleAttr = 4;
                            break;
                        default:
                            Assert.ASSERT();
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.VideoAttribute(roleAttr));
                }
                break;

                case 2: { // screen sharing
                    int roleAttr = 0;
                    // Same role remapping again, for screen sharing.
                    switch (JniApi.RoleAttribute.normalizeAttr(value)) {
                        case 0:
                            roleAttr = 0;
                            break;
                        case 1:
                            roleAttr = 1;
                            break;
                        case 3:
                            roleAttr = 2;
                            break;
                        case 7:
                            roleAttr = 3;
                            break;
                        case 9:
                            roleAttr = 4;
                            break;
                        default:
                            Assert.ASSERT();
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.ScreenSharingAttribute(roleAttr));
                }
                break;

                case 3842: { // chat
                    int chatAttr = 0;
                    // Like recording, chat values 0 to 2 pass through unchanged, and any other
                    // value asserts and leaves 0.
                    switch (value) {
                        case 0:
                            chatAttr = 0;
                            break;
                        case 1:
                            chatAttr = 1;
                            break;
                        case 2:
                            chatAttr = 2;
                            break;
                        default:
                            Assert.ASSERT();
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.ChatAttribute(chatAttr));
                }
                break;

                case 3843: { // lobby
                    int lobbyAttr = 0;
                    // Lobby values are shifted down by one: 1 to 4 become 0 to 3, so 3 becomes 2.
                    // Anything else asserts and leaves 0.
                    switch (value) {
                        case 1:
                            lobbyAttr = 0;
                            break;
                        case 2:
                            lobbyAttr = 1;
                            break;
                        case 3:
                            lobbyAttr = 2;
                            break;
                        case 4:
                            lobbyAttr = 3;
                            break;
                        default:
                            Assert.ASSERT();
                    }
                    mLiveMeetingAttributes.putAttribute(new MeetingAttributes.LobbyAttribute(lobbyAttr));
                }
                break;
            }
            // Runs after every callback, so listeners are notified only when the layered result
            // actually changes.
            updateAttributes();
        }
    };

    private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAction(Session session, int action, int actionFlags) {
            // Only actions 0, 1 and 2 with bit 2 of actionFlags set lead to a recompute; every
            // other action or flag combination is ignored.
            switch (action) {

                case 0:
                case 1:
                case 2: {
                    if ((actionFlags & 2) != 0) {
                        updateAttributes();
                    }
                }
                break;
            }
        }
    };

    /**
     * Called synchronously from updateAttributes, once for each attribute whose value changed,
     * with the new attribute.
     */
    public interface Listener {
        void onAttributeUpdated(MeetingAttributes.Attribute attribute);
    }
}
