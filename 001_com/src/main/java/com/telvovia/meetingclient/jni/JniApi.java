/*
 * Defines the integer and string codes exchanged with the native meeting layer, together with a
 * few static helpers that turn raw values into normalized forms. The nested RoleAttribute class
 * turns a string of role letters, or a raw bit set, into one of a small fixed set of cumulative
 * role masks. The nested ChatRoleAttribute class moves participant chat permission bits from their
 * high positions down to the low positions. Utils looks up known leave-reason texts in a fixed
 * table and turns them into localized strings through the given Context. All state is static and
 * final, so no setup or call order is needed.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.utils.TextUtils;

@SuppressWarnings({"unused", "DuplicateThrows"})
public class JniApi {
    public static final int NS_LEVEL_LOW = 0;
    public static final int NS_LEVEL_MODERATE = 1;
    public static final int NS_LEVEL_HIGH = 2;
    public static final int NS_LEVEL_VERY_HIGH = 3;

    public static final int EC_MODE_CONFERENCE = 0;
    public static final int EC_MODE_AECM = 1;

    public static final int AGC_ADAPTIVE_ANALOG = 0;
    public static final int AGC_ADAPTIVE_DIGITAL = 1;
    public static final int AGC_FIXED_DIGITAL = 2;

    // Plain roles are single bits (1, 2, 4). Extended roles are 128 plus an offset, so co-host is
    // 129 and panelist is 130. Because 129 also has the 1 bit set, testing it against
    // ROLE_TYPE_MODERATOR with a bit mask would match; comparing for equality keeps the two apart.
    public static final int ROLE_TYPE_UNKNOWN = 0;
    public static final int ROLE_TYPE_MODERATOR = 1;
    public static final int ROLE_TYPE_SPEAKER = 2;
    public static final int ROLE_TYPE_LISTENER = 4;
    public static final int ROLE_TYPE_EXTENDED_ROLE = 128;
    public static final int ROLE_TYPE_CO_HOST = (ROLE_TYPE_EXTENDED_ROLE + 1);
    public static final int ROLE_TYPE_PANELIST = (ROLE_TYPE_EXTENDED_ROLE + 2);

    // The tags are separate bits (1, 2, 4), so several can be ORed into one value; for example a
    // team member who is also co-host is 3.
    public static final int CALL_TAGS_TEAM_MEMBER = 1;
    public static final int CALL_TAGS_CO_HOST = 2;
    public static final int CALL_TAGS_PANE_LIST = 4;

    public static final int CHAT_MSG_TYPE_PRIVATE = 0;
    public static final int CHAT_MSG_TYPE_BROADCAST = 1;
    public static final int CHAT_MSG_TYPE_BROADCAST_SC = 2;

    // Unknown is -1, which keeps it apart from the real client types that start at 0.
    public static final int CLIENT_TYPE_UNKNOWN = -1;
    public static final int CLIENT_TYPE_PRIVATE = 0;
    public static final int CLIENT_TYPE_PRIVATE_ASD = 1;
    public static final int CLIENT_TYPE_FOREIGN = 2;


    // These service values are plain codes, not bits: screen sharing is 3, which equals SIP | RTP,
    // so a bit test against SIP would also match screen sharing.
    public static final int NETWORK_INSPECTOR_SERVICE_NONE = 0;
    public static final int NETWORK_INSPECTOR_SERVICE_SIP = 0x01;
    public static final int NETWORK_INSPECTOR_SERVICE_RTP = 0x02;
    public static final int NETWORK_INSPECTOR_SERVICE_SCREEN_SHARING = 0x03;

    // Unlike the service codes above, the properties are separate bits (1, 2, 4) and can be
    // combined; latency plus upload speed is 5.
    public static final int NETWORK_INSPECTOR_PROPERTY_NONE = 0;
    public static final int NETWORK_INSPECTOR_PROPERTY_LATENCY = 0x01;
    public static final int NETWORK_INSPECTOR_PROPERTY_DOWNLOAD_SPEED = 0x02;
    public static final int NETWORK_INSPECTOR_PROPERTY_UPLOAD_SPEED = 0x04;

    // Each media type is one bit, so a session's media set is the OR of its kinds and is read with
    // a bit test. For example 0x0005 means audio plus participant video. JniAudioSession finds
    // audio sessions by testing MEDIA_TYPE_AUDIO this way.
    public static final int MEDIA_TYPE_AUDIO = 0x0001;
    public static final int MEDIA_TYPE_SCREEN_SHARING_PARTICIPANT = 0x0002;
    public static final int MEDIA_TYPE_VIDEO_PARTICIPANT = 0x0004;
    public static final int MEDIA_TYPE_SCREEN_SHARING_PRESENTER = 0x0008;
    public static final int MEDIA_TYPE_VIDEO_PRESENTER = 0x0010;
    public static final int MEDIA_TYPE_CONTROLLING = 0x0020;

    // Unknown is -1, so 0 is a real value meaning not muted rather than a missing one.
    public static final int MUTE_TYPE_UNKNOWN = -1;
    public static final int MUTE_TYPE_FALSE = 0;
    public static final int MUTE_TYPE_STRICT = 1;
    public static final int MUTE_TYPE_RELAXED = 2;

    // These are codes, not bits: unavailable is 3, which equals CONFERENCE | LICENSE, so compare
    // for equality.
    public static final int MEDIA_HOLD_TYPE_UNKNOWN = 0;
    public static final int MEDIA_HOLD_TYPE_CONFERENCE = 0x01;
    public static final int MEDIA_HOLD_TYPE_LICENSE = 0x02;
    public static final int MEDIA_HOLD_TYPE_UNAVAILABLE = 0x03;
    public static final int MEDIA_HOLD_TYPE_OVERLOADED = 0x04;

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

    public static final int DIRECTOR_STATUS_MSG_RECEIVED = 1;
    public static final int DIRECTOR_STATUS_YES = 2;
    public static final int DIRECTOR_STATUS_NO = 3;
    public static final int DIRECTOR_STATUS_CANCEL = 4;

    // -1 marks an invalid event, which leaves 0 free to mean a real move event.
    public static final int DIRECTOR_MOUSE_EVENT_INVALID = -1;
    public static final int DIRECTOR_MOUSE_EVENT_MOVE = 0;
    public static final int DIRECTOR_MOUSE_EVENT_DOWN = 1;
    public static final int DIRECTOR_MOUSE_EVENT_UP = 2;
    public static final int DIRECTOR_MOUSE_EVENT_DRAG = 3;

    public static final int DIRECTOR_MOUSE_BUTTON_LEFT = 0;
    public static final int DIRECTOR_MOUSE_BUTTON_RIGHT = 1;
    public static final int DIRECTOR_MOUSE_BUTTON_MIDDLE = 2;

    public static final int WHITEBOARD_PAINTER_MODE_PEN = 1;
    public static final int WHITEBOARD_PAINTER_MODE_ERASER = 2;
    public static final int WHITEBOARD_PAINTER_MODE_ARROW = 3;

    public static final int ATTR_TYPE_CHAT_POLICY = 1;
    public static final int ATTR_TYPE_SCREEN_SHARING = 2;
    public static final int ATTR_TYPE_VIDEO = 3;

    public static final int ATTR_TYPE_ANNOUNCE_ATTENDEES_COUNT = 5;
    public static final int ATTR_TYPE_ENTRY_TONES = 6;
    public static final int ATTR_TYPE_EXIT_TONES = 7;
    public static final int ATTR_TYPE_ASK_JOB_CODE = 8;
    public static final int ATTR_TYPE_RECORDING = 9;
    public static final int ATTR_TYPE_SUBCONFERENCE_POLICY = 10;


    // Application-specific attribute ids start at 0xF00 (3840), far above the shared ids 1 to 10,
    // so show attendees is 3841, chat is 3842 and lobby is 3843.
    public static final int ATTR_TYPE_APP_SPECIFIC = 0xF00;
    public static final int ATTR_TYPE_SHOW_ATTENDEES = (ATTR_TYPE_APP_SPECIFIC + 1);
    public static final int ATTR_TYPE_CHAT = (ATTR_TYPE_APP_SPECIFIC + 2);
    public static final int ATTR_TYPE_LOBBY = (ATTR_TYPE_APP_SPECIFIC + 3);

    // Values for the recording attribute.
    public static final int ATTR_RECORDING_OFF = 0;
    public static final int ATTR_RECORDING_ON = 1;
    public static final int ATTR_RECORDING_AUTO = 2;

    public static final int ATTR_CHAT_OFF = 0;
    public static final int ATTR_CHAT_ON = 1;
    public static final int ATTR_CHAT_TEXT = 2;

    // Lobby values start with an undefined 0, so an explicit off is 1.
    public static final int ATTR_LOBBY_UNDEFINED = 0;
    public static final int ATTR_LOBBY_OFF = 1;
    public static final int ATTR_LOBBY_WAIT = 2;
    public static final int ATTR_LOBBY_REJECT = 3;
    public static final int ATTR_LOBBY_TEAM = 4;

    // Attribute names in string form; no code here links them to the numeric ATTR_TYPE_ ids above.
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
     * Unmodifiable role/attribute.<br>
     * Examples: "h", "hp", "hpl", "ht".
     */
    public static class RoleAttribute {
        /**
         * Each role letter has its own bit (1, 2, 4, 8), so a parsed string can be built by ORing
         * bits in any order.
         */
        private static final int ROLE_HOST = 1;
        private static final int ROLE_PARTICIPANT = 2;
        private static final int ROLE_LISTENER = 4;
        private static final int ROLE_TEAM = 8;

        private static final char ROLE_CHAR_HOST = 'h';
        private static final char ROLE_CHAR_PARTICIPANT = 'p';
        private static final char ROLE_CHAR_LISTENER = 'l';
        private static final char ROLE_CHAR_TEAM = 't';

        /**
         * The public masks are cumulative and always include the host bit: participant is 3 (h+p),
         * listener is 7 (h+p+l) and team is 9 (h+t). These are the only values that normalizeAttr
         * returns besides ATTR_OFF.
         */
        public final static int ATTR_OFF = 0;
        public final static int ATTR_HOST = ROLE_HOST;
        public final static int ATTR_PARTICIPANT = (ROLE_PARTICIPANT | ROLE_HOST);
        public final static int ATTR_LISTENER = (ROLE_HOST | ROLE_PARTICIPANT | ROLE_LISTENER);
        public final static int ATTR_TEAM = (ROLE_TEAM | ROLE_HOST);

        /**
         * The string forms are built by adding one letter per level, so each one parses back to
         * its int mask: parseAttr(ATTR_STRING_LISTENER) gives 7 and parseAttr(ATTR_STRING_OFF)
         * gives 0.
         */
        public final static String ATTR_STRING_OFF = "";
        public final static String ATTR_STRING_HOST = "" + ROLE_CHAR_HOST;
        public final static String ATTR_STRING_PARTICIPANT = ATTR_STRING_HOST + ROLE_CHAR_PARTICIPANT;
        public final static String ATTR_STRING_LISTENER = ATTR_STRING_PARTICIPANT + ROLE_CHAR_LISTENER;
        public final static String ATTR_STRING_TEAM = ATTR_STRING_HOST + ROLE_CHAR_TEAM;

        /**
         * Null or empty input gives 0. Each known letter ORs in its bit, so letter order and
         * repeats do not matter. Example: "ph" gives 3, which normalizes to ATTR_PARTICIPANT, and
         * "hph" gives the same. The raw mask then goes through normalizeAttr, so "pl" without 'h'
         * (6) becomes ATTR_OFF.
         */
        public static int parseAttr(String attr) {
            int attrOut = 0;
            if (attr != null) {
                final int count = attr.length();
                for (int i = 0; i < count; ++i) {
                    final char c = attr.charAt(i);
                    switch (c) {
                        case ROLE_CHAR_HOST:
                            attrOut |= ROLE_HOST;
                            break;

                        case ROLE_CHAR_TEAM:
                            attrOut |= ROLE_TEAM;
                            break;

                        case ROLE_CHAR_PARTICIPANT:
                            attrOut |= ROLE_PARTICIPANT;
                            break;

                        case ROLE_CHAR_LISTENER:
                            attrOut |= ROLE_LISTENER;
                            break;

                        // Letters that are not role letters, including upper case, are skipped
                        // without error, so "Hp" gives 2 and then normalizes to 0.
                        default:
                            break;
                    }
                }
            }

            return normalizeAttr(attrOut);
        }

        /**
         * Any bit set without the host bit gives 0. When host is set, participant wins over team,
         * and listener only counts together with participant. Examples: 15 (h,p,l,t) gives 7 and
         * the team bit is dropped; 13 (h,l,t) gives 9; 5 (h,l) gives 1; 8 (t alone) gives 0.
         */
        public static int normalizeAttr(int attrIn) {
            int attrOut = 0;
            if ((attrIn & ROLE_HOST) != 0) {
                if ((attrIn & ROLE_PARTICIPANT) != 0) {
                    if ((attrIn & ROLE_LISTENER) != 0) {
                        attrOut = ATTR_LISTENER;
                    } else {
                        attrOut = ATTR_PARTICIPANT;
                    }
                } else if ((attrIn & ROLE_TEAM) != 0) {
                    attrOut = ATTR_TEAM;
                } else {
                    attrOut = ATTR_HOST;
                }
            }
            return attrOut;
        }
    }

    // The participant chat permissions are read from bits 0x200, 0x400 and 0x800.
    public static class ChatRoleAttribute {
        private static final int PUBLIC_MESSAGE_TO_ALL = 1;
        private static final int PRIVATE_MESSAGE_TO_ALL = 2;
        private static final int PRIVATE_MESSAGE_TO_HOST = 4;
        private static final int PARTICIPANT_PUBLIC_MESSAGE_TO_ALL = 0x0200;
        private static final int PARTICIPANT_PRIVATE_MESSAGE_TO_ALL = 0x0400;
        private static final int PARTICIPANT_PRIVATE_MESSAGE_TO_HOST = 0x0800;

        /**
         * Maps each participant bit to its matching low bit and drops every other input bit,
         * including low bits that were already set. Example: 0x0A01 has 0x800 and 0x200 set, so
         * the result is 4 | 1 = 5, and the incoming 0x0001 does not carry over on its own.
         */
        public static int normalizeAttr(int attr) {
            int result = 0;
            if ((attr & PARTICIPANT_PUBLIC_MESSAGE_TO_ALL) != 0) {
                result |= PUBLIC_MESSAGE_TO_ALL;
            }
            if ((attr & PARTICIPANT_PRIVATE_MESSAGE_TO_ALL) != 0) {
                result |= PRIVATE_MESSAGE_TO_ALL;
            }
            if ((attr & PARTICIPANT_PRIVATE_MESSAGE_TO_HOST) != 0) {
                result |= PRIVATE_MESSAGE_TO_HOST;
            }
            return result;
        }
    }

    public static final int DISCONNECT_TYPE_UNKNOWN = 0;
    public static final int DISCONNECT_TYPE_USER = 1;
    public static final int DISCONNECT_TYPE_BRIDGE = 2;

    // Peer sources are indices 0 to 5; the local source is 0x100 (256), which stays clear of any
    // peer index.
    public static final int VIDEO_SOURCE_TYPE_PEER_PRIMARY = 0;
    public static final int VIDEO_SOURCE_TYPE_PEER_SECONDARY_1 = 1;
    public static final int VIDEO_SOURCE_TYPE_PEER_SECONDARY_2 = 2;
    public static final int VIDEO_SOURCE_TYPE_PEER_SECONDARY_3 = 3;
    public static final int VIDEO_SOURCE_TYPE_PEER_SECONDARY_4 = 4;
    public static final int VIDEO_SOURCE_TYPE_PEER_SECONDARY_5 = 5;
    public static final int VIDEO_SOURCE_TYPE_SELF_PRIMARY = 0x100;

    // Lists every source constant, the six peer indices in order followed by the local source.
    @NonNull
    public static final int[] VIDEO_SOURCES = new int[]{
            VIDEO_SOURCE_TYPE_PEER_PRIMARY,
            VIDEO_SOURCE_TYPE_PEER_SECONDARY_1,
            VIDEO_SOURCE_TYPE_PEER_SECONDARY_2,
            VIDEO_SOURCE_TYPE_PEER_SECONDARY_3,
            VIDEO_SOURCE_TYPE_PEER_SECONDARY_4,
            VIDEO_SOURCE_TYPE_PEER_SECONDARY_5,
            VIDEO_SOURCE_TYPE_SELF_PRIMARY};

    public static final int REACTION_TYPE_NONE = 0;
    public static final int REACTION_TYPE_RAISED_HAND = 1;
    public static final int REACTION_TYPE_LIKE = 2;
    public static final int REACTION_TYPE_DISLIKE = 3;
    public static final int REACTION_TYPE_LAUGH = 4;
    public static final int REACTION_TYPE_ENCOURAGE = 5;
    public static final int REACTION_TYPE_AGREE = 6;

    public static final int PRESENCE_CONNECTION_STATE_DISCONNECTED = 0;
    public static final int PRESENCE_CONNECTION_STATE_CONNECTING = 1;
    public static final int PRESENCE_CONNECTION_STATE_TRANSPORT_INITIALIZATION = 2;
    public static final int PRESENCE_CONNECTION_STATE_AUTHENTICATION = 3;
    public static final int PRESENCE_CONNECTION_STATE_SESSION_INITIALIZATION = 4;
    public static final int PRESENCE_CONNECTION_STATE_CONNECTED = 5;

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

    public static final int PRESENCE_UPLOADER_STATE_UNKNOWN = 0;
    public static final int PRESENCE_UPLOADER_STATE_IN_PROGRESS = 1;
    public static final int PRESENCE_UPLOADER_STATE_COMPLETE = 2;
    public static final int PRESENCE_UPLOADER_STATE_FAILED = 3;

    public static final int PRESENCE_DOWNLOADER_STATE_UNKNOWN = 0;
    public static final int PRESENCE_DOWNLOADER_STATE_IN_PROGRESS = 1;
    public static final int PRESENCE_DOWNLOADER_STATE_COMPLETE = 2;
    public static final int PRESENCE_DOWNLOADER_STATE_FAILED = 3;

    public static final int SOFTPHONE_CONNECTION_STATE_DISCONNECTED = 0;
    public static final int SOFTPHONE_CONNECTION_STATE_RECONNECTING = 1;
    public static final int SOFTPHONE_CONNECTION_STATE_CONNECTING = 2;
    public static final int SOFTPHONE_CONNECTION_STATE_REGISTERED = 3;
    public static final int SOFTPHONE_CONNECTION_STATE_ESTABLISHED = 4;

    public static final int SOFTPHONE_CALL_STATE_UNKNOWN = 0;
    public static final int SOFTPHONE_CALL_STATE_NEW = 1;
    public static final int SOFTPHONE_CALL_STATE_STARTED = 2;
    public static final int SOFTPHONE_CALL_STATE_RINGING = 3;
    public static final int SOFTPHONE_CALL_STATE_ESTABLISHED = 4;
    public static final int SOFTPHONE_CALL_STATE_FINISHED = 6;

    public static final int SOFTPHONE_DEST_TYPE_UNKNOWN = 0;
    public static final int SOFTPHONE_DEST_TYPE_CCONF = 1;
    public static final int SOFTPHONE_DEST_TYPE_VMAIL = 2;
    public static final int SOFTPHONE_DEST_TYPE_MEETING = 3;
    public static final int SOFTPHONE_DEST_TYPE_BLOCKED = 4;

    public static final int SOFTPHONE_CALL_HISTORY_STATE_UNKNOWN = 0;
    public static final int SOFTPHONE_CALL_HISTORY_STATE_ESTABLISHED = 1;
    public static final int SOFTPHONE_CALL_HISTORY_STATE_NO_ANSWER = 2;

    // Layout flags are single bits that can be combined; skipping both host-muted and QA-muted
    // gives 3.
    public static final int VIEW_LAYOUT_FLAG_NONE = 0;
    public static final int VIEW_LAYOUT_FLAG_SKIP_HOST_MUTED = (1 << 0);
    public static final int VIEW_LAYOUT_FLAG_SKIP_QA_MUTED = (1 << 1);
    public static final int VIEW_LAYOUT_FLAG_HOST_ONLY = (1 << 2);

    public static class Utils {
        /**
         * Maps each leave-reason text to a string resource. Two texts, "Dropped by moderator" and
         * "Conference dropped by moderator", share one resource, so both show the same message.
         */
        private static final LeaveReasonsMapRecord[] LEAVE_REASON_MAP = new LeaveReasonsMapRecord[]{
                new LeaveReasonsMapRecord("Moderator left the conference", R.string.leave_reason_moderator_left_conference),
                new LeaveReasonsMapRecord("Moderator did not show up", R.string.leave_reason_moderator_did_not_show_up),
                new LeaveReasonsMapRecord("Conference calls count exceeded", R.string.leave_reason_conference_calls_count_exceeded),
                new LeaveReasonsMapRecord("Conference duration exceeded", R.string.leave_reason_conference_duration_exceeded),
                new LeaveReasonsMapRecord("Distributed conference ended", R.string.leave_reason_distributed_conference_ended),
                new LeaveReasonsMapRecord("Whitelist reject", R.string.leave_reason_white_list_reject),
                new LeaveReasonsMapRecord("Dropped by moderator", R.string.leave_reason_dropped_by_moderator),
                new LeaveReasonsMapRecord("Conference dropped by moderator", R.string.leave_reason_dropped_by_moderator),
                new LeaveReasonsMapRecord("Keepalive timeout", R.string.leave_reason_keep_alive_timeout),
                new LeaveReasonsMapRecord("Secured conference", R.string.leave_reason_secured_conference),
                new LeaveReasonsMapRecord("Incorrect password", R.string.leave_reason_incorrect_password),
                new LeaveReasonsMapRecord("Lobby reject", R.string.leave_reason_lobby_reject),
        };

        /**
         * Scans the table in order and returns the localized string of the first entry whose text
         * matches under TextUtils.equalsIgnoreCase. When nothing matches, the input comes back
         * unchanged, so unknown reasons reach the user as raw text, and a null input that matches
         * nothing returns null. Example: "Lobby reject" returns the text of
         * leave_reason_lobby_reject.
         */
        @Nullable
        public static String leaveReasonToUserFriendlyText(@NonNull Context context, @Nullable String leaveReason) {
            for (LeaveReasonsMapRecord record : LEAVE_REASON_MAP) {
                if (TextUtils.equalsIgnoreCase(record.mLeaveReason, leaveReason)) {
                    return context.getString(record.mResId);
                }
            }

            return leaveReason;
        }

        /**
         * Pairs one raw leave-reason text with the id of the string resource that is shown in its
         * place.
         */
        private static class LeaveReasonsMapRecord {
            public final String mLeaveReason;
            public final int mResId;

            public LeaveReasonsMapRecord(String leaveReason, int resId) {
                mLeaveReason = leaveReason;
                mResId = resId;
            }
        }
    }
}
