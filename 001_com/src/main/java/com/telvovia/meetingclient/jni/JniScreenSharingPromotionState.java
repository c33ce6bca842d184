/*
 * Tracks screen-sharing promotion progress as one remembered event plus a state token. handleEvent
 * decides from the event's class and code, and for some codes from a comparison with the last
 * accepted event, whether the new event is a valid next step. On acceptance it stores the event
 * and replaces the token; on rejection it changes nothing. The public getters and predicates let
 * callers query the last accepted event by class, code and session id, and they return null, false
 * or 0 when nothing matches. reset clears both fields, after which every query reports the empty
 * case.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Uuid;

public class JniScreenSharingPromotionState {
    /**
     * Replaced on each accepted event, so a caller holding an older value can tell that the state
     * has moved on; it is 0 after construction or reset.
     */
    private long mStateUuid = 0;
    /**
     * The last event accepted by handleEvent, or null before any event has been accepted.
     */
    private JniScreenSharingPromotionEvents.AbsPromotionEvent mLastEvent = null;

    void reset() {
        mStateUuid = 0;
        mLastEvent = null;
    }

    /**
     * Returns whether the event was accepted. Codes that open a sequence are always accepted;
     * follow-up codes need the right last event. Unknown codes, unknown subclasses and a null
     * event (which fails every instanceof) all reach Assert.ASSERT() and return false.
     */
    boolean handleEvent(JniScreenSharingPromotionEvents.AbsPromotionEvent event) {
        boolean handle = false;

        if (event instanceof JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent) {
            final JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent e = (JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent) event;
            switch (e.mEvent) {
                case JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_REQUESTED: {
                    handle = true;
                    break;
                }

                // A timeout counts only against an inbound request for the same session: after
                // REQUESTED with session 42, TIMED_OUT with 42 is accepted, while TIMED_OUT with
                // 43 is rejected.
                case JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_TIMED_OUT: {
                    handle = (mLastEvent instanceof JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent &&
                            mLastEvent.mEvent == JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_REQUESTED &&
                            e.mSessionId == mLastEvent.mSessionId);
                    break;
                }

                case JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_ACCEPTANCE_TIMED_OUT: {
                    // Unlike TIMED_OUT and CANCELED, this case does not compare session ids, so
                    // any pending inbound request qualifies.
                    handle = (mLastEvent instanceof JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent &&
                            mLastEvent.mEvent == JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_REQUESTED);
                    break;
                }

                case JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_CANCELED: {
                    handle = (mLastEvent instanceof JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent &&
                            mLastEvent.mEvent == JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_REQUESTED &&
                            e.mSessionId == mLastEvent.mSessionId);
                    break;
                }

                case JniScreenSharingPromotionEvents.InboundPresentingPromotionEvent.EVENT_STOPPED: {
                    // Stop may follow any presenting event, inbound or outbound, as long as it
                    // shares the session id.
                    handle = (mLastEvent instanceof JniScreenSharingPromotionEvents.AbsPresentingPromotionEvent &&
                            e.mSessionId == mLastEvent.mSessionId);
                    break;
                }

                default: {
                    Assert.ASSERT();
                    break;
                }
            }

        } else if (event instanceof JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent) {
            final JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent e = (JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent) event;
            switch (e.mEvent) {
                // Every outbound presenting code is taken without looking at the last event.
                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_PROMOTE:
                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_CANCEL_INBOUND:
                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_CANCEL_OUTBOUND:
                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_CONFIRM:
                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_TAKE_BACK:
                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_START:
                case JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent.EVENT_STOP: {
                    handle = true;
                    break;
                }

                default: {
                    Assert.ASSERT();
                    break;
                }
            }

        } else if (event instanceof JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent) {
            final JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent e = (JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent) event;
            switch (e.mEvent) {
                case JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_ACCEPTED: {
                    // Matches when any of the new event's three ids equals the last event's
                    // mSessionId; the last event's from and to ids are never consulted. For
                    // example, a last event with session 5 and a new event with from 5 and to 8 is
                    // accepted.
                    handle = (mLastEvent instanceof JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent &&
                            (e.mSessionId == mLastEvent.mSessionId || e.mSessionIdFrom == mLastEvent.mSessionId || e.mSessionIdTo == mLastEvent.mSessionId));
                    break;
                }

                // Requests and promotions open a remote-control sequence and are always accepted.
                case JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_REQUESTED:
                case JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_PROMOTED: {
                    handle = true;
                    break;
                }

                case JniScreenSharingPromotionEvents.InboundRemoteControlPromotionEvent.EVENT_CANCELED: {
                    handle = (mLastEvent instanceof JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent &&
                            (e.mSessionId == mLastEvent.mSessionId || e.mSessionIdFrom == mLastEvent.mSessionId || e.mSessionIdTo == mLastEvent.mSessionId));
                    break;
                }

                default: {
                    Assert.ASSERT();
                    break;
                }
            }

        } else if (event instanceof JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent) {
            final JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent e = (JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent) event;
            switch (e.mEvent) {
                // All four outbound remote-control codes are accepted unconditionally.
                case JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_REQUEST:
                case JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_CONFIRM:
                case JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_ACCEPT:
                case JniScreenSharingPromotionEvents.OutboundRemoteControlPromotionEvent.EVENT_CANCEL: {
                    handle = true;
                    break;
                }

                default: {
                    Assert.ASSERT();
                    break;
                }
            }

        } else {
            Assert.ASSERT();
        }

        // Only an accepted event changes state, so a rejected follow-up leaves the earlier event
        // in place for later checks.
        if (handle) {
            mStateUuid = Uuid.genAbsLongUuid();
            mLastEvent = event;
        }

        return handle;
    }

    public long getStateUuid() {
        return mStateUuid;
    }

    public JniScreenSharingPromotionEvents.AbsPromotionEvent getLastEvent() {
        return mLastEvent;
    }

    /**
     * Returns the last event if it is an instance of any listed class, and null otherwise. Null
     * entries are skipped; an empty list, or no last event, gives null.
     */
    @SafeVarargs
    public final JniScreenSharingPromotionEvents.AbsPromotionEvent getLastEvent(Class<? extends JniScreenSharingPromotionEvents.AbsPromotionEvent>... eventClasses) {
        for (Class<? extends JniScreenSharingPromotionEvents.AbsPromotionEvent> clazz : eventClasses) {
            if (clazz != null && clazz.isInstance(mLastEvent)) {
                return mLastEvent;
            }
        }
        return null;
    }

    /**
     * Needs both a class match and a code among events; if no codes are given, nothing matches.
     */
    public JniScreenSharingPromotionEvents.AbsPromotionEvent getLastEvent(Class<? extends JniScreenSharingPromotionEvents.AbsPromotionEvent> clazz, int... events) {
        if (clazz != null && clazz.isInstance(mLastEvent)) {
            for (int event : events) {
                if (mLastEvent.mEvent == event) {
                    return mLastEvent;
                }
            }
        }
        return null;
    }

    /**
     * Boolean counterpart of the class-only getLastEvent above, with the same handling of null
     * entries and empty lists.
     */
    @SafeVarargs
    public final boolean isLastEvent(Class<? extends JniScreenSharingPromotionEvents.AbsPromotionEvent>... eventClasses) {
        for (Class<? extends JniScreenSharingPromotionEvents.AbsPromotionEvent> clazz : eventClasses) {
            if (clazz != null && clazz.isInstance(mLastEvent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Boolean counterpart of getLastEvent(clazz, events); it returns false when events is empty.
     */
    public boolean isLastEvent(Class<? extends JniScreenSharingPromotionEvents.AbsPromotionEvent> clazz, int... events) {
        if (clazz != null && clazz.isInstance(mLastEvent)) {
            for (int event : events) {
                if (mLastEvent.mEvent == event) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * isInstance is false for a null last event, so the field reads after it run only when an
     * event is present.
     */
    public boolean isLastEventWithSessionId(Class<? extends JniScreenSharingPromotionEvents.AbsPromotionEvent> clazz, int event, long sessionId) {
        return (clazz != null && clazz.isInstance(mLastEvent) && mLastEvent.mEvent == event && mLastEvent.mSessionId == sessionId);
    }

    /**
     * The cast cannot fail, because clazz is bounded to remote-control classes and isInstance has
     * already passed.
     */
    public boolean isLastEventWithSessionIdFrom(Class<? extends JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent> clazz, int event, long sessionId) {
        return (clazz != null && clazz.isInstance(mLastEvent) && mLastEvent.mEvent == event && ((JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdFrom == sessionId);
    }

    public boolean isLastEventWithSessionIdTo(Class<? extends JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent> clazz, int event, long sessionId) {
        return (clazz != null && clazz.isInstance(mLastEvent) && mLastEvent.mEvent == event && ((JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdTo == sessionId);
    }

    /**
     * Returns 0 both when there is no last event and when its session id is 0; callers cannot tell
     * the two cases apart.
     */
    public long getLastEventSessionId() {
        return ((mLastEvent != null) ? mLastEvent.mSessionId : 0);
    }

    /**
     * Returns 0 unless the last event is a remote-control event.
     */
    public long getLastEventSessionIdFrom() {
        return (((mLastEvent instanceof JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) ? ((JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdFrom : 0));
    }

    public long getLastEventSessionIdTo() {
        return (((mLastEvent instanceof JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) ? ((JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdTo : 0));
    }

    /**
     * Gives the session id only when both the class and the code match, and 0 otherwise.
     */
    public long getLastEventSessionId(Class<? extends JniScreenSharingPromotionEvents.AbsPromotionEvent> clazz, int event) {
        if (clazz != null && clazz.isInstance(mLastEvent) && mLastEvent.mEvent == event) {
            return ((mLastEvent != null) ? mLastEvent.mSessionId : 0);
        }
        return 0;
    }

    public long getLastEventSessionIdFrom(Class<? extends JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent> clazz, int event) {
        return ((clazz != null && clazz.isInstance(mLastEvent) && mLastEvent.mEvent == event) ? ((JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdFrom : 0);
    }

    public long getLastEventSessionIdTo(Class<? extends JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent> clazz, int event) {
        return ((clazz != null && clazz.isInstance(mLastEvent) && mLastEvent.mEvent == event) ? ((JniScreenSharingPromotionEvents.AbsRemoteControlPromotionEvent) mLastEvent).mSessionIdTo : 0);
    }

    /**
     * Test the returned flags against the constants of the class passed in, since the same bit
     * means different things in different classes.
     */
    public int getLastEventFlags(Class<? extends JniScreenSharingPromotionEvents.AbsPromotionEvent> clazz, int event) {
        return ((clazz != null && clazz.isInstance(mLastEvent) && mLastEvent.mEvent == event) ? mLastEvent.mFlags : 0);
    }
}
