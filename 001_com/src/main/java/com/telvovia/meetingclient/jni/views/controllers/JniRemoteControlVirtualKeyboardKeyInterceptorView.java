/*
 * Makes an invisible, untappable EditText that, once started, takes focus, opens the soft keyboard
 * and turns each edit into remote-control key input through the JniRemoteControlKeyboardController
 * singleton. startInterception shows the view and posts a runnable that focuses it and seeds the
 * text with one space. The text watcher compares each new text with the last one, reports
 * shrinkage as delete key clicks and growth as characters, then posts a reset back to the single
 * space. Interception ends on focus loss, hiding, detach, a change of remote-controller status, a
 * completed modifier chord, or ten seconds without input.
 */
package com.telvovia.meetingclient.jni.views.controllers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telvovia.commonlib.utils.KeyboardUtils;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniScreenSharingController;

public class JniRemoteControlVirtualKeyboardKeyInterceptorView extends EditText{
    /**
     * The seed gives a backspace something to remove even when nothing was typed, so a delete
     * still shows up as a one-character shrink.
     */
    private static final String INITIAL_TEXT = " ";
    /**
     * Milliseconds, so ten seconds; the timer restarts on each start and on each handled edit.
     */
    private static final int AUTO_STOP_DELAY = 10 * 1000;

    private final Handler mHandler = new Handler();
    /**
     * Field initializers run only after the superclass constructor returns, so during any callback
     * the EditText constructor makes, this is still false and mHandler and mTextWatcher are still
     * null; onVisibilityChanged checks it before calling stopInterception.
     */
    private boolean mIsInitialized = false;

    //-------------------------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------------------------

    public JniRemoteControlVirtualKeyboardKeyInterceptorView(final Context context){
        super(context);
        init(null);
    }

    public JniRemoteControlVirtualKeyboardKeyInterceptorView(final Context context, final AttributeSet attrs){
        super(context, attrs);
        init(attrs);
    }

