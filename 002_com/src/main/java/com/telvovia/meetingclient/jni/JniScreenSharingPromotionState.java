/*
 * Tracks the most recently accepted screen-sharing promotion event, plus a value that is
 * regenerated on each acceptance so callers can detect that the state changed. handleEvent decides
 * acceptance by event class and event code. Requests, promotions and outbound events with a listed
 * code are accepted outright. Timeouts, cancels, stops and remote-control accepts or cancels are
 * accepted only when they follow a matching last event, usually one with the same session id.
 * Rejected events leave both fields untouched. The remaining methods are read-only queries that
 * match the last event by class, code and session ids, and return null, false or 0 when nothing
 * matches, including after reset().
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Uuid;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionEvents.AbsPresentingPromotionEvent;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionEvents.AbsPromotionEvent;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent;

public class JniScreenSharingPromotionState {

    /**
     * Replaced with a fresh Uuid.genAbsLongUuid() value on every accepted event and set back to 0
     * by reset(). A caller that stores it can compare it later to detect any accepted change, even
     * one that repeats the same event.
     */
    private long mStateUuid = 0;
    /**
     * Null until the first accepted event and again after reset(). Every query treats null as no
     * match, because both instanceof and Class.isInstance are false for null.
     */
    private AbsPromotionEvent mLastEvent = null;

    /**
     * Clears both fields so history starts over. Afterwards only events that need no prior event
     * can be accepted: inbound requests, remote-control promotions and outbound events.
     */
    void reset() {
        mStateUuid = 0;
        mLastEvent = null;
    }

    /**
     * Returns true and records the event when it fits mLastEvent, and returns false without
     * changing anything otherwise. For example, if the last event is an inbound presenting
     * EVENT_REQUESTED for session 7, an inbound EVENT_CANCELED for session 7 is accepted. One for
     * session 8 is rejected, and the request stays recorded.
     */
    boolean handleEvent(final AbsPromotionEvent event) {
        boolean acceptEvent = false;

        if (event instanceof InboundPresentingPromotionEvent) {
            final InboundPresentingPromotionEvent ev = (InboundPresentingPromotionEvent) event;
            switch (ev.mEvent) {
                case InboundPresentingPromotionEvent.EVENT_TIMED_OUT:
                    // A timeout applies only to a pending inbound request on the same session.
                    if ((mLastEvent instanceof InboundPresentingPromotionEvent)
                            && (mLastEvent.mEvent == InboundPresentingPromotionEvent.EVENT_REQUESTED)
                            && (ev.mSessionId == mLastEvent.mSessionId)) {
                        acceptEvent = true;
                    }
                    break;
                // Unlike the timed-out and canceled cases, the session id is not compared here, so
                // any pending inbound presenting request is enough.
                case InboundPresentingPromotionEvent.EVENT_ACCEPTANCE_TIMED_OUT: {
                    if ((mLastEvent instanceof InboundPresentingPromotionEvent)
                            && (mLastEvent.mEvent == InboundPresentingPromotionEvent.EVENT_REQUESTED)) {
                        acceptEvent = true;
                    }
                    break;
                }
                case InboundPresentingPromotionEvent.EVENT_CANCELED: {
                    if ((mLastEvent instanceof InboundPresentingPromotionEvent)
                            && (mLastEvent.mEvent == InboundPresentingPromotionEvent.EVENT_REQUESTED)
                            && (ev.mSessionId == mLastEvent.mSessionId)) {
                        acceptEvent = true;
                    }
                    break;
                }
                // Stop is matched against any presenting event, inbound or outbound, as long as
                // the session id matches. It can therefore end a presentation started from either
                // side.
                case InboundPresentingPromotionEvent.EVENT_STOPPED: {
                    if ((mLastEvent instanceof AbsPresentingPromotionEvent)
                            && (ev.mSessionId == mLastEvent.mSessionId)) {
                        acceptEvent = true;
                    }
                    break;
                }
                // A new request is always accepted and replaces whatever was recorded before,
                // including an unrelated pending request.
                case InboundPresentingPromotionEvent.EVENT_REQUESTED: {
                    acceptEvent = true;
                    break;
                }
                // Unknown codes reach Assert.ASSERT() and are rejected, because acceptEvent stays
                // false.
                default: {
                    Assert.ASSERT();
                    break;
                }
            }
        } else if (event instanceof OutboundPresentingPromotionEvent) {
            final OutboundPresentingPromotionEvent ev = (OutboundPresentingPromotionEvent) event;
            // Each listed outbound presenting code is accepted without looking at the previous
            // event.
            switch (ev.mEvent) {
                case OutboundPresentingPromotionEvent.EVENT_PROMOTE:
                case OutboundPresentingPromotionEvent.EVENT_CONFIRM:
                case OutboundPresentingPromotionEvent.EVENT_TAKE_BACK:
                case OutboundPresentingPromotionEvent.EVENT_START:
                case OutboundPresentingPromotionEvent.EVENT_STOP:
                case OutboundPresentingPromotionEvent.EVENT_CANCEL_INBOUND:
                case OutboundPresentingPromotionEvent.EVENT_CANCEL_OUTBOUND: {
                    acceptEvent = true;
                    break;
                }
                default: {
                    Assert.ASSERT();
                    break;
                }
            }
        } else if (event instanceof InboundRemoteControlPromotionEvent) {
            final InboundRemoteControlPromotionEvent ev = (InboundRemoteControlPromotionEvent) event;
            switch (ev.mEvent) {
                case InboundRemoteControlPromotionEvent.EVENT_REQUESTED:
                case InboundRemoteControlPromotionEvent.EVENT_PROMOTED: {
                    acceptEvent = true;
                    break;
                }
                // The last event's mSessionId is compared with the incoming session, from and to
                // ids, and a hit on any of the three is enough. For example, a last session of 5
                // and an incoming from-id of 5 is accepted even when the incoming session id is 9.
                case InboundRemoteControlPromotionEvent.EVENT_ACCEPTED: {
                    if ((mLastEvent instanceof AbsRemoteControlPromotionEvent)
                            && ((ev.mSessionId == mLastEvent.mSessionId)
                            || (ev.mSessionIdFrom == mLastEvent.mSessionId)
                            || (ev.mSessionIdTo == mLastEvent.mSessionId))) {
                        acceptEvent = true;
                    }
                    break;
                }
                // Uses the same three-way session match as EVENT_ACCEPTED.
                case InboundRemoteControlPromotionEvent.EVENT_CANCELED: {
                    if ((mLastEvent instanceof AbsRemoteControlPromotionEvent)
                            && ((ev.mSessionId == mLastEvent.mSessionId)
                            || (ev.mSessionIdFrom == mLastEvent.mSessionId)
                            || (ev.mSessionIdTo == mLastEvent.mSessionId))) {
                        acceptEvent = true;
                    }
                    break;
                }
                default: {
                    Assert.ASSERT();
                    break;
                }
            }
        } else if (event instanceof OutboundRemoteControlPromotionEvent) {
            final OutboundRemoteControlPromotionEvent ev = (OutboundRemoteControlPromotionEvent) event;
            switch (ev.mEvent) {
                case OutboundRemoteControlPromotionEvent.EVENT_REQUEST:
                case OutboundRemoteControlPromotionEvent.EVENT_CONFIRM:
                case OutboundRemoteControlPromotionEvent.EVENT_ACCEPT:
                case OutboundRemoteControlPromotionEvent.EVENT_CANCEL: {
                    acceptEvent = true;
                    break;
                }
                default: {
                    Assert.ASSERT();
                    break;
                }
            }
        } else {
            // An event of any other class is rejected after Assert.ASSERT().
            Assert.ASSERT();
        }

        // State changes only on acceptance, so the uuid and the last event always describe the
        // same accepted event.
        if (acceptEvent) {
            mStateUuid = Uuid.genAbsLongUuid();
            mLastEvent = event;
        }

        return acceptEvent;
    }

    public long getStateUuid() {
        return mStateUuid;
    }

    public AbsPromotionEvent getLastEvent() {
        return mLastEvent;
    }

    /**
     * Returns the last event when it is an instance of any given class, skipping null entries. It
     * returns null for an empty list or a null last event.
     */
    @SafeVarargs
    public final AbsPromotionEvent getLastEvent
            (Class<? extends AbsPromotionEvent>... eventClasses) {
        for (Class<? extends AbsPromotionEvent> eventClass : eventClasses) {
            if ((eventClass != null) && (eventClass.isInstance(mLastEvent))) {
                return mLastEvent;
            }
        }
        return null;
    }

    /**
     * Requires the class to match and the code to equal one of the given codes. With no codes
     * supplied, the result is null.
     */
    public AbsPromotionEvent getLastEvent
            (Class<? extends AbsPromotionEvent> eventClass, int... events) {
        if ((eventClass != null) && (eventClass.isInstance(mLastEvent))) {
            for (int event : events) {
                if (mLastEvent.mEvent == event) {
                    return mLastEvent;
                }
            }
        }
        return null;
    }

    /**
     * Boolean form of the class-only lookup; null entries are skipped.
     */
    @SafeVarargs
    public final boolean isLastEvent(Class<? extends AbsPromotionEvent>... eventClasses) {
        for (Class<? extends AbsPromotionEvent> eventClass : eventClasses) {
            if ((eventClass != null) && (eventClass.isInstance(mLastEvent))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Boolean form of the class-and-code lookup; it returns false when no codes are given.
     */
    public boolean isLastEvent
            (Class<? extends AbsPromotionEvent> eventClass, int... events) {
        if ((eventClass != null) && (eventClass.isInstance(mLastEvent))) {
            for (int event : events) {
                if (mLastEvent.mEvent == event) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the class, the event code and mSessionId all match the last event.
     */
    public boolean isLastEventWithSessionId
            (Class<? extends AbsPromotionEvent> eventClass, int event, long sessionId) {
        return ((eventClass != null)
                && (eventClass.isInstance(mLastEvent))
                && (mLastEvent.mEvent == event)
                && (mLastEvent.mSessionId == sessionId));
    }

    /**
     * The class bound makes the cast hold: once isInstance passes, the last event is a
     * remote-control event whose from id can be read.
     */
    public boolean isLastEventWithSessionIdFrom
            (Class<? extends AbsRemoteControlPromotionEvent> eventClass, int event, long sessionIdFrom) {
        return ((eventClass != null)
                && (eventClass.isInstance(mLastEvent))
                && (mLastEvent.mEvent == event)
                && (((AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdFrom == sessionIdFrom));
    }

    /**
     * Same as the from-id check, but compares the to id.
     */
    public boolean isLastEventWithSessionIdTo
            (Class<? extends AbsRemoteControlPromotionEvent> eventClass, int event, long sessionIdTo) {
        return ((eventClass != null)
                && (eventClass.isInstance(mLastEvent))
                && (mLastEvent.mEvent == event)
                && (((AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdTo == sessionIdTo));
    }

    /**
     * 0 doubles as the result for no last event, so it cannot be told apart from a recorded
     * session id of 0.
     */
    public long getLastEventSessionId() {
        return mLastEvent != null ? mLastEvent.mSessionId : 0;
    }

    /**
     * Presenting events carry no from id, so this returns 0 for them as well as for null.
     */
    public long getLastEventSessionIdFrom() {
        if (mLastEvent instanceof AbsRemoteControlPromotionEvent) {
            return ((AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdFrom;
        }
        return 0;
    }

    public long getLastEventSessionIdTo() {
        if (mLastEvent instanceof AbsRemoteControlPromotionEvent) {
            return ((AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdTo;
        }
        return 0;
    }

    /**
     * Returns the session id only when both the class and the event code match the last event, and
     * 0 otherwise.
     */
    public long getLastEventSessionId
            (Class<? extends AbsPromotionEvent> eventClass, int event) {
        if ((eventClass != null)
                && (eventClass.isInstance(mLastEvent))
                && (mLastEvent.mEvent == event)) {
            return mLastEvent.mSessionId;
        }
        return 0;
    }

    /**
     * Reads the from id under the same class and code check; any mismatch gives 0.
     */
    public long getLastEventSessionIdFrom
            (Class<? extends AbsRemoteControlPromotionEvent> eventClass, int event) {
        if ((eventClass != null)
                && (eventClass.isInstance(mLastEvent))
                && (mLastEvent.mEvent == event)) {
            return ((AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdFrom;
        }
        return 0;
    }

    /**
     * Reads the to id under the same class and code check; any mismatch gives 0.
     */
    public long getLastEventSessionIdTo
            (Class<? extends AbsRemoteControlPromotionEvent> eventClass, int event) {
        if ((eventClass != null)
                && (eventClass.isInstance(mLastEvent))
                && (mLastEvent.mEvent == event)) {
            return ((AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdTo;
        }
        return 0;
    }

    /**
     * Returns the last event's mFlags only when the class and code match, so flags of a different
     * event are never returned; a mismatch gives 0.
     */
    public int getLastEventFlags
            (Class<? extends AbsPromotionEvent> eventClass, int event) {
        if ((eventClass != null)
                && (eventClass.isInstance(mLastEvent))
                && (mLastEvent.mEvent == event)) {
            return mLastEvent.mFlags;
        }
        return 0;
    }
}
