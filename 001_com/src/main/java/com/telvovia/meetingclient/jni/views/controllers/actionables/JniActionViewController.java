/*
 * Binds a view that implements JniActionView to one meeting action and keeps the view in step with
 * a state and flag set that each subclass computes in getCompoundState. Both values travel packed
 * into one int through CompoundState; update decodes them and hands them to applyJniActionState. A
 * click runs performAction and then update, gated on the applicable and enabled bits. Callers must
 * pair onViewAttachedToWindow and onViewDetachedFromWindow so the meeting-client listener, which
 * refreshes the view on client creation, destruction and state change, is added and removed.
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.commonlib.utils.DoubleShort;
import com.telvovia.meetingclient.jni.JniMeetingClient;

public abstract class JniActionViewController {


    //------------------------------------------------------------------------------------------------------------------
    //  CompoundState
    //------------------------------------------------------------------------------------------------------------------

    public static class CompoundState{
        /**
         * State goes in the first short and flags in the second, and decodeState and
         * decodeStateFlags read the two halves back; the casts keep only the low 16 bits, so both
         * values must fit in a short.
         */
        public static int encodeCompoundState(final int state, final int flags){
            return DoubleShort.encode((short)state, (short)flags);
        }

        public static int decodeState(final int compoundState){
            return DoubleShort.decodeFirstShort(compoundState);
        }

        public static int decodeStateFlags(final int compoundState){
            return DoubleShort.decodeSecondShort(compoundState);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Definitions
    //------------------------------------------------------------------------------------------------------------------

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ACTIVATED = 1;

    public static final int STATE_FLAG_APPLICABLE = 1;
    public static final int STATE_FLAG_ENABLED = (1 << 1);

    private final View mView;

    //------------------------------------------------------------------------------------------------------------------
    //  Initialization
    //------------------------------------------------------------------------------------------------------------------

    public <V extends View & JniActionView> JniActionViewController(final V view){
        mView = view;
        if (null != mView) {
            mView.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Unchecked cast: the constructor bound guarantees mView is a JniActionView, but the View
     * subtype picked by the caller is not checked here.
     */
    public <V extends View & JniActionView> V getView(){
        return (V) mView;
    }

    public void onViewAttachedToWindow(){
        // Refreshes first so the view is correct before events start arriving.
        update();
        JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
    }

    public void onViewDetachedFromWindow(){
        JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------------------------------------------

    public abstract void performAction();

    public void update(){
        // The state is computed even with no view, but then nothing is applied.
        final int compoundState = getCompoundState();
        if (null != mView){
            ((JniActionView)mView).applyJniActionState(CompoundState.decodeState(compoundState), CompoundState.decodeStateFlags(compoundState));
        }
    }

    public abstract int getCompoundState();

    //------------------------------------------------------------------------------------------------------------------
    //  Internals
    //------------------------------------------------------------------------------------------------------------------

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int compoundState = getCompoundState();
            if ((compoundState & STATE_FLAG_APPLICABLE) != 0 && (compoundState & STATE_FLAG_ENABLED) != 0) {
                performAction();
                update();
            }
        }
    };

    private final JniMeetingClient.InstanceListener mJniMeetingClientListener
            = new JniMeetingClient.InstanceListenerImpl(){

        @Override
        public void onJniMeetingClientCreated(JniMeetingClient jniClient) {
            update();
        }

        @Override
        public void onJniMeetingClientDestroyed() {
            update();
        }

        @Override
        public void onStateChanged(final JniMeetingClient jniClient, final int state, final int flags){
            update();
        }
    };
}
