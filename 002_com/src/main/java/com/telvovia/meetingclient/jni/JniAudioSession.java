/*
 * Picks which of an attendee's sessions represents its audio. The order of preference is an audio
 * session whose id equals the client's own session id, then any audio session, then, only while
 * the voice controller reports STATE_ACTIVE, whatever session carries the client's session id. The
 * no-argument form applies the same choice to the client's own attendee.
 */
package com.telvovia.meetingclient.jni;

import androidx.annotation.Nullable;

import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Session;

public class JniAudioSession {
    @Nullable
    public static Session get() {
        // Returns null when there is no meeting client, without looking at any attendee.
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
        return jniClient != null ? get(jniClient.getJniSessionController().getClientAttendee()) : null;
    }

    @Nullable
    public static Session get(@Nullable final Attendee attendee) {
        if (attendee != null) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            if (jniClient != null) {
                final long clientSessionId = jniClient.getJniSessionController().getClientSessionId();
                final int voiceState = jniClient.getJniVoiceController().getState();
                for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                    final Session session = attendee.getSessionAt(i);
                    // A session counts as audio when the MEDIA_TYPE_AUDIO bit is set in its media
                    // type mask; other bits are ignored.
                    final boolean sessionWithAudioMedia = (session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0;
                    if (sessionWithAudioMedia && session.getBaseAttributes().mSessionId == clientSessionId) {
                        return session;
                    }
                }
                for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                    final Session session = attendee.getSessionAt(i);
                    final boolean sessionWithAudioMedia = (session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0;
                    if (sessionWithAudioMedia) {
                        return session;
                    }
                }
                // Reached only when no session has the audio bit, so this fallback can return a
                // session whose media type lacks audio.
                if (voiceState == JniVoiceController.STATE_ACTIVE) {
                    final Session session = attendee.findSessionBySessionId(clientSessionId);
                    if (session != null) {
                        return session;
                    }
                }
            }
            // With no meeting client this is the only search: the first session with the audio
            // bit, or null if there is none.
            for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                final Session session = attendee.getSessionAt(i);
                final boolean sessionWithAudioMedia = (session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0;
                if (sessionWithAudioMedia) {
                    return session;
                }
            }
        }
        return null;
    }
}
