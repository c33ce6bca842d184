/*
 * Works out which moderation actions the local client may take on one meeting attendee, and
 * carries them out through the meeting client's controllers. The allowed actions form an int
 * bitmask built by the private getActions. It reads session, screen-sharing, mute, hold, video and
 * breakout state from the active JniMeetingClient, plus the capability flags given at
 * construction. Each performAction method first recomputes that mask for the attendee id and sends
 * its command only while its own bit is still set. So a menu built from an older mask cannot
 * trigger an action that is no longer allowed, and performAction routes a single action bit to the
 * matching method.
 */
package com.telvovia.meetingclient.jni.views.controllers;

import android.content.Context;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.meetingclient.jni.JniApi;
import com.telvovia.meetingclient.jni.JniAudioSession;
import com.telvovia.meetingclient.jni.JniHoldController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniMuteController;
import com.telvovia.meetingclient.jni.JniPrimarySession;
import com.telvovia.meetingclient.jni.JniScreenSharingController;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionEvents;
import com.telvovia.meetingclient.jni.JniSessionController;
import com.telvovia.meetingclient.jni.JniVideoController;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Session;

/**
 * Holds no meeting state of its own: every query goes through JniMeetingClient.Instance, so
 * results always follow the client's state at the moment of the call.
 */
public class JniAttendeeActions {

    /**
     * Action bits: each constant is a distinct power of two, from 0x0001 up to 0x200000, so any
     * set of actions fits in one int and is tested with (mask & ACTION_X) != 0. A new action must
     * take a bit not used here, such as 0x400000.
     */
    public static final int ACTION_SEND_PRIVATE_MESSAGE             = 0x0001;
    public static final int ACTION_MAKE_PRESENTER                   = 0x0002;
    public static final int ACTION_STOP_PRESENTER                   = 0x0004;
    public static final int ACTION_CANCEL_REQUEST                   = 0x0008;
    public static final int ACTION_REQUEST_REMOTE_CONTROL           = 0x0010;
    public static final int ACTION_STOP_REMOTE_CONTROL              = 0x0020;
    public static final int ACTION_MUTE                             = 0x0040;
    public static final int ACTION_UNMUTE                           = 0x0080;
    public static final int ACTION_PUT_ON_HOLD                      = 0x0100;
    public static final int ACTION_PUT_OFF_HOLD                     = 0x0200;
    public static final int ACTION_SET_CUSTOM_NAME                  = 0x0400;
    public static final int ACTION_PICK_QUESTION                    = 0x0800;
    public static final int ACTION_REMOVE_QUESTION                  = 0x1000;
    public static final int ACTION_LOCK_VIDEO                      = 0x2000;
    public static final int ACTION_UNLOCK_VIDEO                     = 0x4000;
    public static final int ACTION_LOBBY_ADMIT                      = 0x8000;
    public static final int ACTION_LOBBY_DENY                       = 0x10000;
    public static final int ACTION_MOVE_TO_MAIN_SUB_CONFERENCE      = 0x20000;
    public static final int ACTION_MOVE_TO_SUB_CONFERENCE           = 0x40000;
    public static final int ACTION_MOVE_TO_NEW_SUB_CONFERENCE       = 0x80000;
    public static final int ACTION_DISCONNECT                       = 0x100000;
    public static final int ACTION_CHANGE_ROLE                      = 0x200000;

    /**
     * Capability flags for the constructor, a bit space separate from the ACTION_ values. Each
     * flag enables actions that getActions never offers without it.
     */
    public static final int FLAG_CHAT_PRIVATE_MESSAGES_SUPPORTED                = 0x0001;
    public static final int FLAG_SCREEN_SHARING_IN_SUB_CONFERENCES_SUPPORTED    = 0x0002;

    /**
     * Passed to JniScreenSharingController.Utils.isRemoteControlAllowed when deciding whether
     * ACTION_REQUEST_REMOTE_CONTROL is offered.
     */
    private final Context       mContext;
    /**
     * Bitmask of FLAG_ values, fixed for the life of the object.
     */
    private final int           mFlags;

    public JniAttendeeActions(Context context) {
        // Zero flags: private messages and screen sharing outside the main sub-conference are
        // never offered.
        this(context, 0);
    }

