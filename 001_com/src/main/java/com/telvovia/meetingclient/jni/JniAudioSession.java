/*
 * Picks the session that carries audio for an attendee, or for the client's own attendee, using
 * the JniMeetingClient returned by Instance.get(-1). It prefers an audio session whose id equals
 * the client session id, then the first audio session. When the voice controller state is 1, it
 * then tries the client's own session even if that session has no audio bit. Without a client
 * instance, only the first-audio-session scan runs. The result is null when nothing qualifies.
 */
package com.telvovia.meetingclient.jni;

import androidx.annotation.Nullable;

import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Session;

public class JniAudioSession {

    /**
     * Returns null when there is no client instance; otherwise it resolves the client's own
     * attendee and applies the same selection as get(Attendee).
     */
    @Nullable
    public static Session get() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
        if (jniClient != null) {
            final Attendee clientAttendee = jniClient.getJniSessionController().getClientAttendee();
            return get(clientAttendee);
        }
        return null;
    }

    @Nullable
    public static Session get(@Nullable Attendee attendee) {
        if (attendee != null) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
            if (jniClient != null) {
                final long clientSessionId = jniClient.getJniSessionController().getClientSessionId();
                final int voiceState = jniClient.getJniVoiceController().getState();

                // Get first with matching client sessionId with Audio
                Session session;
                // An id match comes before earlier audio sessions. Example: sessions A (video, id
                // 7), B (audio, id 3) and C (audio, id 9) with client id 9 give C, even though B
                // comes first.
                for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                    session = attendee.getSessionAt(i);
                    final boolean sessionWithAudioMedia = ((session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0);
                    if (sessionWithAudioMedia && (session.getBaseAttributes().mSessionId == clientSessionId)) {
                        return session;
                    }
                }

                // Get any first sw audio media
                for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                    session = attendee.getSessionAt(i);
                    final boolean sessionWithAudioMedia = ((session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0);
                    if (sessionWithAudioMedia) {
                        return session;
                    }
                }

                // Fall back to the client session itself for voice state 1
                if (voiceState == 1) {
                    // This session is chosen by id alone, so it may not carry audio; this step is
                    // reached only when the attendee has no audio session at all.
                    session = attendee.findSessionBySessionId(clientSessionId);
                    if (session != null) {
                        return session;
                    }
                }
            }

            // Get any first sw audio media
            for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                // When no client instance exists, this scan is the only one that runs, and it
                // returns the first audio session without regard to session id.
                final Session session = attendee.getSessionAt(i);
                final boolean sessionWithAudioMedia = ((session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0);
                if (sessionWithAudioMedia) {
                    return session;
                }
            }
        }

        // Reached when the attendee is null or when none of the steps above found a session.
        return null;
    }
}
