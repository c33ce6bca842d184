/*
 * Supplies fixed tracking event names and builds the event names for session close, media mix,
 * duration and attendee count. Close names append the reason to a fixed prefix. Media names join
 * short codes with underscores after their own prefix. The duration and attendee helpers test
 * ascending upper bounds one by one, and the first match picks the bucket.
 */
package com.telvovia.meetingclient.jni.tracker;

import com.telvovia.meetingclient.jni.JniApi;

public class TrackerEvents {
    public static final String EVENT_SESSION_OPEN = "mc_session_open";
    public static final String EVENT_SESSION_OPEN_HOST = "mc_session_open_host";
    public static final String EVENT_SESSION_OPEN_PARTICIPANT = "mc_session_open_participant";
    public static final String EVENT_SESSION_CONNECT = "mc_session_connect";
    public static final String EVENT_SESSION_JOIN = "mc_session_join";

    // Followed by the close reason.
    public static final String EVENT_SESSION_CLOSE_PREFIX = "mc_session_close_";
    /**
     * Equals the string getSessionCloseEvent returns for the reason "complete".
     */
    public static final String EVENT_SESSION_CLOSE_COMPLETE = EVENT_SESSION_CLOSE_PREFIX + "complete";

    public static final String EVENT_SESSION_MEDIA_PREFIX = "mc_session_media_";
    /**
     * Used only when none of the six media bits tested in getSessionMediaEvent is set.
     */
    private static final String EVENT_SESSION_MEDIA_NONE = "none";
    private static final String EVENT_SESSION_MEDIA_AUDIO = "a";
    /**
     * Emitted when both screen sharing directions are present, replacing "si" and "so".
     */
    private static final String EVENT_SESSION_MEDIA_SCREEN_SHARING = "s";
    private static final String EVENT_SESSION_MEDIA_SCREEN_SHARING_PARTICIPANT = "si";
    private static final String EVENT_SESSION_MEDIA_SCREEN_SHARING_PRESENTER = "so";
    /**
     * Emitted when both video directions are present, replacing "vi" and "vo".
     */
    private static final String EVENT_SESSION_MEDIA_VIDEO = "v";
    private static final String EVENT_SESSION_MEDIA_VIDEO_PARTICIPANT = "vi";
    private static final String EVENT_SESSION_MEDIA_VIDEO_PRESENTER = "vo";

    /**
     * Bucket names run from 0_1 up to 600 minutes; each upper bound is inclusive, as
     * getSessionDurationEvent tests with <=.
     */
    public static final String EVENT_SESSION_DURATION_0_1 = "mc_session_duration_0_1";
    public static final String EVENT_SESSION_DURATION_1_5 = "mc_session_duration_1_5";
    public static final String EVENT_SESSION_DURATION_5_10 = "mc_session_duration_5_10";
    public static final String EVENT_SESSION_DURATION_10_20 = "mc_session_duration_10_20";
    public static final String EVENT_SESSION_DURATION_20_30 = "mc_session_duration_20_30";
    public static final String EVENT_SESSION_DURATION_30_60 = "mc_session_duration_30_60";
    public static final String EVENT_SESSION_DURATION_60_180 = "mc_session_duration_60_180";
    public static final String EVENT_SESSION_DURATION_180_600 = "mc_session_duration_180_600";
    public static final String EVENT_SESSION_DURATION_600 = "mc_session_duration_600";

    /**
     * Attendee buckets end at 1, 4, 9, 19, 49, 99, 199, 499 and 999, inclusive, with a final
     * bucket for 1000 and above.
     */
    public static final String EVENT_SESSION_ATTENDEES_1 = "mc_session_attendees_1";
    public static final String EVENT_SESSION_ATTENDEES_2_4 = "mc_session_attendees_2_4";
    public static final String EVENT_SESSION_ATTENDEES_5_9 = "mc_session_attendees_5_9";
    public static final String EVENT_SESSION_ATTENDEES_10_19 = "mc_session_attendees_10_19";
    public static final String EVENT_SESSION_ATTENDEES_20_49 = "mc_session_attendees_20_49";
    public static final String EVENT_SESSION_ATTENDEES_50_99 = "mc_session_attendees_50_99";
    public static final String EVENT_SESSION_ATTENDEES_100_199 = "mc_session_attendees_100_199";
    public static final String EVENT_SESSION_ATTENDEES_200_499 = "mc_session_attendees_200_499";
    public static final String EVENT_SESSION_ATTENDEES_500_999 = "mc_session_attendees_500_999";
    public static final String EVENT_SESSION_ATTENDEES_1000 = "mc_session_attendees_1000";