    public JniRemoteControlVirtualKeyboardKeyInterceptorView(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs);
        init(attrs);
    }

    private void init(final AttributeSet attrs){
        mIsInitialized = true;
        // Visible-password text with no suggestions asks the keyboard not to offer completions, so
        // keys tend to arrive as plain character edits the watcher can diff; multi-line lets Enter
        // insert a newline rather than run an editor action.
        setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // With no drawing, no background, no cursor and the empty onDraw, the field stays
        // invisible even while VISIBLE and focused.
        setWillNotDraw(true);
        setBackgroundResource(0);
        setCursorVisible(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setImeOptions(EditorInfo.IME_ACTION_NONE);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Each attachment starts stopped: gone, unfocused and without the text watcher, until
        // startInterception runs.
        stopInterception();
        JniMeetingClient.Instance.addScreenSharingControllerListener(mJniScreenSharingControllerListener);
        JniRemoteControlKeyboardController.getInstance().registerVirtualKeyboardKeyInterceptor(this);
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Drops any pending focus, auto-stop or text-reset runnable so none of them touches the
        // view after it leaves the window.
        mHandler.removeCallbacksAndMessages(null);
        stopInterception();
        JniMeetingClient.Instance.removeScreenSharingControllerListener(mJniScreenSharingControllerListener);
        JniRemoteControlKeyboardController.getInstance().unregisterVirtualKeyboardKeyInterceptor(this);
    }

    //-------------------------------------------------------------------------------------------------
    //  Methods
    //-------------------------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(final MotionEvent event){
        // Touches are never consumed, so the hidden field cannot be focused by tapping; focus
        // comes only from the posted focus runnable.
        return false;
    }

    @Override
    protected void onDraw(final Canvas canvas){
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect){
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Once focus is lost, key edits no longer reach this field, so interception ends and the
        // keyboard is hidden.
        if (!focused) {
            stopInterception();
        }
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility){
        super.onVisibilityChanged(changedView, visibility);
        if (mIsInitialized){
            if (visibility != View.VISIBLE){
                stopInterception();
            }
        }
    }

    private void onCharsCaptured(final String chars){
        // Read before handleChars, so it reflects the modifiers held when the characters arrived.
        // If Ctrl, Alt or Meta was held, the characters complete a shortcut: modifiers are
        // released and interception stops, so one keyboard session sends one chord.
        final boolean wasModifierSet
                = JniRemoteControlKeyboardController.getInstance().isModifierSet(JniRemoteControlKeyboardController.MODIFIER_CTRL | JniRemoteControlKeyboardController.MODIFIER_ALT | JniRemoteControlKeyboardController.MODIFIER_META);
        JniRemoteControlKeyboardController.getInstance().handleChars(chars, false);
        if (wasModifierSet){
            JniRemoteControlKeyboardController.getInstance().releaseModifierKeys(false);
            stopInterception();
        }
    }

    private void onKeyCaptured(final int keyCode) {
        final boolean wasModifierSet
                = JniRemoteControlKeyboardController.getInstance().isModifierSet(JniRemoteControlKeyboardController.MODIFIER_CTRL | JniRemoteControlKeyboardController.MODIFIER_ALT | JniRemoteControlKeyboardController.MODIFIER_META);
        JniRemoteControlKeyboardController.getInstance().handleKeyClick(keyCode);
        if (wasModifierSet){
            // A modifier key pressed while another modifier is held leaves the modifiers held, but
            // interception still stops.
            if (!JniRemoteControlKeyboardController.Utils.isModifierKeyCode(keyCode)) {
                JniRemoteControlKeyboardController.getInstance().releaseModifierKeys(false);
            }
            stopInterception();
        }
    }

    //-------------------------------------------------------------------------------------------------
    //  Interception
    //-------------------------------------------------------------------------------------------------

    public void startInterception(){
        // A GONE view cannot take focus, so it is made visible before the focus runnable runs on a
        // later loop pass; removing the pending runnable first keeps repeated starts from stacking
        // focus requests.
        setVisibility(VISIBLE);
        mHandler.removeCallbacks(mRequestFocusRunnable);
        mHandler.post(mRequestFocusRunnable);
        // The previous auto-stop is removed first, so only the latest start sets when it fires.
        mHandler.removeCallbacks(mAutoStopRunnable);
        mHandler.postDelayed(mAutoStopRunnable, AUTO_STOP_DELAY);
    }

    public void stopInterception(){
        mHandler.removeCallbacks(mRequestFocusRunnable);
        removeTextChangedListener(mTextWatcher);
        clearFocus();
        setVisibility(GONE);
        KeyboardUtils.hideSoftKeyboard(getContext());
    }

    private final Runnable mRequestFocusRunnable = new Runnable(){
        @Override
        public void run(){
            requestFocus();
            KeyboardUtils.showSoftKeyboard(JniRemoteControlVirtualKeyboardKeyInterceptorView.this);
            // The seed is set with the watcher detached so it is not reported as typed input, and
            // the cursor goes to the end so new text lands after the space.
            removeTextChangedListener(mTextWatcher);
            setText(INITIAL_TEXT);
            addTextChangedListener(mTextWatcher);
            setSelection(getText().length());
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        private String mText = INITIAL_TEXT;

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // The watcher is detached while handling and re-added at the end, so text changes made
            // during capture do not re-enter it.
            removeTextChangedListener(this);

            final String text = s.toString();
            // Example with mText as one space: typing a gives space plus a, lenDiff 1, and a is
            // sent; a backspace gives empty text, lenDiff -1, and one delete key is sent; a
            // keyboard committing ab at once gives lenDiff 2 and sends ab together.
            final int lenDiff = text.length() - mText.length();
            // An edit that keeps the length, such as swapping one character for another, updates
            // mText but sends nothing.
            if (!TextUtils.equals(mText, s)) {
                mText = text;

                if (lenDiff < 0) {
                    for (int i = 0 ; i > lenDiff ; --i){
                        onKeyCaptured(KeyEvent.KEYCODE_DEL);
                    }

                } else if (lenDiff > 0) {
                    // Takes the last lenDiff characters of the new text, relying on the cursor
                    // being held at the end by the seed and reset runnables.
                    final String capturedText = s.toString().substring(s.length() - lenDiff);
                    if (!TextUtils.isEmpty(capturedText)) {
                        onCharsCaptured(capturedText);
                    }
                }
            }

            mHandler.removeCallbacks(mAutoStopRunnable);
            mHandler.postDelayed(mAutoStopRunnable, AUTO_STOP_DELAY);

            // The reset runs after this callback returns; removing the pending one first collapses
            // several edits in one loop pass into a single reset.
            mHandler.removeCallbacks(mResetTextViewRunnable);
            mHandler.post(mResetTextViewRunnable);

            addTextChangedListener(this);
        }

        private final Runnable mResetTextViewRunnable = new Runnable() {
            @Override
            public void run() {
                // Restores the one-space seed with the watcher detached, so the next edit is again
                // diffed against a single space and the field never grows.
                removeTextChangedListener(mTextWatcher);
                mText = INITIAL_TEXT;
                setText(mText);
                setSelection(getText().length());
                addTextChangedListener(mTextWatcher);
            }
        };
    };

    //-------------------------------------------------------------------------------------------------
    //  JniScreenSharingController listener
    //-------------------------------------------------------------------------------------------------

    private final JniScreenSharingController.Listener mJniScreenSharingControllerListener
            = new JniScreenSharingController.ListenerImpl(){
        // Null until the first state change, so the first callback always stops interception;
        // after that, interception stops only when the remote-controller status flips.
        private Boolean mIsRemoteController = null;

        @Override
        public void onStateChanged(final int state, final int flags){
            final boolean isRemoteController = JniScreenSharingController.Utils.isRemoteController();
            if (mIsRemoteController == null || mIsRemoteController.booleanValue() != isRemoteController){
                mIsRemoteController = isRemoteController;
                stopInterception();
            }
        }
    };

    //-------------------------------------------------------------------------------------------------
    //  Auto stop
    //-------------------------------------------------------------------------------------------------

    private final Runnable mAutoStopRunnable = new Runnable(){
        @Override
        public void run(){
            stopInterception();
        }
    };
}