    /**
     * Flags are stored as given; getActions tests only the two FLAG_ bits, so other bits have no
     * effect.
     */
    public JniAttendeeActions(Context context, int flags) {
        mContext = context;
        mFlags = flags;
    }

    /**
     * Looks the attendee up by id in the active client. Returns 0, meaning no actions, when there
     * is no active client or no attendee has that id. Every performAction method uses this
     * overload for its permission check.
     */
    public int getActions(long id) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        if (jniClient != null) {
            final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(id);
            if (attendee != null) {
                return getActions(jniClient, attendee);
            }
        }
        return 0;
    }

    /**
     * Same as the id overload, for a caller that already holds the Attendee; a null attendee or no
     * active client yields 0.
     */
    public int getActions(Attendee attendee) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        if (jniClient != null && attendee != null) {
            return getActions(jniClient, attendee);
        }
        return 0;
    }

    /**
     * Builds the action mask from one snapshot of state read up front. Nothing is offered while
     * the local client itself waits in the lobby. For an attendee in the lobby, only admit, deny
     * and private message are possible. Otherwise most actions need STATE_MEETING, while hold and
     * role change need only the active client passed in.
     */
    private int getActions(
            JniMeetingClient jniClient,
            Attendee attendee) {

        int ret = 0;

        // The primary session drives the hold rules and the audio session drives the mute rules.
        final Session primarySession = JniPrimarySession.get(attendee);
        final Session audioSession = JniAudioSession.get(attendee);
        // Group hold turns off the Q&A and screen-sharing actions below.
        final boolean isGroupOnHold = jniClient.getJniSessionController().getGroupsHoldState();
        // True when the attendee is the local client itself; many rules differ between acting on
        // oneself and acting on others.
        final boolean isClientAttendee = jniClient.getJniSessionController().isClientAttendee(attendee);
        final boolean isClientModerator = jniClient.getJniSessionController().isModerator();
        final boolean isClientCoHost = jniClient.getJniSessionController().isCoHost();
        final boolean isClientPanelist = jniClient.getJniSessionController().isPanelist();
        final boolean isClientInLobby = jniClient.getJniSessionController().isInLobby();
        final boolean isClientPresenter = jniClient.getJniScreenSharingController().isPresenter();
        // Whether the local client holds remote control, read through the static Utils rather than
        // the client instance.
        final boolean isClientController = JniScreenSharingController.Utils.isRemoteController();
        final boolean isAttendeeParticipant = (attendee.getRoleType() == JniApi.ROLE_TYPE_LISTENER) || (attendee.getRoleType() == JniApi.ROLE_TYPE_SPEAKER);
        final boolean isAttendeeModerator = (attendee.getRoleType() == JniApi.ROLE_TYPE_MODERATOR);
        final boolean isAttendeeHasExtraRole =
                (attendee.getExtraRoleType() == JniApi.ROLE_TYPE_CO_HOST) ||
                (attendee.getExtraRoleType() == JniApi.ROLE_TYPE_PANELIST);
        final boolean isInLobby = attendee.isInLobby();
        // Whether this attendee is the current presenter, or the current remote controller, as
        // tracked by the screen-sharing controller.
        final boolean isPresenter = jniClient.getJniScreenSharingController().isPresenterAttendee(attendee);
        final boolean isController = jniClient.getJniScreenSharingController().isRemoteControllerAttendee(attendee);
        final boolean isMuted = attendee.isMuteActual();
        final boolean isOnHold = attendee.isHoldActual();
        // Reads the local client's own sub-conference number, not the attendee's; 0 marks the main
        // one.
        final boolean isInMainSubConf = jniClient.getJniSessionController().getClientSessionSubConferenceNumber() == 0;
        final boolean hasPrivateClient = attendee.hasPrivateClient();
        // A promotion session id of 0 means the attendee has no session that can be promoted to
        // presenter.
        final boolean canBePresenter = attendee.getSessionIdForScreenSharingPromotion() != 0;

        // Set by the session scan below.
        boolean isBecomingPresenter = false;
        boolean isBecomingController = false;

        // A locked id of 0 means the primary stream is not locked, and the short-circuit then
        // skips the search. Otherwise the lock counts for this attendee only when one of its
        // sessions has that id. For example, locked id 42 with sessions 17 and 42 finds an index
        // other than -1, so the result is true.
        final long primaryStreamLockedSessionId = jniClient.getJniVideoController().getLockedStreamSessionId(JniVideoController.STREAM_PRIMARY);
        final boolean isPrimaryStreamSessionLocked =
                primaryStreamLockedSessionId != 0 && attendee.findSessionIndexBySessionId(primaryStreamLockedSessionId) != -1;

        // Chat counts as enabled for any attribute value except ATTR_CHAT_OFF.
        final boolean isChatEnabled = jniClient.getJniMeetingAttributes().getChatAttribute() != JniApi.ATTR_CHAT_OFF;
        final boolean isRoomsSwitchingAllowed = jniClient.getJniSessionController().isBreakoutRoomsSwitchingAllowed();

        // The attendee counts as becoming presenter when, for any of its sessions, the last
        // inbound presenting promotion event recorded for that session id is EVENT_REQUESTED. The
        // first match ends the scan; with zero sessions the flag stays false.
        for (int i = 0; i < attendee.getSessionsCount(); ++i) {
            final Session session = attendee.getSessionAt(i);
            final boolean found = jniClient.getJniScreenSharingController().getPromotionState().isLastEventWithSessionId(
                    JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.class,
                            JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_REQUESTED,
                            session.getBaseAttributes().mSessionId);
            if (found) {
                isBecomingPresenter = true;
                break;
            }
        }

        // If the local client is in the lobby, nothing below runs and 0 is returned.
        if (!isClientInLobby) {
            if (!isInLobby) {

                // Everything in this block needs the full meeting state; the hold and role rules
                // after it run for any active client.
                if (jniClient.getState() == JniMeetingClient.STATE_MEETING) {

                    // Q&A actions exist only in Q&A listening mode, and never while the group is
                    // on hold.
                    if (!isGroupOnHold &&
                        jniClient.getJniSessionController().getGroupsListeningMode() == JniSessionController.LISTENING_MODE_QA)
                    {
                        //
                        // Pick the question
                        //
                        if (isClientModerator && !isClientAttendee &&
                            attendee.isQaRequest() && !attendee.isQaTalk()) {
                            // Picking needs a moderator acting on someone else whose question is
                            // pending and not yet talking.
                            ret |= ACTION_PICK_QUESTION;
                        }

                        //
                        // Remove the question
                        //
                        if ((isClientModerator || isClientAttendee) &&
                            attendee.isQaRequest() && !attendee.isQaTalk()) {
                            // Unlike picking, the attendee may also withdraw its own question; the
                            // pending and not-talking condition is the same.
                            ret |= ACTION_REMOVE_QUESTION;
                        }


                    }


                    // Private messages need an attendee with a private client other than oneself,
                    // chat not switched off, and FLAG_CHAT_PRIVATE_MESSAGES_SUPPORTED.
                    if (hasPrivateClient && !isClientAttendee) {
                        //
                        // Send private message
                        //
                        if (isChatEnabled && (mFlags & FLAG_CHAT_PRIVATE_MESSAGES_SUPPORTED) != 0) {
                            ret |= ACTION_SEND_PRIVATE_MESSAGE;
                        }
                    }

                    // Screen-sharing actions are off while the group is on hold, and outside the
                    // main sub-conference unless FLAG_SCREEN_SHARING_IN_SUB_CONFERENCES_SUPPORTED
                    // is set.
                    if (!isGroupOnHold) {
                        //
                        // Screen sharing
                        //
                        if (isInMainSubConf || ((mFlags & FLAG_SCREEN_SHARING_IN_SUB_CONFERENCES_SUPPORTED) != 0)) {
                            // For oneself, only stopping remote control is offered, and only to a
                            // moderator who is currently the remote controller.
                            if (isClientAttendee) {
                                //
                                // Client
                                //
                                if (isClientModerator) {
                                    if (isController) {
                                        ret |= ACTION_STOP_REMOTE_CONTROL;
                                    }
                                }

                            } else {
                                // The else branch is taken only when the client is moderator or
                                // presenter and the attendee has a pending presenter request. For
                                // example, a moderator viewing an attendee whose last event is
                                // EVENT_REQUESTED gets ACTION_CANCEL_REQUEST and no other
                                // screen-sharing action. A client that is neither moderator nor
                                // presenter never reaches the cancel branch.
                                if ((!isClientModerator && !isClientPresenter) || !isBecomingPresenter) {
                                    //
                                    // Attendee
                                    //
                                    if (isPresenter) {
                                        //
                                        // Stop presenter
                                        //
                                        if (isClientModerator) {
                                            // Only a moderator may take presenting away; a
                                            // presenting client looking at another presenter gets
                                            // no stop action.
                                            ret |= ACTION_STOP_PRESENTER;
                                        }

                                        //
                                        // Request remote control
                                        //
                                        if (!isClientController && !isController && !isBecomingController) {
                                            // Remote control is requested only when neither side
                                            // already controls and the context-based check allows
                                            // it.
                                            if (JniScreenSharingController.Utils.isRemoteControlAllowed(mContext)) {
                                                ret |= ACTION_REQUEST_REMOTE_CONTROL;
                                            }
                                        }
                                    } else {
                                        // A non-presenter can be promoted by a moderator or by the
                                        // current presenter, as long as it has a promotable
                                        // session.
                                        if (isClientModerator || isClientPresenter) {
                                            if (canBePresenter) {
                                                //
                                                // Make the attendee a presenter
                                                //
                                                ret |= ACTION_MAKE_PRESENTER;

                                                // Only a moderator may combine promotion with a
                                                // remote-control request;
                                                // performActionRequestRemoteControl then sends a
                                                // promote event carrying FLAG_REMOTE_CONTROL.
                                                if (isClientModerator) {
                                                    //
                                                    // Request remote control
                                                    //
                                                    if (!isClientController && !isController) {
                                                        if (JniScreenSharingController.Utils.isRemoteControlAllowed(mContext)) {
                                                            ret |= ACTION_REQUEST_REMOTE_CONTROL;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    //
                                    // Cancel the Presenter request
                                    //
                                    ret |= ACTION_CANCEL_REQUEST;
                                }
                            }
                        }
                    }


                    // Mute and unmute exclude each other: the actual mute state picks which one is
                    // considered, and JniMuteController decides for the audio session whether it
                    // is possible.
                    if (isMuted && JniMuteController.getInstance().canUnmute(audioSession)) {
                        //
                        // Unmute
                        //
                        ret |= ACTION_UNMUTE;
                    } else if (!isMuted && JniMuteController.getInstance().canMute(audioSession)) {
                        //
                        // Mute
                        //
                        ret |= ACTION_MUTE;
                    }

                    // With video enabled, unlock is offered whenever the primary stream is locked
                    // on one of this attendee's sessions, including one's own. Lock is offered
                    // only for other attendees that do not hold the lock.
                    if (jniClient.getJniVideoController().isEnabled()) {
                        if (isPrimaryStreamSessionLocked) {
                            //
                            // Unlock video
                            //
                            ret |= ACTION_UNLOCK_VIDEO;
                        } else {
                            if (!isClientAttendee) {
                                //
                                // Lock video
                                //
                                ret |= ACTION_LOCK_VIDEO;
                            }
                        }
                    }

                    //
                    // Custom name
                    //
                    if (isClientModerator &&
                        attendee.getSessionsCount() == 1 && attendee.getSessionAt(0).getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_FOREIGN) {
                        // Offered to a moderator only for an attendee with exactly one session of
                        // CLIENT_TYPE_FOREIGN; performActionSetCustomName renames the foreign
                        // sessions it finds.
                        ret |= ACTION_SET_CUSTOM_NAME;
                    }

                    //
                    // Disconnect
                    //
                    if (isClientModerator || isClientAttendee) {
                        // A moderator may drop anyone, and any attendee may disconnect itself,
                        // which performActionDisconnect turns into leaving the meeting.
                        ret |= ACTION_DISCONNECT;
                    }

                    //
                    //Sub-conferences
                    //
                    if (isRoomsSwitchingAllowed) {
                        // The moderator branch wins over the self branch, so a moderator looking
                        // at itself gets the moderator set. New rooms stop at 9: with 8 available
                        // rooms size() < 9 still allows a ninth, and with 9 it does not. A
                        // non-moderator may move only itself, and only when at least one breakout
                        // room exists.
                        if (isClientModerator) {
                            //Move to main
                            ret |= ACTION_MOVE_TO_MAIN_SUB_CONFERENCE;
                            //Move to sub-conference #
                            ret |= ACTION_MOVE_TO_SUB_CONFERENCE;
                            //Move to NEW sub-conference #
                            if (jniClient.getJniSessionController().getAvailableBreakoutRooms().size() < 9) {
                                ret |= ACTION_MOVE_TO_NEW_SUB_CONFERENCE;
                            }
                        } else if (isClientAttendee) {
                            if (jniClient.getJniSessionController().getAvailableBreakoutRooms().size() > 0) {
                                //Move to main
                                ret |= ACTION_MOVE_TO_MAIN_SUB_CONFERENCE;
                                //Move to sub-conference #
                                ret |= ACTION_MOVE_TO_SUB_CONFERENCE;
                            }
                        }
                    }
                }


                //
                // Put off hold
                //
                if (isOnHold && JniHoldController.getInstance().canPutOffHold(primarySession)) {
                    // Hold state and permission come from the primary session, and this rule
                    // applies even outside STATE_MEETING. On hold and off hold exclude each other
                    // by the actual hold state.
                    ret |= ACTION_PUT_OFF_HOLD;
                }
                //
                // Put on hold
                //
                else if (!isOnHold && JniHoldController.getInstance().canPutOnHold(primarySession)) {
                    ret |= ACTION_PUT_ON_HOLD;
                }

                //
                // Role change
                //
                if (!isClientAttendee && isClientModerator) {
                    // Role change is for a moderator acting on someone else.
                    ret |= ACTION_CHANGE_ROLE;
                }
            } else {
                //
                // Lobby
                //
                if (jniClient.getState() == JniMeetingClient.STATE_MEETING && isClientModerator && !isClientAttendee) {
                    // A moderator in the meeting can admit or deny an attendee in the lobby, so
                    // both bits are set together.
                    ret |= ACTION_LOBBY_ADMIT;
                    ret |= ACTION_LOBBY_DENY;

                    // Same chat conditions as in the meeting; the not-self check is already in the
                    // enclosing condition.
                    if (hasPrivateClient && isChatEnabled && (mFlags & FLAG_CHAT_PRIVATE_MESSAGES_SUPPORTED) != 0) {
                        ret |= ACTION_SEND_PRIVATE_MESSAGE;
                    }
                }
            }
        }
        // 0 when nothing applies, for example whenever the local client is in the lobby.
        return ret;
    }

    /**
     * Expects exactly one ACTION_ bit; a combined mask such as ACTION_MUTE | ACTION_LOCK_VIDEO
     * matches no case and goes to default. Each dispatched method rechecks permission itself, so
     * an action missing from the current mask sends nothing.
     */
    public void performAction(int action, long attendeeId) {
        switch (action) {

            case ACTION_CANCEL_REQUEST: {
                performActionCancelPresenterRequest(attendeeId);
                break;
            }

            case ACTION_LOCK_VIDEO: {
                performActionLockVideo(attendeeId);
                break;
            }

            case ACTION_DISCONNECT: {
                performActionDisconnect(attendeeId);
                break;
            }

            case ACTION_LOBBY_ADMIT: {
                performActionLobbyAdmit(attendeeId);
                break;
            }

            case ACTION_LOBBY_DENY: {
                performActionLobbyDeny(attendeeId);
                break;
            }

            case ACTION_MAKE_PRESENTER: {
                performActionMakePresenter(attendeeId);
                break;
            }

            case ACTION_MOVE_TO_MAIN_SUB_CONFERENCE: {
                performActionMoveToMainSubConference(attendeeId);
                break;
            }

            case ACTION_MOVE_TO_NEW_SUB_CONFERENCE: {
                performActionMoveToNewSubConference(attendeeId);
                break;
            }

            case ACTION_MUTE: {
                performActionMute(attendeeId);
                break;
            }

            case ACTION_PICK_QUESTION: {
                performActionPickQuestionAction(attendeeId);
                break;
            }

            case ACTION_PUT_OFF_HOLD: {
                performActionPutOffHold(attendeeId);
                break;
            }

            case ACTION_PUT_ON_HOLD: {
                performActionPutOnHold(attendeeId);
                break;
            }

            case ACTION_REMOVE_QUESTION: {
                performActionRemoveQuestion(attendeeId);
                break;
            }

            case ACTION_REQUEST_REMOTE_CONTROL: {
                performActionRequestRemoteControl(attendeeId);
                break;
            }

            case ACTION_SEND_PRIVATE_MESSAGE: {
                //TODO implement
                Assert.ASSERT();
                break;
            }

            case ACTION_SET_CUSTOM_NAME: {
                //TODO implement
                Assert.ASSERT();
                break;
            }

            case ACTION_STOP_PRESENTER: {
                performActionStopPresenter(attendeeId);
                break;
            }
            case ACTION_STOP_REMOTE_CONTROL: {
                performActionStopRemoteControl(attendeeId);
                break;
            }

            case ACTION_UNLOCK_VIDEO: {
                performActionUnlockVideo(attendeeId);
                break;
            }

            case ACTION_UNMUTE: {
                performActionUnmute(attendeeId);
                break;
            }

            case ACTION_MOVE_TO_SUB_CONFERENCE: {
                Assert.ASSERT();
                break;
            }

            case ACTION_CHANGE_ROLE: {
                Assert.ASSERT();
                break;
            }

            default: {
                Assert.ASSERT();
                break;
            }
        }
    }

    /**
     * Permission comes from getActions, which uses the active client, while the command needs a
     * client in STATE_MEETING, so both must hold. The self branch sends EVENT_START without a
     * session id; for others, EVENT_PROMOTE names the attendee's promotable session.
     */
    public void performActionMakePresenter(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_MAKE_PRESENTER) != 0) {
                final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    final boolean isClientAttendee = jniClient.getJniSessionController().isClientAttendee(attendee);
                    final long sessionId = attendee.getSessionIdForScreenSharingPromotion();
                    if (isClientAttendee) {
                        jniClient.getJniScreenSharingController().sendOutboundPromotionEvent(
                                new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(
                                        JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_START));
                    } else {
                        jniClient.getJniScreenSharingController().sendOutboundPromotionEvent(
                                new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(
                                        JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_PROMOTE, sessionId));
                    }
                }
            }
        }
    }

    /**
     * Sends EVENT_STOP without any attendee session id, so the attendee id serves only the
     * permission check.
     */
    public void performActionStopPresenter(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_STOP_PRESENTER) != 0) {
                jniClient.getJniScreenSharingController().sendOutboundPromotionEvent(
                        new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(
                                JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_STOP));
            }
        }
    }

    /**
     * Like stopping, cancelling sends EVENT_CANCEL_OUTBOUND with no session id; the attendee id
     * only gates permission.
     */
    public void performActionCancelPresenterRequest(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_CANCEL_REQUEST) != 0) {
                jniClient.getJniScreenSharingController().sendOutboundPromotionEvent(
                        new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(
                                JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_CANCEL_OUTBOUND));
            }
        }
    }

    /**
     * Two paths. If the attendee is the current presenter, compared by reference, it requests
     * remote control of the presenter session, and sends nothing if that session is null.
     * Otherwise it promotes the attendee's promotable session with FLAG_REMOTE_CONTROL, asking for
     * presenting and control in one event.
     */
    public void performActionRequestRemoteControl(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        final Attendee attendee = jniClient != null ? jniClient.getJniAttendeeController().findAttendeeById(attendeeId) : null;
        if (jniClient != null && attendee != null) {
            if ((actions & ACTION_REQUEST_REMOTE_CONTROL) != 0) {
                final Attendee presenterAttendee = jniClient.getJniScreenSharingController().getPresenterAttendee();
                if (attendee == presenterAttendee) {
                    final Session session = jniClient.getJniScreenSharingController().getPresenterSession();
                    if (session != null) {
                        jniClient.getJniScreenSharingController().sendOutboundPromotionEvent(
                                new JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent(
                                        JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_REQUEST,
                                        session.getBaseAttributes().mSessionId));
                    }
                } else {
                    jniClient.getJniScreenSharingController().sendOutboundPromotionEvent(
                            new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(
                                    JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_PROMOTE,
                                    attendee.getSessionIdForScreenSharingPromotion(),
                                    JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.FLAG_REMOTE_CONTROL
                            ));
                }
            }
        }
    }

    /**
     * stopRemoteControl takes no attendee; getActions grants this bit only when the attendee is
     * the local client, so the check ties the call to oneself.
     */
    public void performActionStopRemoteControl(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_STOP_REMOTE_CONTROL) != 0) {
                jniClient.getJniScreenSharingController().stopRemoteControl();
            }
        }
    }

    /**
     * Mutes the audio session chosen by JniAudioSession, the same session getActions asked canMute
     * about.
     */
    public void performActionMute(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_MUTE) != 0) {
                final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(attendeeId);
                final Session session = JniAudioSession.get(attendee);
                JniMuteController.getInstance().mute(session);
            }
        }
    }

    /**
     * Counterpart of performActionMute, acting on the same audio session.
     */
    public void performActionUnmute(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_UNMUTE) != 0) {
                final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(attendeeId);
                final Session session = JniAudioSession.get(attendee);
                JniMuteController.getInstance().unmute(session);
            }
        }
    }

    /**
     * Uses the active client rather than STATE_MEETING, matching getActions, where hold rules
     * apply outside the meeting state too. Permission was judged on the primary session, but every
     * session of the attendee is put on hold.
     */
    public void performActionPutOnHold(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        if (jniClient != null) {
            if ((actions & ACTION_PUT_ON_HOLD) != 0) {
                final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                        JniHoldController.getInstance().putOnHold(attendee.getSessionAt(i));
                    }
                }
            }
        }
    }

    /**
     * Takes every session of the attendee off hold, in session order, after the same active-client
     * check as putting on hold.
     */
    public void performActionPutOffHold(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        if (jniClient != null) {
            if ((actions & ACTION_PUT_OFF_HOLD) != 0) {
                final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                        JniHoldController.getInstance().putOffHold(attendee.getSessionAt(i));
                    }
                }
            }
        }
    }

    /**
     * Renames each CLIENT_TYPE_FOREIGN session by its session id. getActions grants the bit only
     * to an attendee with a single foreign session, so one session is renamed.
     */
    public void performActionSetCustomName(long attendeeId, String customName) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_SET_CUSTOM_NAME) != 0) {
                final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                        final Session session = attendee.getSessionAt(i);
                        if (session.getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_FOREIGN) {
                            jniClient.getJniAttendeeController().setCustomName(session.getBaseAttributes().mSessionId, customName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Disconnecting oneself leaves the meeting and destroys the client with CLIENT_REASON_NORMAL;
     * for anyone else, each session is dropped by its session id.
     */
    public void performActionDisconnect(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_DISCONNECT) != 0) {
                final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    final boolean isClientAttendee = jniClient.getJniSessionController().isClientAttendee(attendee);
                    if (isClientAttendee) {
                        JniMeetingClient.Instance.leaveMeetingAndDestroy(new JniMeetingClient.SessionCloseReason(JniMeetingClient.SessionCloseReason.CLIENT_REASON_NORMAL));
                    } else {
                        for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                            jniClient.getJniAttendeeController().drop(attendee.getSessionAt(i).getBaseAttributes().mSessionId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls qaAllowTalk(id, true) for every session with a pending question that is not yet
     * talking; other sessions are left alone.
     */
    public void performActionPickQuestionAction(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_PICK_QUESTION) != 0) {
                final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                        final Session session = attendee.getSessionAt(i);
                        if ((session.getQaAttributes().mIsQaRequest) && !session.getQaAttributes().mIsQaTalk)
                        {
                            jniClient.getJniAttendeeController().qaAllowTalk(session.getBaseAttributes().mSessionId, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Per session: a talking session loses the floor through qaAllowTalk(id, false), and a session
     * with only a pending request has it withdrawn through qaRequest(id, false). Other sessions
     * are left alone.
     */
    public void performActionRemoveQuestion(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_REMOVE_QUESTION) != 0) {
                final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                        final Session session = attendee.getSessionAt(i);
                        if (session.getQaAttributes().mIsQaTalk) {
                            jniClient.getJniAttendeeController().qaAllowTalk(session.getBaseAttributes().mSessionId, false);
                        } else if (session.getQaAttributes().mIsQaRequest) {
                            jniClient.getJniAttendeeController().qaRequest(session.getBaseAttributes().mSessionId, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Locks the primary stream to the attendee's primary session; if there is no primary session,
     * nothing is sent.
     */
    public void performActionLockVideo(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_LOCK_VIDEO) != 0) {
                final Attendee attendee = jniClient.getJniAttendeeController().findAttendeeById(attendeeId);
                final Session session = JniPrimarySession.get(attendee);
                if (session != null) {
                    jniClient.getJniVideoController().lockStream(JniVideoController.STREAM_PRIMARY, session.getBaseAttributes().mSessionId);
                }
            }
        }
    }

    /**
     * Unlocks the primary stream without naming a session; the permission bit means the lock is
     * currently on one of this attendee's sessions.
     */
    public void performActionUnlockVideo(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_UNLOCK_VIDEO) != 0) {
                jniClient.getJniVideoController().unlockStream(JniVideoController.STREAM_PRIMARY);
            }
        }
    }

    /**
     * No client check of its own: if locking is allowed it locks, otherwise it tries unlocking,
     * which sends nothing unless ACTION_UNLOCK_VIDEO is granted. getActions runs again inside
     * whichever method is chosen.
     */
    public void performActionToggleVideoLock(long attendeeId) {
        final int actions = getActions(attendeeId);
        if ((actions & ACTION_LOCK_VIDEO) != 0) {
            performActionLockVideo(attendeeId);
        } else {
            performActionUnlockVideo(attendeeId);
        }
    }

    /**
     * Admits by attendee id directly, with no Attendee lookup.
     */
    public void performActionLobbyAdmit(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_LOBBY_ADMIT) != 0) {
                jniClient.getJniAttendeeController().lobbyAdmit(attendeeId);
            }
        }
    }

    /**
     * Denies entry by attendee id, after the same moderator and lobby checks as admitting.
     */
    public void performActionLobbyDeny(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_LOBBY_DENY) != 0) {
                jniClient.getJniAttendeeController().lobbyDeny(attendeeId);
            }
        }
    }

    /**
     * Sends the move by attendee id alone; the caller does not choose a target here.
     */
    public void performActionMoveToMainSubConference(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_MOVE_TO_MAIN_SUB_CONFERENCE) != 0) {
                jniClient.getJniAttendeeController().moveToMainSubConference(attendeeId);
            }
        }
    }

    /**
     * subConferenceNumber is passed on as given; the permission bit says moving is allowed, not
     * which rooms exist.
     */
    public void performActionMoveToSubConference(long attendeeId, int subConferenceNumber) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_MOVE_TO_SUB_CONFERENCE) != 0) {
                jniClient.getJniAttendeeController().moveToSubConference(attendeeId, subConferenceNumber);
            }
        }
    }

    public void performActionMoveToNewSubConference(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_MOVE_TO_NEW_SUB_CONFERENCE) != 0) {
                // The new room number is one past the count of available rooms, for example 3
                // rooms give 4. getActions stops offering this at 9 rooms, so the highest number
                // requested is 9.
                int newSubConferenceNumber = jniClient.getJniSessionController().getAvailableBreakoutRooms().size() + 1;
                // Rooms are created before the move, so the target is requested before the
                // attendee is sent to it.
                jniClient.getJniSessionController().createRooms(newSubConferenceNumber);
                jniClient.getJniAttendeeController().moveToSubConference(attendeeId, newSubConferenceNumber);

            }
        }
    }

    /**
     * roleType is passed on as given; only the moderator-on-others permission is checked here.
     */
    public void performActionChangeRole(long attendeeId, int roleType) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (jniClient != null) {
            if ((actions & ACTION_CHANGE_ROLE) != 0) {
                jniClient.getJniAttendeeController().requestRoleForAttendee(attendeeId, roleType);
            }
        }
    }

}
