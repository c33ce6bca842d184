/*
 * Computes, as a bitmask of ACTION_* bits, which actions the local client may take on one
 * attendee, and carries out a single action on request. The private getActions gathers a snapshot
 * of client and attendee state from the meeting client's controllers, then sets bits through a
 * fixed sequence of rule blocks. Each public performAction* method first recomputes that mask for
 * the attendee id and acts only if its own bit is set, so a caller never needs to call getActions
 * before performing an action. The only state kept between calls is the feature flag word passed
 * to the constructor.
 */
package com.telvovia.meetingclient.jni.views.controllers;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.meetingclient.jni.JniAudioSession;
import com.telvovia.meetingclient.jni.JniHoldController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniMuteController;
import com.telvovia.meetingclient.jni.JniPrimarySession;
import com.telvovia.meetingclient.jni.JniScreenSharingController;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionEvents;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Session;

/**
 * Holds no per-attendee state, so one instance can be reused for any attendee; each result is
 * built fresh from the live meeting client.
 */
public class JniAttendeeActions {
    /**
     * Each action constant is one distinct bit, so several can be ORed into one mask; for example,
     * ACTION_MUTE | ACTION_DISCONNECT is 0x00100040. Test a mask with (actions & ACTION_X) != 0.
     */
    public static final int ACTION_SEND_PRIVATE_MESSAGE = 0x00000001;
    public static final int ACTION_MAKE_PRESENTER = 0x00000002;
    public static final int ACTION_STOP_PRESENTER = 0x00000004;
    public static final int ACTION_CANCEL_REQUEST = 0x00000008;
    public static final int ACTION_REQUEST_REMOTE_CONTROL = 0x00000010;
    public static final int ACTION_STOP_REMOTE_CONTROL = 0x00000020;
    public static final int ACTION_MUTE = 0x00000040;
    public static final int ACTION_UNMUTE = 0x00000080;
    public static final int ACTION_PUT_ON_HOLD = 0x00000100;
    public static final int ACTION_PUT_OFF_HOLD = 0x00000200;
    public static final int ACTION_SET_CUSTOM_NAME = 0x00000400;
    public static final int ACTION_PICK_QUESTION = 0x00000800;
    public static final int ACTION_REMOVE_QUESTION = 0x00001000;
    public static final int ACTION_LOCK_VIDEO = 0x00002000;
    public static final int ACTION_UNLOCK_VIDEO = 0x00004000;
    public static final int ACTION_LOBBY_ADMIT = 0x00008000;
    public static final int ACTION_LOBBY_DENY = 0x00010000;
    public static final int ACTION_MOVE_TO_MAIN_SUB_CONFERENCE = 0x00020000;
    public static final int ACTION_MOVE_TO_SUB_CONFERENCE = 0x00040000;
    public static final int ACTION_MOVE_TO_NEW_SUB_CONFERENCE = 0x00080000;
    public static final int ACTION_DISCONNECT = 0x00100000;
    public static final int ACTION_CHANGE_ROLE = 0x00200000;

    /**
     * Feature flags are a separate bit space from the action bits and only gate rules inside
     * getActions; they are never returned in the action mask.
     */
    public static final int FLAG_CHAT_PRIVATE_MESSAGES_SUPPORTED = 0x0001;
    public static final int FLAG_SCREEN_SHARING_IN_SUB_CONFERENCES_SUPPORTED = 0x0002;

    /**
     * Set once in the constructor and read only by the private-message and sub-conference
     * screen-sharing rules.
     */
    private final int mFlags;

    /**
     * With no flags, private messages and screen sharing outside the main sub-conference are never
     * offered.
     */
    public JniAttendeeActions() {
        this(0);
    }

    public JniAttendeeActions(final int flags) {
        mFlags = flags;
    }

    /**
     * Resolves the id through the attendee controller, then evaluates the rules. Returns 0 when
     * there is no meeting client or no attendee with that id, so callers can treat an unknown id
     * as "nothing allowed".
     */
    public int getActions(final long attendeeId) {
        int actions = 0;
        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(24);
        if (meetingClient != null) {
            final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
            if (attendee != null) {
                actions = getActions(meetingClient, attendee);
            }
        }
        return actions;
    }

