/*
 * Picks the session that represents the client among its attendee's sessions. The no-argument
 * get() takes the client attendee from the current meeting client and delegates, returning null
 * without a client. The attendee overload tries three passes in order: a private session whose id
 * equals the client session id, then any private session, then the first session.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Session;

public class JniPrimarySession {

    /**
     * Returns primary session for the client
     */
    public static Session get() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
        if (jniClient != null) {
            final Attendee clientAttendee = jniClient.getJniSessionController().getClientAttendee();
            return get(clientAttendee);
        }
        return null;
    }

    /**
     * Returns primary session for the specified client attendee.
     */
    public static Session get(Attendee clientAttendee) {
        if (clientAttendee != null) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            if (jniClient != null) {
                final long clientSessionId = jniClient.getJniSessionController().getClientSessionId();

                // Check if private session with client-session-id exists
                for (int i = 0; i < clientAttendee.getSessionsCount(); i++) {
                    final Session session = clientAttendee.getSessionAt(i);
                    final boolean isPrivate = (session.getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_PRIVATE);
                    if (isPrivate && session.getBaseAttributes().mSessionId == clientSessionId) {
                        return session;
                    }
                }
            }

            // Check if private session exists
            for (int i = 0; i < clientAttendee.getSessionsCount(); i++) {
                final Session session = clientAttendee.getSessionAt(i);
                final boolean isPrivate = (session.getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_PRIVATE);
                if (isPrivate) {
                    return session;
                }
            }

            // Return any session if exists
            if (clientAttendee.getSessionsCount() > 0) {
                return clientAttendee.getSessionAt(0);
            }
        }
        return null;
    }
}