    public static final String EVENT_CHAT_SEND_CHAT_MESSAGE = "mc_chat_send";
    public static final String EVENT_CHAT_CHAT_USAGE = "mc_chat_usage";

    public static final String EVENT_VOICE_START_VOICE_CALL = "mc_voice_start";
    public static final String EVENT_VOICE_VOICE_CALL_USAGE = "mc_voice_usage";
    public static final String EVENT_VOICE_DTMF = "mc_voice_dtmf";
    public static final String EVENT_VOICE_DTMF_USAGE = "mc_voice_dtmf_usage";

    public static final String EVENT_SCREEN_SHARING_START_SCREEN_SHARING = "mc_screen_sharing_start";
    public static final String EVENT_SCREEN_SHARING_SCREEN_SHARING_USAGE = "mc_screen_sharing_usage";
    public static final String EVENT_SCREEN_SHARING_START_CONTROLLER = "mc_screen_sharing_controller_start";
    public static final String EVENT_SCREEN_SHARING_CONTROLLER_USAGE = "mc_screen_sharing_controller_usage";
    public static final String EVENT_SCREEN_SHARING_DISABLED = "mc_screen_sharing_disabled";

    public static final String EVENT_PRESENTATION_START_PRESENTATION = "mc_screen_sharing_presenter_start";
    public static final String EVENT_PRESENTATION_PRESENTATION_USAGE = "mc_screen_sharing_presenter_usage";

    public static final String EVENT_VIDEO_START_VIDEO_CALL = "mc_video_start";
    public static final String EVENT_VIDEO_VIDEO_CALL_USAGE = "mc_video_usage";
    public static final String EVENT_VIDEO_DISABLED = "mc_video_disabled";

    public static final String EVENT_BROADCASTER_START_BROADCASTING = "mc_broadcaster_start";
    public static final String EVENT_BROADCASTER_BROADCASTING_USAGE = "mc_broadcaster_usage";

    public static final String EVENT_VIDEO_START_PRESENTATION = "mc_video_presenter_start";
    public static final String EVENT_VIDEO_PRESENTATION_USAGE = "mc_video_presenter_usage";

    public static String getSessionCloseEvent(String reason) {
        // The reason is appended verbatim with no checking; by Java string concatenation, a null
        // reason yields "mc_session_close_null".
        return EVENT_SESSION_CLOSE_PREFIX + reason;
    }

