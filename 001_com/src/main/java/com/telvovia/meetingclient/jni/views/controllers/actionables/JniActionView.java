package com.telvovia.meetingclient.jni.views.controllers.actionables;

/**
 * A view that a JniActionViewController drives: it shows the action's state and flags and tells
 * the user when the action could not be performed.
 */
public interface JniActionView {

    /**
     * @param state JniActionViewController.STATE_* value.
     * @param flags JniActionViewController.STATE_FLAG_* bits.
     */
    void applyJniActionState(int state, int flags);

    /**
     * @param error The controller's ERROR_* code.
     */
    void onJniActionFailed(int error);
}