    /**
     * Same as the id overload but takes an attendee that has already been resolved; a null
     * attendee or a missing meeting client gives 0.
     */
    public int getActions(final Attendee attendee) {
        int actions = 0;
        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(24);
        if (meetingClient != null
                && attendee != null) {
            actions = getActions(meetingClient, attendee);
        }
        return actions;
    }

    @SuppressWarnings({"BooleanVariableAlwaysNegated", "BooleanMethodIsAlwaysInverted"})
    private int getActions(final JniMeetingClient meetingClient, final Attendee attendee) {
        int actions = 0;

        final Session primarySession = JniPrimarySession.get(attendee);
        final Session audioSession = JniAudioSession.get(attendee);
        final boolean isGroupOnHold = meetingClient.getJniSessionController().getGroupsHoldState();
        final boolean isClientAttendee = meetingClient.getJniSessionController().isClientAttendee(attendee);
        final boolean isClientModerator = meetingClient.getJniSessionController().isModerator();
        @SuppressWarnings("UnusedVariable")
        final boolean isClientCohost = meetingClient.getJniSessionController().isCoHost();
        final boolean isClientPanelist = meetingClient.getJniSessionController().isPanelist();
        final boolean isClientInLobby = meetingClient.getJniSessionController().isInLobby();
        final boolean isClientPresenter = meetingClient.getJniScreenSharingController().isPresenter();
        final boolean isClientController = JniScreenSharingController.Utils.isRemoteController();
        // Role codes are compared as raw values: 4 or 2 count as participant, and 1 as moderator.
        // The change-role rule below is the only consumer of these three booleans.
        final boolean isAttendeeParticipant = ((attendee.getRoleType() == 4 || attendee.getRoleType() == 2));
        final boolean isAttendeeModerator = attendee.getRoleType() == 1;
        final boolean isAttendeeHasExtraRole =
                (attendee.getExtraRoleType() == 129)
                        || (attendee.getExtraRoleType() == 130);
        final boolean isInLobby = attendee.isInLobby();
        final boolean isPresenter = meetingClient.getJniScreenSharingController().isPresenterAttendee(attendee);
        final boolean isController = meetingClient.getJniScreenSharingController().isRemoteControllerAttendee(attendee);
        final boolean isMuted = attendee.isMuteActual();
        final boolean isOnHold = attendee.isHoldActual();
        // Uses the local client's own sub-conference number, not the attendee's; 0 is treated as
        // the main one.
        final boolean isInMainSubConf = meetingClient.getJniSessionController().getClientSessionSubConferenceNumber() == 0;
        final boolean hasPrivateClient = attendee.hasPrivateClient();
        // A promotion session id of 0 means the attendee has no session that can be promoted, so
        // make-presenter is not offered.
        final boolean canBePresenter = attendee.getSessionIdForScreenSharingPromotion() != 0;
        // Stream 1 counts as locked to this attendee only if the locked id is nonzero and belongs
        // to one of the attendee's sessions. For example, a locked id of 57 and sessions with ids
        // [12, 57] give index 1, so the result is true.
        final long primaryStreamLockedSessionId = meetingClient.getJniVideoController().getLockedStreamSessionId(1);
        final boolean isPrimaryStreamSessionLocked = primaryStreamLockedSessionId != 0
                && attendee.findSessionIndexBySessionId(primaryStreamLockedSessionId) != -1;
        final boolean isChatEnabled = (meetingClient.getJniMeetingAttributes().getChatAttribute() != 0);
        final boolean isRoomsSwitchingAllowed = meetingClient.getJniSessionController().isBreakoutRoomsSwitchingAllowed();

        // Both start false. becomingController is never reassigned here, so the remote-control
        // check that reads it depends only on the other two controller booleans.
        boolean becomingPresenter = false;
        boolean becomingController = false;

        // Stops at the first session whose id matches the latest inbound presenting promotion
        // event of kind 4; that marks the attendee as pending presenter, which drives the
        // cancel-request rule.
        for (int i = 0, size = attendee.getSessionsCount(); i < size; ++i) {
            final Session session = attendee.getSessionAt(i);
            if (meetingClient.getJniScreenSharingController().getPromotionState().isLastEventWithSessionId(
                    JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.class,
                    4,
                    session.getBaseAttributes().mSessionId)) {
                becomingPresenter = true;
                break;
            }
        }

        // Returns 0 before any other rule, including hold and change role, while the local client
        // itself waits in the lobby.
        if (isClientInLobby) {
            return actions;
        }
        // A lobby attendee returns early, so hold and change role are never offered for them.
        // Admit and deny are granted together and need state 8 plus a moderator acting on someone
        // other than themselves.
        if (isInLobby) {
            if (meetingClient.getState() == 8) {
                if (isClientModerator && !isClientAttendee) {
                    actions |= ACTION_LOBBY_ADMIT;
                    actions |= ACTION_LOBBY_DENY;
                    if (hasPrivateClient
                            && isChatEnabled
                            && ((mFlags & FLAG_CHAT_PRIVATE_MESSAGES_SUPPORTED) != 0)) {
                        actions |= ACTION_SEND_PRIVATE_MESSAGE;
                    }
                }
            }
            return actions;
        }

        // Everything in this block requires client state 8; in any other state only the hold and
        // change-role bits after it can be set.
        if (meetingClient.getState() == 8) {

            //
            // QA, not on hold
            //
            if (!isGroupOnHold
                    && meetingClient.getJniSessionController().getGroupsListeningMode() == 3) {

                //
                // Pick question
                //
                if (isClientModerator && !isClientAttendee) {
                    // Only a moderator looking at another attendee can pick a question. Remove
                    // question is offered to a moderator and to the attendee itself while a
                    // request is pending and not yet talking.
                    if (attendee.isQaRequest() && !attendee.isQaTalk()) {
                        actions |= ACTION_PICK_QUESTION;
                    }
                }

                //
                // Remove question
                //
                if ((isClientModerator || isClientAttendee) &&
                        attendee.isQaRequest() && !attendee.isQaTalk()) {
                    actions |= ACTION_REMOVE_QUESTION;
                }
            }

            //
            // Chat private messages
            //
            if (hasPrivateClient
                    && !isClientAttendee
                    && isChatEnabled
                    && ((mFlags & FLAG_CHAT_PRIVATE_MESSAGES_SUPPORTED) != 0)) {
                actions |= ACTION_SEND_PRIVATE_MESSAGE;
            }

            // In a breakout room, screen-sharing actions need
            // FLAG_SCREEN_SHARING_IN_SUB_CONFERENCES_SUPPORTED. For example, sub-conference 2 with
            // flags 0x0001 skips the whole block.
            if (!isGroupOnHold
                    && (isInMainSubConf || ((mFlags & FLAG_SCREEN_SHARING_IN_SUB_CONFERENCES_SUPPORTED) != 0))) {

                //
                // Client's attendee
                //
                if (isClientAttendee) {
                    // On the local client's own row, the only screen-sharing action is stopping
                    // remote control, and only for a moderator whose own attendee holds control.
                    if (isClientModerator && isController) {
                        actions |= ACTION_STOP_REMOTE_CONTROL;
                    }

                } else {
                    //
                    // Not client's attendee
                    //

                    if (((isClientModerator || isClientPresenter) && becomingPresenter)) {
                        actions |= ACTION_CANCEL_REQUEST;

                    } else if (isPresenter) {
                        //
                        // Is presenter
                        //

                        if (isClientModerator) {
                            actions |= ACTION_STOP_PRESENTER;
                        }

                        // Remote control is requested from the presenter only when neither the
                        // local client nor that attendee already controls, and the shared utility
                        // allows it.
                        if (!isClientController && !isController && !becomingController) {
                            //
                            // Not currently the controller
                            //
                            if (JniScreenSharingController.Utils.isRemoteControlAllowed()) {
                                actions |= ACTION_REQUEST_REMOTE_CONTROL;
                            }
                        }

                    } else if ((isClientModerator || isClientPresenter) && canBePresenter) {
                        //
                        // Not presenter and is moderator or presenter. And can be presenter
                        //
                        actions |= ACTION_MAKE_PRESENTER;

                        if (isClientModerator) {
                            if (!isClientController && !isController) {
                                //
                                // Not currently the controller
                                //
                                if (JniScreenSharingController.Utils.isRemoteControlAllowed()) {
                                    actions |= ACTION_REQUEST_REMOTE_CONTROL;
                                }
                            }
                        }
                    }
                }
            }

            //
            // Mute unmute
            //
            if (isMuted && JniMuteController.getInstance().canUnmute(audioSession)) {
                actions |= ACTION_UNMUTE;
            } else if (!isMuted && JniMuteController.getInstance().canMute(audioSession)) {
                actions |= ACTION_MUTE;
            }

            //
            // Lock unlock video
            //
            if (meetingClient.getJniVideoController().isEnabled()) {
                // Unlock is offered on any row, including your own, whenever stream 1 is locked to
                // this attendee. Lock is offered only for other attendees.
                if (isPrimaryStreamSessionLocked) {
                    actions |= ACTION_UNLOCK_VIDEO;
                } else {
                    if (!isClientAttendee) {
                        actions |= ACTION_LOCK_VIDEO;
                    }
                }
            }

            //
            // Set custom name
            //
            if (isClientModerator
                    && attendee.getSessionsCount() == 1
                    && attendee.getSessionAt(0).getBaseAttributes().mClientType == 2) {
                actions |= ACTION_SET_CUSTOM_NAME;
            }

            //
            // Disconnect
            //
            if (isClientModerator && !isClientAttendee) {
                actions |= ACTION_DISCONNECT;
            }

            //
            // Breakout rooms
            //
            if (isRoomsSwitchingAllowed) {
                if (isClientModerator) {
                    actions |= ACTION_MOVE_TO_MAIN_SUB_CONFERENCE;
                    actions |= ACTION_MOVE_TO_SUB_CONFERENCE;
                    if (meetingClient.getJniSessionController().getAvailableBreakoutRooms().size() < 9) {
                        actions |= ACTION_MOVE_TO_NEW_SUB_CONFERENCE;
                    }

                } else if (isClientAttendee) {
                    final int availableBreakoutRoomsCount = meetingClient.getJniSessionController().getAvailableBreakoutRooms().size();
                    if (availableBreakoutRoomsCount > 0) {
                        actions |= ACTION_MOVE_TO_MAIN_SUB_CONFERENCE;
                        actions |= ACTION_MOVE_TO_SUB_CONFERENCE;
                    }
                }
            }
        }

        //
        // Hold / unhold
        //
        if (isOnHold) {
            if (JniHoldController.getInstance().canPutOffHold(primarySession)) {
                actions |= ACTION_PUT_OFF_HOLD;
            }
        } else {
            if (JniHoldController.getInstance().canPutOnHold(primarySession)) {
                actions |= ACTION_PUT_ON_HOLD;
            }
        }

        //
        // Change role
        //
        if (!isClientAttendee
                && isClientModerator
                && !isPresenter && !isController && !isClientPanelist
                && ((isAttendeeModerator && isAttendeeHasExtraRole) || isAttendeeParticipant)) {
            actions |= ACTION_CHANGE_ROLE;
        }

        return actions;
    }

