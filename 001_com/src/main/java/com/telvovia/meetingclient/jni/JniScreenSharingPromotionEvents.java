/*
 * Objects with final fields that describe screen-sharing promotion steps: each carries an event
 * code, a session id and a bit-flag word, and the remote-control kinds add a from and a to session
 * id. Four concrete classes split the events by direction (inbound or outbound) and by kind
 * (presenting or remote control), and each class defines its own code and flag constants.
 * JniScreenSharingPromotionState tells the kinds apart by class, because the same number means
 * different things in different classes.
 */
package com.telvovia.meetingclient.jni;

public class JniScreenSharingPromotionEvents {
    /**
     * Base of every event. The shorter constructors chain down to the three-argument one and fill
     * a missing session id and missing flags with 0.
     */
    public static abstract class AbsPromotionEvent {
        /**
         * Event code, which means something only together with the concrete class: 0 is
         * EVENT_TIMED_OUT for inbound presenting but EVENT_PROMOTE for outbound presenting.
         */
        public final int mEvent;
        public final long mSessionId;
        public final int mFlags;

        public AbsPromotionEvent(int event) {
            this(event, 0);
        }

        public AbsPromotionEvent(int event, long sessionId) {
            this(event, sessionId, 0);
        }

        public AbsPromotionEvent(int event, long sessionId, int flags) {
            mEvent = event;
            mSessionId = sessionId;
            mFlags = flags;
        }
    }

    public static abstract class AbsPresentingPromotionEvent extends AbsPromotionEvent {
        public AbsPresentingPromotionEvent(int event) {
            super(event);
        }

        public AbsPresentingPromotionEvent(int event, long sessionId) {
            super(event, sessionId);
        }

        public AbsPresentingPromotionEvent(int event, long sessionId, int flags) {
            super(event, sessionId, flags);
        }
    }

    /**
     * Remote-control events keep a session id plus a from and to pair; every shorter constructor
     * passes 0 for the values it lacks.
     */
    public static abstract class AbsRemoteControlPromotionEvent extends AbsPromotionEvent {
        public final long mSessionIdFrom;
        public final long mSessionIdTo;

        public AbsRemoteControlPromotionEvent(int event) {
            this(event, 0);
        }

        public AbsRemoteControlPromotionEvent(int event, long sessionId) {
            this(event, sessionId, 0, 0, 0);
        }

        /**
         * Here the two longs are the from and to ids, and mSessionId becomes 0. There is no (int,
         * long, int) form, so a call such as (event, 5L, 3) lands here with 3 widened to
         * sessionIdTo; it is not taken as flags.
         */
        public AbsRemoteControlPromotionEvent(int event, long sessionIdFrom, long sessionIdTo) {
            this(event, 0, sessionIdFrom, sessionIdTo, 0);
        }

        public AbsRemoteControlPromotionEvent(int event, long sessionId, long sessionIdFrom, long sessionIdTo, int flags) {
            super(event, sessionId, flags);
            mSessionIdFrom = sessionIdFrom;
            mSessionIdTo = sessionIdTo;
        }
    }

    public static class InboundPresentingPromotionEvent extends AbsPresentingPromotionEvent {
        public static final int EVENT_TIMED_OUT = 0;             // Can appear only after EVENT_REQUESTED
        public static final int EVENT_ACCEPTANCE_TIMED_OUT = 1;  // Can appear only after EVENT_REQUESTED
        public static final int EVENT_CANCELED = 2;              // Can appear only after EVENT_REQUESTED
        public static final int EVENT_STOPPED = 3;               // Can appear after any other presentation event
        public static final int EVENT_REQUESTED = 4;

        /**
         * Bits for mFlags; both together give 3. The outbound class puts its FLAG_REMOTE_CONTROL
         * at bit 0 (value 1), so flag words from the two classes cannot be compared directly.
         */
        public static final int FLAG_RESUME = (1 << 0);
        public static final int FLAG_REMOTE_CONTROL = (1 << 1);

        public InboundPresentingPromotionEvent(int event) {
            super(event);
        }

        public InboundPresentingPromotionEvent(int event, long sessionId) {
            super(event, sessionId);
        }

        public InboundPresentingPromotionEvent(int event, long sessionId, int flags) {
            super(event, sessionId, flags);
        }
    }

    public static class OutboundPresentingPromotionEvent extends AbsPresentingPromotionEvent {
        public static final int EVENT_PROMOTE = 0;
        public static final int EVENT_CONFIRM = 1;
        public static final int EVENT_TAKE_BACK = 2;
        public static final int EVENT_START = 3;
        public static final int EVENT_STOP = 4;

        /**
         * Codes 5 and 6 are accepted by the state tracker just like the five codes before them.
         */
        public static final int EVENT_CANCEL_INBOUND = 5;
        public static final int EVENT_CANCEL_OUTBOUND = 6;

        public static final int FLAG_REMOTE_CONTROL = (1 << 0);

        /**
         * Unlike the other one-argument constructors, this one chains through the two-argument
         * form; the result is the same, session id 0 and flags 0.
         */
        public OutboundPresentingPromotionEvent(int event) {
            this(event, 0);
        }

        public OutboundPresentingPromotionEvent(int event, long sessionId) {
            super(event, sessionId);
        }

        public OutboundPresentingPromotionEvent(int event, long sessionId, int flags) {
            super(event, sessionId, flags);
        }
    }

    /**
     * Of these codes, the tracker checks only EVENT_ACCEPTED and EVENT_CANCELED against its last
     * event; it takes the other two unconditionally.
     */
    public static class InboundRemoteControlPromotionEvent extends AbsRemoteControlPromotionEvent {
        public static final int EVENT_REQUESTED = 0;
        public static final int EVENT_PROMOTED = 1;
        public static final int EVENT_ACCEPTED = 2;
        public static final int EVENT_CANCELED = 3;

        public InboundRemoteControlPromotionEvent(int event) {
            super(event);
        }

        public InboundRemoteControlPromotionEvent(int event, long sessionId) {
            super(event, sessionId);
        }

        public InboundRemoteControlPromotionEvent(int event, long sessionIdFrom, long sessionIdTo) {
            super(event, sessionIdFrom, sessionIdTo);
        }

        public InboundRemoteControlPromotionEvent(int event, long sessionId, long sessionIdFrom, long sessionIdTo, int flags) {
            super(event, sessionId, sessionIdFrom, sessionIdTo, flags);
        }
    }

    public static class OutboundRemoteControlPromotionEvent extends AbsRemoteControlPromotionEvent {
        public static final int EVENT_REQUEST = 0;
        public static final int EVENT_CONFIRM = 1;
        public static final int EVENT_ACCEPT = 2;
        public static final int EVENT_CANCEL = 3;

        public OutboundRemoteControlPromotionEvent(int event) {
            super(event);
        }

        public OutboundRemoteControlPromotionEvent(int event, long sessionId) {
            super(event, sessionId);
        }

        public OutboundRemoteControlPromotionEvent(int event, long sessionIdFrom, long sessionIdTo) {
            super(event, sessionIdFrom, sessionIdTo);
        }

        public OutboundRemoteControlPromotionEvent(int event, long sessionId, long sessionIdFrom, long sessionIdTo, int flags) {
            super(event, sessionId, sessionIdFrom, sessionIdTo, flags);
        }
    }
}
