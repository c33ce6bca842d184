/*
 * Gathers the integer and string constants the meeting client shares for audio processing, roles,
 * chat, media, conference attributes, presence and softphone state, plus three static helper
 * classes. Most groups are either small enumerated codes or single-bit flags that can be ORed into
 * one int. RoleAttribute parses a letter string into a role bitmask and collapses it to one of
 * five levels, ChatRoleAttribute moves participant chat bits down into low flag bits, and Utils
 * maps known leave-reason texts to localized resource strings. All fields are static final.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.utils.TextUtils;

public class JniApi {
    // NS level
    public static final int NS_LEVEL_LOW = 0;
    public static final int NS_LEVEL_MODERATE = 1;
    public static final int NS_LEVEL_HIGH = 2;
    public static final int NS_LEVEL_VERY_HIGH = 3;
    public static final int NS_LEVEL_KRISP = 4;

    // EC mode
    public static final int EC_MODE_CONFERENCE = 0;
    public static final int EC_MODE_AECM = 1;

    // AGC mode
    public static final int AGC_ADAPTIVE_ANALOG = 0;
    public static final int AGC_ADAPTIVE_DIGITAL = 1;
    public static final int AGC_FIXED_DIGITAL = 2;

    // Roles and call tags
    public static final int ROLE_TYPE_UNKNOWN = 0;
    public static final int ROLE_TYPE_MODERATOR = 1;
    public static final int ROLE_TYPE_SPEAKER = 2;
    public static final int ROLE_TYPE_LISTENER = 4;
    /**
     * Plain roles are 1, 2 and 4, one bit each; extended roles count up from 128, so co-host is
     * 129 and panelist 130, and these two share bit 128 instead of being separate bits.
     */
    public static final int ROLE_TYPE_EXTENDED_ROLE = 128;
    public static final int ROLE_TYPE_CO_HOST = ROLE_TYPE_EXTENDED_ROLE + 1;
    public static final int ROLE_TYPE_PANELIST = ROLE_TYPE_EXTENDED_ROLE + 2;

    /**
     * Call tags are distinct bits, so a team member who is also co-host carries 0x0001 | 0x0002 =
     * 3. They are a different scale from ROLE_TYPE: co-host is 0x0002 here but 129 as a role type.
     */
    public static final int CALL_TAGS_TEAM_MEMBER = 0x0001;
    public static final int CALL_TAGS_CO_HOST = 0x0002;
    public static final int CALL_TAGS_PANE_LIST = 0x0004;

    public static final int CHAT_MSG_TYPE_PRIVATE = 0;
    public static final int CHAT_MSG_TYPE_BROADCAST = 1;
    public static final int CHAT_MSG_TYPE_BROADCAST_SC = 2;

    /**
     * 0 is a real client type (private), so an int left at its default 0 reads as private; unknown
     * needs -1.
     */
    public static final int CLIENT_TYPE_UNKNOWN = -1;
    public static final int CLIENT_TYPE_PRIVATE = 0;
    public static final int CLIENT_TYPE_PRIVATE_ASD = 1;
    public static final int CLIENT_TYPE_FOREIGN = 2;

    // Network inspector
    public static final int NETWORK_INSPECTOR_SERVICE_NONE = 0;
    public static final int NETWORK_INSPECTOR_SERVICE_SIP = 1;
    public static final int NETWORK_INSPECTOR_SERVICE_RTP = 2;
    public static final int NETWORK_INSPECTOR_SERVICE_SCREEN_SHARING = 3;

    /**
     * Properties are bits 1, 2 and 4 with 0 for none, so latency plus upload speed is 1 | 4 = 5;
     * the service codes above are plain 0 to 3 and cannot be combined that way.
     */
    public static final int NETWORK_INSPECTOR_PROPERTY_NONE = 0;
    public static final int NETWORK_INSPECTOR_PROPERTY_LATENCY = 1;
    public static final int NETWORK_INSPECTOR_PROPERTY_DOWNLOAD_SPEED = 2;
    public static final int NETWORK_INSPECTOR_PROPERTY_UPLOAD_SPEED = 4;

    /**
     * Each media type is its own bit from 0x0001 to 0x0020, so audio with participant video is
     * 0x0001 | 0x0004 = 0x0005, and a single type is tested with (mask & MEDIA_TYPE_...) != 0.
     */
    public static final int MEDIA_TYPE_AUDIO = 0x0001;
    public static final int MEDIA_TYPE_SCREEN_SHARING_PARTICIPANT = 0x0002;
    public static final int MEDIA_TYPE_VIDEO_PARTICIPANT = 0x0004;
    public static final int MEDIA_TYPE_SCREEN_SHARING_PRESENTER = 0x0008;
    public static final int MEDIA_TYPE_VIDEO_PRESENTER = 0x0010;
    public static final int MEDIA_TYPE_CONTROLLING = 0x0020;

    /**
     * As with CLIENT_TYPE, unknown is -1 because 0 already means not muted, so a default 0 reads
     * as unmuted.
     */
    public static final int MUTE_TYPE_UNKNOWN = -1;
    public static final int MUTE_TYPE_FALSE = 0;
    public static final int MUTE_TYPE_STRICT = 1;
    public static final int MUTE_TYPE_RELAXED = 2;

    /**
     * Here 0 is the unknown value, unlike MUTE_TYPE where unknown is -1.
     */
    public static final int MEDIA_HOLD_TYPE_UNKNOWN = 0;
    public static final int MEDIA_HOLD_TYPE_CONFERENCE = 1;
    public static final int MEDIA_HOLD_TYPE_LICENSE = 2;
    public static final int MEDIA_HOLD_TYPE_UNAVAILABLE = 3;
    public static final int MEDIA_HOLD_TYPE_OVERLOADED = 4;

    public static final int PROPOSAL_MODE_NONE = 0;
    public static final int PROPOSAL_MODE_RESUME = 1;
    public static final int PROPOSAL_MODE_DIRECTOR = 2;

    public static final int BENDER_STATUS_EMPTY = 0;
    public static final int BENDER_STATUS_LIVE = 1;
    public static final int BENDER_STATUS_PAUSE = 2;
    public static final int BENDER_STATUS_PLAY = 3;

    public static final int BROADCASTER_STATE_IDLE = 0;
    public static final int BROADCASTER_STATE_PREPARING = 1;
    public static final int BROADCASTER_STATE_PLAYING = 2;
    public static final int BROADCASTER_STATE_PAUSED = 3;
    public static final int BROADCASTER_STATE_SEEKING = 4;
    public static final int BROADCASTER_STATE_ERROR = 5;

    /**
     * Director status codes start at 1; 0 has no name in this group.
     */
    public static final int DIRECTOR_STATUS_MSG_RECEIVED = 1;
    public static final int DIRECTOR_STATUS_YES = 2;
    public static final int DIRECTOR_STATUS_NO = 3;
    public static final int DIRECTOR_STATUS_CANCEL = 4;

    /**
     * 0 is taken by MOVE, so an invalid event is -1; the button codes below are a separate scale
     * starting at 0.
     */
    public static final int DIRECTOR_MOUSE_EVENT_INVALID = -1;
    public static final int DIRECTOR_MOUSE_EVENT_MOVE = 0;
    public static final int DIRECTOR_MOUSE_EVENT_DOWN = 1;
    public static final int DIRECTOR_MOUSE_EVENT_UP = 2;
    public static final int DIRECTOR_MOUSE_EVENT_DRAG = 3;

    public static final int DIRECTOR_MOUSE_BUTTON_LEFT = 0;
    public static final int DIRECTOR_MOUSE_BUTTON_RIGHT = 1;
    public static final int DIRECTOR_MOUSE_BUTTON_MIDDLE = 2;

    /**
     * Painter modes start at 1, so 0 matches no mode.
     */
    public static final int WHITEBOARD_PAINTER_MODE_PEN = 1;
    public static final int WHITEBOARD_PAINTER_MODE_ERASER = 2;
    public static final int WHITEBOARD_PAINTER_MODE_ARROW = 3;

    // Conference attributes
    public static final int ATTR_TYPE_CHAT_POLICY = 1;
    public static final int ATTR_TYPE_SCREEN_SHARING = 2;
    public static final int ATTR_TYPE_VIDEO = 3;
    public static final int ATTR_TYPE_ANNOUNCE_ATTENDEES_COUNT = 5;
    public static final int ATTR_TYPE_ENTRY_TONES = 6;
    public static final int ATTR_TYPE_EXIT_TONES = 7;
    public static final int ATTR_TYPE_ASK_JOB_CODE = 8;
    public static final int ATTR_TYPE_RECORDING = 9;
    public static final int ATTR_TYPE_SUBCONFERENCE_POLICY = 10;
    /**
     * Type codes skip 4, and app-specific types are offsets from 0x0f00, so show attendees is
     * 0x0f01, chat 0x0f02 and lobby 0x0f03.
     */
    public static final int ATTR_TYPE_APP_SPECIFIC = 0x0f00;
    public static final int ATTR_TYPE_SHOW_ATTENDEES = ATTR_TYPE_APP_SPECIFIC + 1;
    public static final int ATTR_TYPE_CHAT = ATTR_TYPE_APP_SPECIFIC + 2;
    public static final int ATTR_TYPE_LOBBY = ATTR_TYPE_APP_SPECIFIC + 3;
    /**
     * Recording and chat values use 0 for off.
     */
    public static final int ATTR_RECORDING_OFF = 0;
    public static final int ATTR_RECORDING_ON = 1;
    public static final int ATTR_RECORDING_AUTO = 2;
    public static final int ATTR_CHAT_OFF = 0;
    public static final int ATTR_CHAT_ON = 1;
    public static final int ATTR_CHAT_TEXT = 2;
    /**
     * Lobby reserves 0 for undefined, so lobby off is 1, not 0 as for recording and chat.
     */
    public static final int ATTR_LOBBY_UNDEFINED = 0;
    public static final int ATTR_LOBBY_OFF = 1;
    public static final int ATTR_LOBBY_WAIT = 2;
    public static final int ATTR_LOBBY_REJECT = 3;
    public static final int ATTR_LOBBY_TEAM = 4;
    /**
     * Attribute name strings, kept apart from the numeric ATTR_TYPE codes; nothing in this class
     * maps one to the other.
     */
    public static final String ATTR_NAME_SHOW_ATTENDEES = "conference_show_attendees";
    public static final String ATTR_NAME_ANNOUNCE_ATTENDEES_COUNT = "call_announceparticipantcount";
    public static final String ATTR_NAME_ENTRY_TONES = "conference_entrytones";
    public static final String ATTR_NAME_EXIT_TONES = "conference_exittones";
    public static final String ATTR_NAME_ASK_JOB_CODE = "call_jobcodeonenter";
    public static final String ATTR_NAME_CONFERENCE_START_HOW = "conference_start_how";
    public static final String ATTR_NAME_CONFERENCE_START_WAIT = "conference_start_wait";
    public static final String ATTR_NAME_CONFERENCE_STOP_HOW = "conference_stop_how";
    public static final String ATTR_NAME_CONFERENCE_STOP_WAIT = "conference_stop_wait";
    public static final String ATTR_NAME_CONFERENCE_RECORDING = "conference_recording";
    public static final String ATTR_NAME_CONFERENCE_CHAT = "conference_chat_status";
    public static final String ATTR_NAME_CONFERENCE_CHAT_POLICY = "conference_chat_policy";
    public static final String ATTR_NAME_CONFERENCE_LOBBY = "conference_lobby";
    public static final String ATTR_NAME_SUB_CONFERENCE = "conference_subconf_policy";
    public static final String ATTR_NAME_CONFERENCE_SCREEN_SHARING = "conference_ss_policy";
    public static final String ATTR_NAME_CONFERENCE_VIDEO = "conference_video_policy";

    /**
     * Converts role attributes between a string of letters h, p, l and t and a bitmask, and
     * reduces any mask to one of five levels in which each wider level keeps the narrower bits.
     */
    public static class RoleAttribute {
        /**
         * Single private bits; callers only see the ATTR_ combinations built from them.
         */
        private static final int ROLE_HOST = 0x01;
        private static final int ROLE_PARTICIPANT = 0x02;
        private static final int ROLE_LISTENER = 0x04;
        private static final int ROLE_TEAM = 0x08;
        private static final char ROLE_CHAR_HOST = 'h';
        private static final char ROLE_CHAR_PARTICIPANT = 'p';
        private static final char ROLE_CHAR_LISTENER = 'l';
        private static final char ROLE_CHAR_TEAM = 't';

        /**
         * Levels nest: OFF 0, HOST 1, PARTICIPANT 3 and LISTENER 7 each include every narrower
         * role, while TEAM 9 is host plus team only.
         */
        public static final int ATTR_OFF = 0x0;
        public static final int ATTR_HOST = ROLE_HOST;
        public static final int ATTR_PARTICIPANT = ROLE_HOST | ROLE_PARTICIPANT;
        public static final int ATTR_LISTENER = ROLE_HOST | ROLE_PARTICIPANT | ROLE_LISTENER;
        public static final int ATTR_TEAM = ROLE_HOST | ROLE_TEAM;

        /**
         * Each string parses back to its matching level, e.g. parseAttr("hpl") gives 7 ==
         * ATTR_LISTENER, parseAttr("ht") gives 9 == ATTR_TEAM and parseAttr("") gives ATTR_OFF.
         */
        public static final String ATTR_STRING_OFF = "";
        public static final String ATTR_STRING_HOST = "h";
        public static final String ATTR_STRING_PARTICIPANT = "hp";
        public static final String ATTR_STRING_LISTENER = "hpl";
        public static final String ATTR_STRING_TEAM = "ht";

        /**
         * Sets one bit per recognized letter in any order, ignoring repeats and any other
         * character, then passes the mask through normalizeAttr. Example: "lh" sets 5, and since
         * listener without participant is dropped, the result is ATTR_HOST 1.
         */
        public static int parseAttr(String value) {
            int roleAttr = 0;
            // Null is treated like an empty string and ends as ATTR_OFF instead of throwing.
            if (value != null) {
                for (int i = 0; i < value.length(); i++) {
                    switch (value.charAt(i)) {
                        case ROLE_CHAR_HOST:
                            roleAttr |= ROLE_HOST;
                            break;

                        case ROLE_CHAR_PARTICIPANT:
                            roleAttr |= ROLE_PARTICIPANT;
                            break;

                        case ROLE_CHAR_LISTENER:
                            roleAttr |= ROLE_LISTENER;
                            break;

                        case ROLE_CHAR_TEAM:
                            roleAttr |= ROLE_TEAM;
                            break;
                    }
                }
            }
            return normalizeAttr(roleAttr);
        }

        /**
         * Collapses any mask to a level: without the host bit the result is ATTR_OFF; with it the
         * participant bit wins over team, and listener counts only when participant is also set.
         * Example: 0x0B (h, p, t) gives ATTR_PARTICIPANT 3 and 0x06 (p, l) gives 0. Applying it
         * twice gives the same value.
         */
        public static int normalizeAttr(int value) {
            if ((value & ROLE_HOST) != 0) {
                if ((value & ROLE_PARTICIPANT) != 0) {
                    if ((value & ROLE_LISTENER) != 0) {
                        value = ATTR_LISTENER;
                    }
                    else {
                        value = ATTR_PARTICIPANT;
                    }
                }
                else if ((value & ROLE_TEAM) != 0) {
                    value = ATTR_TEAM;
                }
                else {
                    value = ATTR_HOST;
                }
            }
            else {
                value = ATTR_OFF;
            }
            return value;
        }
    }

    /**
     * Pulls the participant chat permissions out of a wider mask into three low flags.
     */
    public static class ChatRoleAttribute {
        private static final int PUBLIC_MESSAGE_TO_ALL = 0x01;
        private static final int PRIVATE_MESSAGE_TO_ALL = 0x02;
        private static final int PRIVATE_MESSAGE_TO_HOST = 0x04;
        private static final int PARTICIPANT_PUBLIC_MESSAGE_TO_ALL = 0x0200;
        private static final int PARTICIPANT_PRIVATE_MESSAGE_TO_ALL = 0x0400;
        private static final int PARTICIPANT_PRIVATE_MESSAGE_TO_HOST = 0x0800;

        /**
         * Moves bits 0x0200, 0x0400 and 0x0800 down to 0x01, 0x02 and 0x04, the same as (value >>
         * 9) & 0x07; every other bit is dropped. Example: 0x0A00 gives 0x04 | 0x01 = 5, and 0x0007
         * gives 0.
         */
        public static int normalizeAttr(int value) {
            int chatFlags = 0;
            if ((value & PARTICIPANT_PUBLIC_MESSAGE_TO_ALL) != 0) {
                chatFlags |= PUBLIC_MESSAGE_TO_ALL;
            }
            if ((value & PARTICIPANT_PRIVATE_MESSAGE_TO_ALL) != 0) {
                chatFlags |= PRIVATE_MESSAGE_TO_ALL;
            }
            if ((value & PARTICIPANT_PRIVATE_MESSAGE_TO_HOST) != 0) {
                chatFlags |= PRIVATE_MESSAGE_TO_HOST;
            }
            return chatFlags;
        }
    }

    /**
     * Disconnect types use 0 for unknown, like the hold types.
     */
    public static final int DISCONNECT_TYPE_UNKNOWN = 0;
    public static final int DISCONNECT_TYPE_USER = 1;
    public static final int DISCONNECT_TYPE_BRIDGE = 2;

    public static final String SESSION_TERMINATION_REASON_ACTIVE_RETAINED = "retained";
    public static final String SESSION_TERMINATION_REASON_TRANSPORT ="transport terminated";
    public static final String SESSION_TERMINATION_REASON_RETAIN_TERMINATED ="retain terminated";

    // Video
    public static final int VIDEO_STREAM_PRIMARY = 0;
    public static final int VIDEO_STREAMS_COUNT = 25;

    // Reactions
    public static final int REACTION_TYPE_NONE = 0;
    public static final int REACTION_TYPE_RAISED_HAND = 1;
    public static final int REACTION_TYPE_LIKE = 2;
    public static final int REACTION_TYPE_DISLIKE = 3;
    public static final int REACTION_TYPE_LAUGH = 4;
    public static final int REACTION_TYPE_ENCOURAGE = 5;
    public static final int REACTION_TYPE_AGREE = 6;

    // Presence
    public static final int PRESENCE_FLAG_LOOKUP_USERS = 0x0001;
    /**
     * Presence flags are single bits, so both together are 0x0003.
     */
    public static final int PRESENCE_FLAG_ASSISTANT_CHAT = 0x0002;

    /**
     * Connection states run from 0 for disconnected to 5 for connected.
     */
    public static final int PRESENCE_CONNECTION_STATE_DISCONNECTED = 0;
    public static final int PRESENCE_CONNECTION_STATE_CONNECTING = 1;
    public static final int PRESENCE_CONNECTION_STATE_TRANSPORT_INITIALIZATION = 2;
    public static final int PRESENCE_CONNECTION_STATE_AUTHENTICATION = 3;
    public static final int PRESENCE_CONNECTION_STATE_SESSION_INITIALIZATION = 4;
    public static final int PRESENCE_CONNECTION_STATE_CONNECTED = 5;

    /**
     * This group and the next two use 0 for unknown, so an int left at its default reads as
     * unknown.
     */
    public static final int PRESENCE_MESSAGE_TYPE_UNKNOWN = 0;
    public static final int PRESENCE_MESSAGE_TYPE_JOIN = 1;
    public static final int PRESENCE_MESSAGE_TYPE_LEAVE = 2;
    public static final int PRESENCE_MESSAGE_TYPE_REGULAR = 3;

    public static final int PRESENCE_MESSAGE_META_TYPE_UNKNOWN = 0;
    public static final int PRESENCE_MESSAGE_META_TYPE_CALL = 1;
    public static final int PRESENCE_MESSAGE_META_TYPE_ATTACHMENT = 2;
    public static final int PRESENCE_MESSAGE_META_TYPE_QUOTE = 3;

    public static final int PRESENCE_ATTACHMENT_TYPE_UNKNOWN = 0;
    public static final int PRESENCE_ATTACHMENT_TYPE_FILE = 1;
    public static final int PRESENCE_ATTACHMENT_TYPE_IMAGE = 2;
    public static final int PRESENCE_ATTACHMENT_TYPE_SOUND = 3;

    /**
     * Here 0 is the default chat kind rather than an unknown value.
     */
    public static final int GROUP_CHAT_TYPE_DEFAULT = 0;
    public static final int GROUP_CHAT_TYPE_CHANNEL = 1;
    public static final int GROUP_CHAT_TYPE_BROADCAST_CHANNEL = 2;

    public static final int PRESENCE_UPLOADER_STATE_UNKNOWN = 0;
    public static final int PRESENCE_UPLOADER_STATE_IN_PROGRESS = 1;
    public static final int PRESENCE_UPLOADER_STATE_COMPLETE = 2;
    public static final int PRESENCE_UPLOADER_STATE_FAILED = 3;

    // Softphone
    public static final int SOFTPHONE_CONNECTION_STATE_DISCONNECTED = 0;
    public static final int SOFTPHONE_CONNECTION_STATE_RECONNECTING = 1;
    public static final int SOFTPHONE_CONNECTION_STATE_CONNECTING = 2;
    public static final int SOFTPHONE_CONNECTION_STATE_REGISTERED = 3;
    public static final int SOFTPHONE_CONNECTION_STATE_ESTABLISHED = 4;

    /**
     * Call state codes skip 5, so FINISHED is 6.
     */
    public static final int SOFTPHONE_CALL_STATE_UNKNOWN = 0;
    public static final int SOFTPHONE_CALL_STATE_NEW = 1;
    public static final int SOFTPHONE_CALL_STATE_STARTED = 2;
    public static final int SOFTPHONE_CALL_STATE_RINGING = 3;
    public static final int SOFTPHONE_CALL_STATE_ESTABLISHED = 4;
    public static final int SOFTPHONE_CALL_STATE_FINISHED = 6;

    /**
     * 0x20 is the same bit as SOFTPHONE_CALL_FLAG_CONNECTED below, so either constant tests it.
     */
    public static final int SOFTPHONE_CALL_STATE_FLAG_CONNECTED = 0x20;

    public static final int SOFTPHONE_DEST_TYPE_UNKNOWN = 0;
    public static final int SOFTPHONE_DEST_TYPE_CCONF = 1;
    public static final int SOFTPHONE_DEST_TYPE_VMAIL = 2;
    public static final int SOFTPHONE_DEST_TYPE_MEETING = 3;
    public static final int SOFTPHONE_DEST_TYPE_BLOCKED = 4;

    public static final int SOFTPHONE_CALL_HISTORY_STATE_UNKNOWN = 0;
    public static final int SOFTPHONE_CALL_HISTORY_STATE_ESTABLISHED = 1;
    public static final int SOFTPHONE_CALL_HISTORY_STATE_NO_ANSWER = 2;

    public static final int SOFTPHONE_CALL_INTENT_UNKNOWN = 0;
    public static final int SOFTPHONE_CALL_INTENT_CALL = 1;
    public static final int SOFTPHONE_CALL_INTENT_MEET = 2;

    /**
     * Call flags are eleven single bits from 0x0001 to 0x0400, so an outbound call that is ringing
     * carries 0x0001 | 0x0080 = 0x0081.
     */
    public static final int SOFTPHONE_CALL_FLAG_OUTBOUND = 0x0001;
    public static final int SOFTPHONE_CALL_FLAG_IN_TRANSFER = 0x0002;
    public static final int SOFTPHONE_CALL_FLAG_GROUP = 0x0004;
    public static final int SOFTPHONE_CALL_FLAG_MASTER = 0x0008;
    public static final int SOFTPHONE_CALL_FLAG_SLAVE = 0x0010;
    public static final int SOFTPHONE_CALL_FLAG_CONNECTED = 0x0020;
    public static final int SOFTPHONE_CALL_FLAG_READY_FOR_VOIP = 0x0040;
    public static final int SOFTPHONE_CALL_FLAG_RINGING = 0x0080;
    public static final int SOFTPHONE_CALL_FLAG_IN_HOST_LOBBY = 0x0100;
    public static final int SOFTPHONE_CALL_FLAG_IN_PARTICIPANT_LOBBY = 0x0200;
    public static final int SOFTPHONE_CALL_FLAG_ANSWERED_ON_ANOTHER_DEVICE = 0x0400;

    // Softphone view layout
    public static final int VIEW_LAYOUT_FLAG_NONE = 0;
    /**
     * Separate bits with NONE 0, so skipping both host-muted and QA-muted is 1 | 2 = 3.
     */
    public static final int VIEW_LAYOUT_FLAG_SKIP_HOST_MUTED = 1;
    public static final int VIEW_LAYOUT_FLAG_SKIP_QA_MUTED = 2;
    public static final int VIEW_LAYOUT_FLAG_HOST_ONLY = 4;

    // Presence chat type
    public static final int PRESENCE_CHAT_TYPE_UNKNOWN = 0;
    public static final int PRESENCE_CHAT_TYPE_SYSTEM = 1;
    public static final int PRESENCE_CHAT_TYPE_PRIVATE = 2;
    public static final int PRESENCE_CHAT_TYPE_GROUP = 3;
    public static final int PRESENCE_CHAT_TYPE_CHANNEL = 4;
    public static final int PRESENCE_CHAT_TYPE_SMS = 5;

    // Presence voice message mode
    public static final int PRESENCE_VOICE_MESSAGE_MODE_INTERCOM = 1;
    /**
     * Voice message modes start at 1; 0 is not a mode.
     */
    public static final int PRESENCE_VOICE_MESSAGE_MODE_FILE = 2;

    // Presence voice message recorder state
    public static final int PRESENCE_VOICE_MESSAGE_RECORDER_STATE_NONE = 0;
    /**
     * Recorder and player states both use 0 for none and 4 for destroyed, but the values between
     * differ: paused is 3 for the recorder and 2 for the player.
     */
    public static final int PRESENCE_VOICE_MESSAGE_RECORDER_STATE_PREPARING = 1;
    public static final int PRESENCE_VOICE_MESSAGE_RECORDER_STATE_RECORDING = 2;
    public static final int PRESENCE_VOICE_MESSAGE_RECORDER_STATE_PAUSED = 3;
    public static final int PRESENCE_VOICE_MESSAGE_RECORDER_STATE_DESTROYED = 4;

    // Presence voice message player state
    public static final int PRESENCE_VOICE_MESSAGE_PLAYER_STATE_NONE = 0;
    public static final int PRESENCE_VOICE_MESSAGE_PLAYER_STATE_PLAYING = 1;
    public static final int PRESENCE_VOICE_MESSAGE_PLAYER_STATE_PAUSED = 2;
    public static final int PRESENCE_VOICE_MESSAGE_PLAYER_STATE_COMPLETE = 3;
    public static final int PRESENCE_VOICE_MESSAGE_PLAYER_STATE_DESTROYED = 4;

    // Misc
    public static final int INVALID_CALL_ID = -1;

    /**
     * Static helpers holding a fixed table from leave-reason text to string resources.
     */
    public static class Utils {

        /**
         * Pairs one leave-reason text with the string resource id used to display it.
         */
        private static class LeaveReasonsMapRecord {
            public final String mLeaveReason;
            public final int mResId;

            public LeaveReasonsMapRecord(String leaveReason, int resId) {
                mLeaveReason = leaveReason;
                mResId = resId;
            }
        }

        /**
         * Searched in order by leaveReasonToUserFriendlyText; "Dropped by moderator" and
         * "Conference dropped by moderator" share one resource, so both produce the same message.
         */
        private static final LeaveReasonsMapRecord[] LEAVE_REASON_MAP = {
            new LeaveReasonsMapRecord(
                    "Moderator left the conference",
                    R.string.leave_reason_moderator_left_conference
            ),
            new LeaveReasonsMapRecord(
                    "Moderator did not show up",
                    R.string.leave_reason_moderator_did_not_show_up
            ),
            new LeaveReasonsMapRecord(
                    "Conference calls count exceeded",
                    R.string.leave_reason_conference_calls_count_exceeded
            ),
            new LeaveReasonsMapRecord(
                    "Conference duration exceeded",
                    R.string.leave_reason_conference_duration_exceeded
            ),
            new LeaveReasonsMapRecord(
                    "Distributed conference ended",
                    R.string.leave_reason_distributed_conference_ended
            ),
            new LeaveReasonsMapRecord(
                    "Whitelist reject",
                    R.string.leave_reason_white_list_reject
            ),
            new LeaveReasonsMapRecord(
                    "Dropped by moderator",
                    R.string.leave_reason_dropped_by_moderator
            ),
            new LeaveReasonsMapRecord(
                    "Conference dropped by moderator",
                    R.string.leave_reason_dropped_by_moderator
            ),
            new LeaveReasonsMapRecord(
                    "Keepalive timeout",
                    R.string.leave_reason_keep_alive_timeout
            ),
            new LeaveReasonsMapRecord(
                    "Secured conference",
                    R.string.leave_reason_secured_conference
            ),
            new LeaveReasonsMapRecord(
                    "Incorrect password",
                    R.string.leave_reason_incorrect_password
            ),
            new LeaveReasonsMapRecord(
                    "Lobby reject",
                    R.string.leave_reason_lobby_reject
            )
        };

        /**
         * Returns ctx.getString for the first table entry whose text matches leaveReason through
         * TextUtils.equalsIgnoreCase. Example: "KEEPALIVE TIMEOUT" resolves to
         * leave_reason_keep_alive_timeout, while an unlisted reason comes back as given.
         */
        public static String leaveReasonToUserFriendlyText(Context ctx, String leaveReason) {
            for (final LeaveReasonsMapRecord record : LEAVE_REASON_MAP) {
                if (TextUtils.equalsIgnoreCase(record.mLeaveReason, leaveReason)) {
                    return ctx.getString(record.mResId);
                }
            }
            // No entry matched: the input text is returned unchanged rather than an error or an
            // empty string.
            return leaveReason;
        }
    }
}