    /**
     * Expects exactly one action bit; a combined mask matches no case and reaches default. Each
     * target method rechecks permission itself.
     */
    public void performAction(final int action, final long attendeeId) {

        switch (action) {
            case ACTION_MAKE_PRESENTER:
                performActionMakePresenter(attendeeId);
                break;

            case ACTION_STOP_PRESENTER:
                performActionStopPresenter(attendeeId);
                break;

            case ACTION_CANCEL_REQUEST:
                performActionCancelPresenterRequest(attendeeId);
                break;

            case ACTION_REQUEST_REMOTE_CONTROL:
                performActionRequestRemoteControl(attendeeId);
                break;

            case ACTION_STOP_REMOTE_CONTROL:
                performActionStopRemoteControl(attendeeId);
                break;

            case ACTION_MUTE:
                performActionMute(attendeeId);
                break;

            case ACTION_UNMUTE:
                performActionUnmute(attendeeId);
                break;

            case ACTION_PUT_ON_HOLD:
                performActionPutOnHold(attendeeId);
                break;

            case ACTION_PUT_OFF_HOLD:
                performActionPutOffHold(attendeeId);
                break;

            case ACTION_DISCONNECT:
                performActionDisconnect(attendeeId);
                break;

            case ACTION_PICK_QUESTION:
                performActionPickQuestionAction(attendeeId);
                break;

            case ACTION_REMOVE_QUESTION:
                performActionRemoveQuestion(attendeeId);
                break;

            case ACTION_LOCK_VIDEO:
                performActionLockVideo(attendeeId);
                break;

            case ACTION_UNLOCK_VIDEO:
                performActionUnlockVideo(attendeeId);
                break;

            case ACTION_LOBBY_ADMIT:
                performActionLobbyAdmit(attendeeId);
                break;

            case ACTION_LOBBY_DENY:
                performActionLobbyDeny(attendeeId);
                break;

            case ACTION_MOVE_TO_MAIN_SUB_CONFERENCE:
                performActionMoveToMainSubConference(attendeeId);
                break;

            case ACTION_MOVE_TO_NEW_SUB_CONFERENCE:
                performActionMoveToNewSubConference(attendeeId);
                break;

            // These four actions are not carried out through this dispatcher. Set custom name,
            // move to sub-conference and change role need extra arguments and have their own
            // public methods.
            case ACTION_MOVE_TO_SUB_CONFERENCE:
                Assert.ASSERT();
                break;

            case ACTION_CHANGE_ROLE:
                Assert.ASSERT();
                break;

            case ACTION_SET_CUSTOM_NAME:
                Assert.ASSERT();
                break;

            case ACTION_SEND_PRIVATE_MESSAGE:
                Assert.ASSERT();
                break;

            default:
                Assert.ASSERT();
                break;
        }
    }