    // media is a bit mask: 0x01 audio, 0x02/0x08 screen sharing in/out, 0x04/0x10 video in/out
    public static String getSessionMediaEvent(int media) {
        // Codes are added in a fixed order: audio first, then screen sharing, then video.
        final StringBuilder builder = new StringBuilder();
        if ((media & JniApi.MEDIA_TYPE_AUDIO) != 0) {
            appendSessionMedia(builder, EVENT_SESSION_MEDIA_AUDIO);
        }
        // When both directions are set, they collapse into one code; for example, audio plus both
        // screen sharing bits plus only video presenter gives "mc_session_media_a_s_vo".
        if ((media & JniApi.MEDIA_TYPE_SCREEN_SHARING_PARTICIPANT) != 0 && (media & JniApi.MEDIA_TYPE_SCREEN_SHARING_PRESENTER) != 0) {
            appendSessionMedia(builder, EVENT_SESSION_MEDIA_SCREEN_SHARING);
        } else if ((media & JniApi.MEDIA_TYPE_SCREEN_SHARING_PARTICIPANT) != 0) {
            appendSessionMedia(builder, EVENT_SESSION_MEDIA_SCREEN_SHARING_PARTICIPANT);
        } else if ((media & JniApi.MEDIA_TYPE_SCREEN_SHARING_PRESENTER) != 0) {
            appendSessionMedia(builder, EVENT_SESSION_MEDIA_SCREEN_SHARING_PRESENTER);
        }
        if ((media & JniApi.MEDIA_TYPE_VIDEO_PARTICIPANT) != 0 && (media & JniApi.MEDIA_TYPE_VIDEO_PRESENTER) != 0) {
            appendSessionMedia(builder, EVENT_SESSION_MEDIA_VIDEO);
        } else if ((media & JniApi.MEDIA_TYPE_VIDEO_PARTICIPANT) != 0) {
            appendSessionMedia(builder, EVENT_SESSION_MEDIA_VIDEO_PARTICIPANT);
        } else if ((media & JniApi.MEDIA_TYPE_VIDEO_PRESENTER) != 0) {
            appendSessionMedia(builder, EVENT_SESSION_MEDIA_VIDEO_PRESENTER);
        }
        // A mask of zero, or one holding only other bits, ends up as "mc_session_media_none".
        if (builder.length() == 0) {
            builder.append(EVENT_SESSION_MEDIA_NONE);
        }
        return EVENT_SESSION_MEDIA_PREFIX + builder.toString();
    }

    private static void appendSessionMedia(StringBuilder builder, String media) {
        // An underscore goes only between codes, never before the first one.
        if (builder.length() != 0) {
            builder.append('_');
        }
        builder.append(media);
    }

    public static String getSessionDurationEvent(int durationInMins) {
        // Zero and negative durations also fall in the first bucket. For example, 45 fails every
        // test up to <= 30, then matches <= 60 and gives 30_60, while 601 or more gives 600.
        if (durationInMins <= 1) {
            return EVENT_SESSION_DURATION_0_1;
        }
        if (durationInMins <= 5) {
            return EVENT_SESSION_DURATION_1_5;
        }
        if (durationInMins <= 10) {
            return EVENT_SESSION_DURATION_5_10;
        }
        if (durationInMins <= 20) {
            return EVENT_SESSION_DURATION_10_20;
        }
        if (durationInMins <= 30) {
            return EVENT_SESSION_DURATION_20_30;
        }
        if (durationInMins <= 60) {
            return EVENT_SESSION_DURATION_30_60;
        }
        if (durationInMins <= 180) {
            return EVENT_SESSION_DURATION_60_180;
        }
        if (durationInMins <= 600) {
            return EVENT_SESSION_DURATION_180_600;
        }
        return EVENT_SESSION_DURATION_600;
    }

    public static String getSessionAttendeesEvent(int attendeesCount) {
        // Zero or negative counts also map to the single-attendee bucket; 250 passes the <= 199
        // test and lands in 200_499, and 1000 or more gives the final bucket.
        if (attendeesCount <= 1) {
            return EVENT_SESSION_ATTENDEES_1;
        }
        if (attendeesCount <= 4) {
            return EVENT_SESSION_ATTENDEES_2_4;
        }
        if (attendeesCount <= 9) {
            return EVENT_SESSION_ATTENDEES_5_9;
        }
        if (attendeesCount <= 19) {
            return EVENT_SESSION_ATTENDEES_10_19;
        }
        if (attendeesCount <= 49) {
            return EVENT_SESSION_ATTENDEES_20_49;
        }
        if (attendeesCount <= 99) {
            return EVENT_SESSION_ATTENDEES_50_99;
        }
        if (attendeesCount <= 199) {
            return EVENT_SESSION_ATTENDEES_100_199;
        }
        if (attendeesCount <= 499) {
            return EVENT_SESSION_ATTENDEES_200_499;
        }
        if (attendeesCount <= 999) {
            return EVENT_SESSION_ATTENDEES_500_999;
        }
        return EVENT_SESSION_ATTENDEES_1000;
    }
}
