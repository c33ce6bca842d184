/*
 * Picks the session that represents an attendee, using the client's own attendee when none is
 * given. The preference order is: the client type 0 session whose id equals the client's session
 * id, then any client type 0 session, then the first session. With no attendee or no sessions, the
 * result is null.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Session;

public class JniPrimarySession {

    public static Session get() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
        return (jniClient != null ? get(jniClient.getJniSessionController().getClientAttendee()) : null);
    }

    /**
     * For sessions [A type 1, B type 0, C type 0 with the client's id] the result is C; without C
     * it is B; with only A it is A.
     */
    public static Session get(final Attendee attendee) {
        Session session = null;
        if (attendee != null) {
            // Prefer the client's own session of client type 0
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
            // Without a client, the id match is skipped and the search falls through to the
            // type-only loop.
            if (jniClient != null) {
                final long clientAttendeeSessionId = jniClient.getJniSessionController().getClientSessionId();
                for (int i = 0; i < attendee.getSessionsCount(); i++) {
                    final Session sessionAtIndex = attendee.getSessionAt(i);
                    final boolean isPkwSession = (sessionAtIndex.getBaseAttributes().mClientType == 0);
                    if (isPkwSession && (sessionAtIndex.getBaseAttributes().mSessionId == clientAttendeeSessionId)) {
                        session = sessionAtIndex;
                        break;
                    }
                }
            }
            if (session == null) {
                // Then any session of client type 0
                for (int i = 0; i < attendee.getSessionsCount(); i++) {
                    final Session sessionAtIndex = attendee.getSessionAt(i);
                    final boolean isPkwSession = (sessionAtIndex.getBaseAttributes().mClientType == 0);
                    if (isPkwSession) {
                        session = sessionAtIndex;
                        break;
                    }
                }
            }
            // Get any (first) other session
            if ((session == null) && (attendee.getSessionsCount() > 0)) {
                session = attendee.getSessionAt(0);
            }
        }
        return session;
    }

}