    /**
     * The check here uses a fresh getActions call rather than any mask the caller saw earlier, so
     * a stale UI cannot trigger an action that is no longer allowed. Every performAction* method
     * follows this pattern.
     */
    public void performActionMakePresenter(final long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_MAKE_PRESENTER) != 0) {
                final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    final boolean isClientAttendee = meetingClient.getJniSessionController().isClientAttendee(attendee);
                    final long sessionId = attendee.getSessionIdForScreenSharingPromotion();
                    // Promoting yourself sends event code 3 with no session id; promoting someone
                    // else sends code 0 with their promotion session id.
                    if (isClientAttendee) {
                        final JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent event =
                                new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(3);

                        meetingClient.getJniScreenSharingController().sendOutboundPromotionEvent(event);

                    } else {

                        final JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent event =
                                new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(
                                        0,
                                        sessionId);

                        meetingClient.getJniScreenSharingController().sendOutboundPromotionEvent(event);
                    }
                }
            }
        }
    }

    /**
     * The event carries no attendee data; the attendee id is used only for the permission check.
     */
    public void performActionStopPresenter(final long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_STOP_PRESENTER) != 0) {
                final JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent event =
                        new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(4);

                meetingClient.getJniScreenSharingController().sendOutboundPromotionEvent(event);
            }
        }
    }

    /**
     * Sends code 6 without a session id, relying on the promotion state that made getActions offer
     * cancel.
     */
    public void performActionCancelPresenterRequest(final long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_CANCEL_REQUEST) != 0) {
                final JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent event =
                        new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(6);

                meetingClient.getJniScreenSharingController().sendOutboundPromotionEvent(event);
            }
        }
    }

    public void performActionRequestRemoteControl(final long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        // Resolved once and reused below; a missing client or attendee means nothing is sent.
        final Attendee attendee = meetingClient != null ? meetingClient.getJniAttendeeController().findAttendeeById(attendeeId) : null;

        if (meetingClient != null && attendee != null) {
            if ((actions & ACTION_REQUEST_REMOTE_CONTROL) != 0) {
                final Attendee presenterAttendee = meetingClient.getJniScreenSharingController().getPresenterAttendee();
                // Compares object identity with the controller's current presenter. The other
                // branch covers a non-presenter offered remote control together with
                // make-presenter, and sends a presenting promotion with the extra argument 1
                // instead.
                if (attendee == presenterAttendee) {
                    final Session session = meetingClient.getJniScreenSharingController().getPresenterSession();
                    // A presenter without a presenter session sends nothing, even though the
                    // permission check passed.
                    if (session != null) {
                        final JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent event =
                                new JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent(
                                        0,
                                        session.getBaseAttributes().mSessionId);

                        meetingClient.getJniScreenSharingController().sendOutboundPromotionEvent(event);
                    }

                } else {
                    final JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent event =
                            new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(
                                    0,
                                    attendee.getSessionIdForScreenSharingPromotion(),
                                    1);

                    meetingClient.getJniScreenSharingController().sendOutboundPromotionEvent(event);
                }
            }
        }
    }

    /**
     * The stop call takes no attendee, so it ends whichever remote control is active once the bit
     * allows it.
     */
    public void performActionStopRemoteControl(final long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_STOP_REMOTE_CONTROL) != 0) {
                meetingClient.getJniScreenSharingController().stopRemoteControl();
            }
        }
    }

    /**
     * Mutes the attendee's audio session, the same session canMute was asked about in getActions.
     */
    public void performActionMute(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_MUTE) != 0) {
                final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
                JniMuteController.getInstance().mute(JniAudioSession.get(attendee));
            }
        }
    }

    /**
     * Mirrors performActionMute; the permission check guarantees the attendee was muted and
     * unmutable when evaluated.
     */
    public void performActionUnmute(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_UNMUTE) != 0) {
                final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
                JniMuteController.getInstance().unmute(JniAudioSession.get(attendee));
            }
        }
    }

    /**
     * Although permission was judged on the primary session, every session of the attendee is put
     * on hold.
     */
    public void performActionPutOnHold(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(24);
        if (meetingClient != null) {
            if ((actions & ACTION_PUT_ON_HOLD) != 0) {
                final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0, size = attendee.getSessionsCount(); i < size; ++i) {
                        final Session session = attendee.getSessionAt(i);
                        JniHoldController.getInstance().putOnHold(session);
                    }
                }
            }
        }
    }

    /**
     * Releases every session, matching how performActionPutOnHold held them all.
     */
    public void performActionPutOffHold(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(24);
        if (meetingClient != null) {
            if ((actions & ACTION_PUT_OFF_HOLD) != 0) {
                final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0, size = attendee.getSessionsCount(); i < size; ++i) {
                        final Session session = attendee.getSessionAt(i);
                        JniHoldController.getInstance().putOffHold(session);
                    }
                }
            }
        }
    }

    /**
     * Sessions of other client types are skipped. Since getActions requires a single type-2
     * session, normally exactly one name is set.
     */
    public void performActionSetCustomName(long attendeeId, String customName) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_SET_CUSTOM_NAME) != 0) {
                final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0, size = attendee.getSessionsCount(); i < size; ++i) {
                        final Session session = attendee.getSessionAt(i);
                        // Custom names apply only to sessions of client type 2
                        if (session.getBaseAttributes().mClientType == 2) {
                            meetingClient.getJniAttendeeController().setCustomName(session.getBaseAttributes().mSessionId, customName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops each session separately by its session id, so an attendee with several sessions is
     * fully disconnected.
     */
    public void performActionDisconnect(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_DISCONNECT) != 0) {
                final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0, size = attendee.getSessionsCount(); i < size; ++i) {
                        final Session session = attendee.getSessionAt(i);
                        meetingClient.getJniAttendeeController().drop(session.getBaseAttributes().mSessionId);
                    }
                }
            }
        }
    }

    /**
     * Only sessions with a pending request that are not yet talking are allowed to talk; the rest
     * are left as they are.
     */
    public void performActionPickQuestionAction(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_PICK_QUESTION) != 0) {
                final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0, size = attendee.getSessionsCount(); i < size; ++i) {
                        final Session session = attendee.getSessionAt(i);
                        if (session.getQaAttributes().mIsQaRequest && !session.getQaAttributes().mIsQaTalk) {
                            meetingClient.getJniAttendeeController().qaAllowTalk(session.getBaseAttributes().mSessionId, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Talking sessions have talk revoked, pending requests are withdrawn, and sessions with
     * neither flag are not touched.
     */
    public void performActionRemoveQuestion(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_REMOVE_QUESTION) != 0) {
                final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
                if (attendee != null) {
                    for (int i = 0, size = attendee.getSessionsCount(); i < size; ++i) {
                        final Session session = attendee.getSessionAt(i);
                        if (session.getQaAttributes().mIsQaTalk) {
                            meetingClient.getJniAttendeeController().qaAllowTalk(session.getBaseAttributes().mSessionId, false);
                        } else if (session.getQaAttributes().mIsQaRequest) {
                            meetingClient.getJniAttendeeController().qaRequest(session.getBaseAttributes().mSessionId, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches to the active speaker view before locking stream 1 to the attendee's primary
     * session; with no primary session, neither step runs.
     */
    public void performActionLockVideo(final long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_LOCK_VIDEO) != 0) {
                final Attendee attendee = meetingClient.getJniAttendeeController().findAttendeeById(attendeeId);
                final Session session = JniPrimarySession.get(attendee);
                if (session != null) {
                    meetingClient.getJniVideoController().setActiveSpeakerView();
                    meetingClient.getJniVideoController().lockStream(1, session.getBaseAttributes().mSessionId);
                }
            }
        }
    }

    /**
     * Unlocks stream 1 whatever session holds it; the permission check only confirms it is locked
     * to this attendee.
     */
    public void performActionUnlockVideo(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_UNLOCK_VIDEO) != 0) {
                meetingClient.getJniVideoController().unlockStream(1);
            }
        }
    }

    /**
     * Falls back to unlock when lock is not offered. The unlock method rechecks its own bit, so if
     * neither action is allowed nothing happens.
     */
    public void performActionToggleVideoLock(final long attendeeId) {
        final int actions = getActions(attendeeId);
        if ((actions & ACTION_LOCK_VIDEO) != 0) {
            performActionLockVideo(attendeeId);
        } else {
            performActionUnlockVideo(attendeeId);
        }
    }

    /**
     * Admission is addressed by attendee id, not per session.
     */
    public void performActionLobbyAdmit(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_LOBBY_ADMIT) != 0) {
                meetingClient.getJniAttendeeController().lobbyAdmit(attendeeId);
            }
        }
    }

    public void performActionLobbyDeny(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_LOBBY_DENY) != 0) {
                meetingClient.getJniAttendeeController().lobbyDeny(attendeeId);
            }
        }
    }

    /**
     * Moves by attendee id; the permission check has already confirmed that room switching is
     * allowed.
     */
    public void performActionMoveToMainSubConference(long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_MOVE_TO_MAIN_SUB_CONFERENCE) != 0) {
                meetingClient.getJniAttendeeController().moveToMainSubConference(attendeeId);
            }
        }
    }

    /**
     * The number is passed through unchecked; only the permission bit is verified here.
     */
    public void performActionMoveToSubConference(long attendeeId, int subConferenceNumber) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_MOVE_TO_SUB_CONFERENCE) != 0) {
                meetingClient.getJniAttendeeController().moveToSubConference(attendeeId, subConferenceNumber);
            }
        }
    }

    public void performActionMoveToNewSubConference(final long attendeeId) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_MOVE_TO_NEW_SUB_CONFERENCE) != 0) {
                // The new room number is the current room count plus one. For example, 3 rooms
                // give id 4, created first and then used as the move target. Because getActions
                // allows this only below 9 rooms, the id is at most 9.
                final int id = meetingClient.getJniSessionController().getAvailableBreakoutRooms().size() + 1;
                meetingClient.getJniSessionController().createRooms(id);
                meetingClient.getJniAttendeeController().moveToSubConference(attendeeId, id);
            }
        }
    }

    /**
     * The requested role is passed through as given; only the change-role permission is checked.
     */
    public void performActionChangeRole(long attendeeId, int role) {
        final int actions = getActions(attendeeId);

        final JniMeetingClient meetingClient = JniMeetingClient.Instance.get(8);
        if (meetingClient != null) {
            if ((actions & ACTION_CHANGE_ROLE) != 0) {
                meetingClient.getJniAttendeeController().requestRoleForAttendee(attendeeId, role);
            }
        }
    }
}
