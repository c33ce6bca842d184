/*
 * Defines analytics event names and maps session measurements onto them. A close reason is
 * appended to a prefix, a media bit mask is turned into a name built from short parts, and a
 * duration in minutes or an attendee count is placed into a fixed bucket name. The bucket methods
 * test the upper bounds from lowest to highest and return the first bucket whose bound is not
 * exceeded. Every method is static and keeps no state.
 */
package com.telvovia.meetingclient.jni.tracker;

/*
 * Predefined tracker events names
 */
public class TrackerEvents {

    public static final String EVENT_SESSION_OPEN = "mc_session_open";
    public static final String EVENT_SESSION_OPEN_HOST = "mc_session_open_host";
    public static final String EVENT_SESSION_OPEN_PARTICIPANT = "mc_session_open_participant";
    public static final String EVENT_SESSION_CONNECT = "mc_session_connect";
    public static final String EVENT_SESSION_JOIN = "mc_session_join";
    /**
     * getSessionCloseEvent appends a reason to this prefix, and EVENT_SESSION_CLOSE_COMPLETE
     * equals getSessionCloseEvent("complete").
     */
    public static final String EVENT_SESSION_CLOSE_PREFIX = "mc_session_close_";
    public static final String EVENT_SESSION_CLOSE_COMPLETE = EVENT_SESSION_CLOSE_PREFIX + "complete";
    /**
     * getSessionMediaEvent puts this prefix in front of the underscore-joined media parts defined
     * below.
     */
    public static final String EVENT_SESSION_MEDIA_PREFIX = "mc_session_media_";

    /**
     * Used only when none of the recognised media bits is set, giving "mc_session_media_none".
     */
    private static final String EVENT_SESSION_MEDIA_NONE = "none";
    private static final String EVENT_SESSION_MEDIA_AUDIO = "a";
    private static final String EVENT_SESSION_MEDIA_SCREEN_SHARING = "s";
    private static final String EVENT_SESSION_MEDIA_SCREEN_SHARING_PARTICIPANT = "si";
    private static final String EVENT_SESSION_MEDIA_SCREEN_SHARING_PRESENTER = "so";
    private static final String EVENT_SESSION_MEDIA_VIDEO = "v";
    private static final String EVENT_SESSION_MEDIA_VIDEO_PARTICIPANT = "vi";
    private static final String EVENT_SESSION_MEDIA_VIDEO_PRESENTER = "vo";

    /**
     * Each bucket's upper bound is inclusive, so a 5-minute session maps to 1_5 and a 6-minute
     * session to 5_10.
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
     * Each upper bound is inclusive, so 4 attendees map to 2_4 and 5 to 5_9.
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

    /**
     * The reason is not checked; string concatenation turns a null reason into
     * "mc_session_close_null".
     */
    public static String getSessionCloseEvent(String reason) {
        return EVENT_SESSION_CLOSE_PREFIX + reason;
    }

    /*
     * Media bits: 1 - audio, 2 - screen sharing (participant), 8 - screen sharing (presenter),
     * 4 - video (participant), 0x10 - video (presenter)
     */
    public static String getSessionMediaEvent(int media) {
        // Parts are always appended in the fixed order audio, screen sharing, video, whatever the
        // bit values.
        final StringBuilder log = new StringBuilder();

        if ((media & 1) != 0) {
            appendSessionMedia(log, EVENT_SESSION_MEDIA_AUDIO);
        }

        // Both screen-sharing bits together collapse into the single part "s"; one bit alone gives
        // "si" or "so". For example, 0x0B (1|2|8) gives "mc_session_media_a_s".
        if (((media & 2) != 0) && ((media & 8) != 0)) {
            appendSessionMedia(log, EVENT_SESSION_MEDIA_SCREEN_SHARING);
        } else if ((media & 2) != 0) {
            appendSessionMedia(log, EVENT_SESSION_MEDIA_SCREEN_SHARING_PARTICIPANT);
        } else if ((media & 8) != 0) {
            appendSessionMedia(log, EVENT_SESSION_MEDIA_SCREEN_SHARING_PRESENTER);
        }

        // The video bits follow the same rule: 0x14 gives "mc_session_media_v", and 0x05 (1|4)
        // gives "mc_session_media_a_vi".
        if (((media & 4) != 0) && ((media & 0x10) != 0)) {
            appendSessionMedia(log, EVENT_SESSION_MEDIA_VIDEO);
        } else if ((media & 4) != 0) {
            appendSessionMedia(log, EVENT_SESSION_MEDIA_VIDEO_PARTICIPANT);
        } else if ((media & 0x10) != 0) {
            appendSessionMedia(log, EVENT_SESSION_MEDIA_VIDEO_PRESENTER);
        }

        // Bits outside 1, 2, 4, 8 and 0x10 are ignored, so both 0 and 0x20 produce the "none"
        // part.
        if (log.length() == 0) {
            log.append(EVENT_SESSION_MEDIA_NONE);
        }

        return EVENT_SESSION_MEDIA_PREFIX + log.toString();
    }

    private static void appendSessionMedia(StringBuilder log,
                                           String mediaName) {
        // The underscore goes only between parts, so the name never has a doubled or leading
        // separator after the prefix.
        if (log.length() != 0) {
            log.append('_');
        }

        log.append(mediaName);
    }

    public static String getSessionDurationEvent(int minutes) {
        // Zero and negative minutes also land in the first bucket.
        if (minutes <= 1) {
            return EVENT_SESSION_DURATION_0_1;
        }

        if (minutes <= 5) {
            return EVENT_SESSION_DURATION_1_5;
        }

        if (minutes <= 10) {
            return EVENT_SESSION_DURATION_5_10;
        }

        if (minutes <= 20) {
            return EVENT_SESSION_DURATION_10_20;
        }

        if (minutes <= 30) {
            return EVENT_SESSION_DURATION_20_30;
        }

        if (minutes <= 60) {
            return EVENT_SESSION_DURATION_30_60;
        }

        if (minutes <= 180) {
            return EVENT_SESSION_DURATION_60_180;
        }

        if (minutes <= 600) {
            return EVENT_SESSION_DURATION_180_600;
        }

        // Reached only for more than 600 minutes, for example 601.
        return EVENT_SESSION_DURATION_600;
    }

    public static String getSessionAttendeesEvent(int attendees) {
        // Zero or negative counts also map to the single-attendee bucket.
        if (attendees <= 1) {
            return EVENT_SESSION_ATTENDEES_1;
        }

        if (attendees <= 4) {
            return EVENT_SESSION_ATTENDEES_2_4;
        }

        if (attendees <= 9) {
            return EVENT_SESSION_ATTENDEES_5_9;
        }

        if (attendees <= 19) {
            return EVENT_SESSION_ATTENDEES_10_19;
        }

        if (attendees <= 49) {
            return EVENT_SESSION_ATTENDEES_20_49;
        }

        if (attendees <= 99) {
            return EVENT_SESSION_ATTENDEES_50_99;
        }

        if (attendees <= 199) {
            return EVENT_SESSION_ATTENDEES_100_199;
        }

        if (attendees <= 499) {
            return EVENT_SESSION_ATTENDEES_200_499;
        }

        if (attendees <= 999) {
            return EVENT_SESSION_ATTENDEES_500_999;
        }

        // Reached for 1000 attendees or more.
        return EVENT_SESSION_ATTENDEES_1000;
    }
}
