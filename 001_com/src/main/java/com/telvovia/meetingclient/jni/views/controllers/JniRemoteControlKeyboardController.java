/*
 * Tracks the held Shift, Ctrl, Alt and Meta modifiers for remote keyboard control, and turns
 * Android key codes or typed characters into key-down and key-up data for the active meeting
 * client's screen sharing controller. One eagerly created instance registers with
 * JniMeetingClient, so a change in the remote-controller role sends key-ups for held modifiers and
 * clears the mask. The handle methods check for an active client and remote control, map keys
 * through the nested Utils tables, and send data with the current mask. Only after sending do they
 * update the mask, which notifies weakly held listeners. A weakly held interceptor view can be
 * registered and then started or stopped.
 */
package com.telvovia.meetingclient.jni.views.controllers;

import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniScreenSharingController;

import java.lang.ref.WeakReference;

public class JniRemoteControlKeyboardController {

    public interface Listener {
        void onModifiersChanged(int modifiers);
    }

    /**
     * Built when the class initializes, so the constructor's listener registration runs once, the
     * first time the class is used.
     */
    private final static JniRemoteControlKeyboardController INSTANCE = new JniRemoteControlKeyboardController();

    /**
     * Bit flags for the local modifier mask. They combine with OR, for example SHIFT | CTRL =
     * 0x0003, and Utils.modifiersToJniModifiers translates them before they are sent.
     */
    public static final int MODIFIER_SHIFT = 0x0001;
    public static final int MODIFIER_CTRL = 0x0002;
    public static final int MODIFIER_ALT = 0x0004;
    public static final int MODIFIER_META = 0x0008;

    /**
     * Holds weak references, so a listener that is collected stays in the set as a cleared
     * reference, and onModifiersChanged skips it.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Only one interceptor view is kept at a time, and it is held weakly. Each use reads it
     * through get() and treats a cleared reference the same as no registration.
     */
    private WeakReference<JniRemoteControlVirtualKeyboardKeyInterceptorView> mVirtualKeyboardKeyInterceptorView = null;
    /**
     * Last remote-controller role seen by the screen sharing listener. It is compared on every
     * state change so that modifier cleanup runs only when the role flips.
     */
    private boolean mIsRemoteController = false;
    /**
     * Bit mask of MODIFIER_* flags currently held. It changes only through addModifier,
     * removeModifier and resetModifiers, and each of these notifies listeners only when the value
     * really changes.
     */
    private int mModifiers = 0;

    /**
     * Instance fields are initialized before the constructor body runs, so both listener fields
     * passed here are already set, even though they are declared further down.
     */
    private JniRemoteControlKeyboardController() {
        JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.addScreenSharingControllerListener(mJniScreenSharingControllerListener);
    }

    /**
     * Returns the instance of the controller.
     *
     * @return the instance.
     */
    @NonNull
    public static JniRemoteControlKeyboardController getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the listener to listen for changes. It does not prevent the listener from being garbage collected.
     *
     * @param listener the listener.
     */
    public void addListener(@Nullable Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    /**
     * Removes the listener.
     *
     * @param listener the listener.
     */
    public void removeListener(@Nullable Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Registers virtual keyboard key interceptor.
     *
     * @param keyInterceptorView the interceptor view.
     */
    void registerVirtualKeyboardKeyInterceptor(@Nullable JniRemoteControlVirtualKeyboardKeyInterceptorView keyInterceptorView) {
        // Replaces any earlier registration, and a null argument clears it.
        mVirtualKeyboardKeyInterceptorView = keyInterceptorView != null ? new WeakReference<>(keyInterceptorView) : null;
    }

    /**
     * Unregisters virtual keyboard key interceptor.
     *
     * @param keyInterceptorView the interceptor view.
     */
    void unregisterVirtualKeyboardKeyInterceptor(@Nullable JniRemoteControlVirtualKeyboardKeyInterceptorView keyInterceptorView) {
        final JniRemoteControlVirtualKeyboardKeyInterceptorView existingKeyInterceptorView = mVirtualKeyboardKeyInterceptorView != null ? mVirtualKeyboardKeyInterceptorView.get() : null;
        // Clears the registration only when the caller is the view still registered. A late
        // unregister from an older view cannot drop a newer one that registered in between.
        if (existingKeyInterceptorView != null && existingKeyInterceptorView == keyInterceptorView) {
            mVirtualKeyboardKeyInterceptorView = null;
        }
    }

    /**
     * Adds the specified modifiers.
     *
     * @param modifier the modifiers to be set.
     */
    public void addModifier(int modifier) {
        // Combines with OR, so adding a flag that is already set leaves the mask unchanged.
        // Example: 0x0001 | 0x0002 = 0x0003 notifies listeners, while 0x0003 | 0x0001 = 0x0003
        // does not. Passing 0 never notifies.
        final int modifiers = mModifiers | modifier;
        if (mModifiers != modifiers) {
            mModifiers = modifiers;
            onModifiersChanged();
        }
    }

    /**
     * Removes the specified modifiers.
     *
     * @param modifier the modifiers to be removed.
     */
    public void removeModifier(int modifier) {
        // Clears only the given bits. Example: 0x0003 & ~0x0001 = 0x0002. Removing a flag that is
        // not set leaves the mask the same, so listeners are not told.
        final int modifiers = mModifiers & ~modifier;
        if (mModifiers != modifiers) {
            mModifiers = modifiers;
            onModifiersChanged();
        }
    }

    /**
     * Resets modifiers.
     */
    public void resetModifiers() {
        if (mModifiers != 0) {
            mModifiers = 0;
            onModifiersChanged();
        }
    }

    /**
     * Returns modifiers.
     *
     * @return modifiers.
     */
    public int getModifiers() {
        return mModifiers;
    }

    /**
     * Returns modifiers as JNI modifiers.
     *
     * @return modifiers.
     */
    public int getJniModifiers() {
        // Worked each time from the current mask, so two sends on either side of a mask change
        // carry different values.
        return Utils.modifiersToJniModifiers(mModifiers);
    }

    /**
     * True when any bit of the argument is set in the mask, so passing a combined mask such as
     * SHIFT | CTRL checks whether either one is held.
     */
    public boolean isModifierSet(int modifier) {
        return (mModifiers & modifier) != 0;
    }

    public boolean isModifierSet() {
        return mModifiers != 0;
    }

    /**
     * Passes the new mask to each live listener, in the order the Listeners collection iterates
     * them.
     */
    private void onModifiersChanged() {
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onModifiersChanged(mModifiers);
            }
        }
    }

    /**
     * Starts virtual keyboard key interception.
     */
    public void startVirtualKeyboardKeyInterception() {
        // Does nothing when no view is registered or the registered view has been collected. The
        // stop and query methods below follow the same rule.
        final JniRemoteControlVirtualKeyboardKeyInterceptorView existingKeyInterceptorView = mVirtualKeyboardKeyInterceptorView != null ? mVirtualKeyboardKeyInterceptorView.get() : null;
        if (existingKeyInterceptorView != null) {
            existingKeyInterceptorView.startInterception();
        }
    }

    /**
     * Stops virtual keyboard key interception.
     */
    public void stopVirtualKeyboardKeyInterception() {
        final JniRemoteControlVirtualKeyboardKeyInterceptorView existingKeyInterceptorView = mVirtualKeyboardKeyInterceptorView != null ? mVirtualKeyboardKeyInterceptorView.get() : null;
        if (existingKeyInterceptorView != null) {
            existingKeyInterceptorView.stopInterception();
        }
    }

    /**
     * Indicates virtual keyboard key interception state.
     *
     * @return true if the registered key interceptor view is focused; otherwise it returns false.
     */
    public boolean isVirtualKeyboardKeyInterceptionActive() {
        final JniRemoteControlVirtualKeyboardKeyInterceptorView existingKeyInterceptorView = mVirtualKeyboardKeyInterceptorView != null ? mVirtualKeyboardKeyInterceptorView.get() : null;
        // With no live registered view the answer is false. Otherwise it is the view's own focus
        // state.
        return existingKeyInterceptorView != null ? existingKeyInterceptorView.isFocused() : false;
    }

    /**
     * Handles key down event for the virtual keyboard.
     *
     * @param keyCode the key code.
     */
    public void handleKeyDown(int keyCode) {
        // Sends nothing and leaves the mask unchanged unless there is an active client and
        // isRemoteControllerAndNotPaused returns true. A key pressed outside remote control is
        // therefore not tracked as a held modifier.
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        if (jniClient != null && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
            final int jniKeyCode = Utils.keyCodeToJniKeyCode(keyCode);
            // The character depends only on the Shift flag in the mask. Example: KEYCODE_A gives
            // 'a', or 'A' while Shift is held. Keys without a character, such as the arrow keys,
            // give 0, which is sent as an empty string.
            final char keyChar = Utils.keyCodeToKeyChar(keyCode, isModifierSet(MODIFIER_SHIFT));
            // Unmapped keys (-1) send no data, but a modifier key still updates the mask below.
            // Every modifier key code has a mapping in keyCodeToJniKeyCode.
            if (jniKeyCode != -1) {
                jniClient.getJniScreenSharingController().remoteControlKeyboardData((keyChar != 0 ? String.valueOf(keyChar) : ""), jniKeyCode, true, false, getJniModifiers());
            }
            // The mask is updated after sending, so a modifier's own key-down goes out without its
            // bit. Example: pressing Shift with an empty mask sends code 56 with JNI modifiers 0,
            // and only then does the mask become 0x0001.
            if (Utils.isModifierKeyCode(keyCode)) {
                addModifier(Utils.keyCodeToModifier(keyCode));
            }
        }
    }

    /**
     * Handles key up event for the virtual keyboard.
     *
     * @param keyCode the key code.
     */
    public void handleKeyUp(int keyCode) {
        // Uses the same gate as handleKeyDown. Because releaseModifierKeys goes through this
        // method, it cannot clear the mask while no client is active.
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        if (jniClient != null && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
            final int jniKeyCode = Utils.keyCodeToJniKeyCode(keyCode);
            final char keyChar = Utils.keyCodeToKeyChar(keyCode, isModifierSet(MODIFIER_SHIFT));
            if (jniKeyCode != -1) {
                jniClient.getJniScreenSharingController().remoteControlKeyboardData((keyChar != 0 ? String.valueOf(keyChar) : ""), jniKeyCode, false, false, getJniModifiers());
            }
            // Cleared after sending, so a modifier's key-up still carries its own bit. Example:
            // releasing Shift while only Shift is held sends 56 with 0x100, then the mask drops to
            // 0.
            if (Utils.isModifierKeyCode(keyCode)) {
                removeModifier(Utils.keyCodeToModifier(keyCode));
            }
        }
    }

    /**
     * Handles key click event for the virtual keyboard.
     *
     * @param keyCode the key code.
     */
    public void handleKeyClick(int keyCode) {
        // Sends a down and an up for one key. Unlike handleKeyDown and handleKeyUp, an unmapped
        // key here also skips the mask update, because the whole sequence sits inside the -1
        // check.
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        if (jniClient != null && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
            final int jniKeyCode = Utils.keyCodeToJniKeyCode(keyCode);
            final char keyChar = Utils.keyCodeToKeyChar(keyCode, isModifierSet(MODIFIER_SHIFT));
            if (jniKeyCode != -1) {
                jniClient.getJniScreenSharingController().remoteControlKeyboardData((keyChar != 0 ? String.valueOf(keyChar) : ""), jniKeyCode, true, false, getJniModifiers());
                // Setting the modifier between the two sends makes the pair match a separate down
                // and up. Example: clicking Ctrl with an empty mask sends 59 with 0, then 59 with
                // 0x200, and leaves the mask empty.
                if (Utils.isModifierKeyCode(keyCode)) {
                    addModifier(Utils.keyCodeToModifier(keyCode));
                }
                jniClient.getJniScreenSharingController().remoteControlKeyboardData((keyChar != 0 ? String.valueOf(keyChar) : ""), jniKeyCode, false, false, getJniModifiers());
                if (Utils.isModifierKeyCode(keyCode)) {
                    removeModifier(Utils.keyCodeToModifier(keyCode));
                }
            }
        }
    }

    /**
     * Handles chars event for the virtual keyboard.
     *
     * @param chars               the characters.
     * @param simultaneously      true to press all keys before releasing them.
     */
    public void handleChars(@Nullable String chars, boolean simultaneously) {
        // Null or empty text sends nothing. Each character is sent as a one-character string with
        // the code from keyCharToJniKeyCode, together with the current mask. Shift is not added
        // for capitals: 'A' goes out as code 0 with only the modifiers already held.
        if (chars != null && chars.length() > 0) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
            if (jniClient != null && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                // Simultaneous mode presses every mapped character before releasing any. Example:
                // "ab" sends down a, down b, up a, up b. Characters with no mapping, such as 'é',
                // are skipped in both passes.
                if (simultaneously) {
                    for (int i = 0; i < chars.length(); ++i) {
                        final int jniKeyCode = Utils.keyCharToJniKeyCode(chars.charAt(i));
                        if (jniKeyCode != -1) {
                            jniClient.getJniScreenSharingController().remoteControlKeyboardData((chars.substring(i, i + 1)), jniKeyCode, true, false, getJniModifiers());
                        }
                    }
                    for (int i = 0; i < chars.length(); ++i) {
                        final int jniKeyCode = Utils.keyCharToJniKeyCode(chars.charAt(i));
                        if (jniKeyCode != -1) {
                            jniClient.getJniScreenSharingController().remoteControlKeyboardData((chars.substring(i, i + 1)), jniKeyCode, false, false, getJniModifiers());
                        }
                    }
                } else {
                    // Sequential mode sends each mapped character's down and up before moving on.
                    // Example: "ab" sends down a, up a, down b, up b.
                    for (int i = 0; i < chars.length(); ++i) {
                        final String strChar = chars.substring(i, i + 1);
                        final int jniKeyCode = Utils.keyCharToJniKeyCode(chars.charAt(i));
                        if (jniKeyCode != -1) {
                            jniClient.getJniScreenSharingController().remoteControlKeyboardData(strChar, jniKeyCode, true, false, getJniModifiers());
                            jniClient.getJniScreenSharingController().remoteControlKeyboardData(strChar, jniKeyCode, false, false, getJniModifiers());
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases the modifier keys.
     *
     * @param force true to release modifier keys regardless of their current state.
     */
    public void releaseModifierKeys(boolean force) {
        // This gate is checked here and again inside handleKeyUp. If the remote-control check
        // fails at this moment, no key-ups are sent and the mask is left as it is.
        if (JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
            // With force set, all four key-ups are sent whatever the mask holds. For a modifier
            // that is not set, the key-up is sent and removeModifier then leaves the mask
            // unchanged. Only the left-hand key code is used, and it maps to the same JNI code as
            // the right-hand one.
            if (force || isModifierSet(MODIFIER_SHIFT)) {
                getInstance().handleKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT);
            }
            if (force || isModifierSet(MODIFIER_CTRL)) {
                getInstance().handleKeyUp(KeyEvent.KEYCODE_CTRL_LEFT);
            }
            if (force || isModifierSet(MODIFIER_ALT)) {
                getInstance().handleKeyUp(KeyEvent.KEYCODE_ALT_LEFT);
            }
            if (force || isModifierSet(MODIFIER_META)) {
                getInstance().handleKeyUp(KeyEvent.KEYCODE_META_LEFT);
            }
        }
    }

    /**
     * Resets the remembered role when a new client is created, so the next screen sharing state
     * change compares against false.
     */
    private final JniMeetingClient.InstanceListener mJniMeetingClientListener = new JniMeetingClient.InstanceListenerImpl() {
        @Override
        public void onJniMeetingClientCreated(@NonNull JniMeetingClient jniClient) {
            mIsRemoteController = false;
        }
    };

    /**
     * Works only on a flip of the remote-controller role, in either direction. Repeated state
     * changes with the same role leave the held modifiers alone.
     */
    private final JniScreenSharingController.Listener mJniScreenSharingControllerListener = new JniScreenSharingController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            final boolean isRemoteController = JniScreenSharingController.Utils.isRemoteController();
            if (mIsRemoteController != isRemoteController) {
                mIsRemoteController = isRemoteController;
                // Key-ups go first, while the mask still shows which modifiers were held.
                // resetModifiers then clears the mask even if the gate in releaseModifierKeys
                // blocked the key-ups, for example when the role was just lost.
                releaseModifierKeys(true);
                resetModifiers();
            }
        }
    };

    /**
     * Static lookup tables shared by the handle methods. The character table and the key-code
     * table must give the same code for the same physical key, for example 'a' and KEYCODE_A both
     * give 0, and '5' and KEYCODE_5 both give 23.
     */
    static class Utils {

        // Maps a typed character to the key code sent to the remote side
        static int keyCharToJniKeyCode(char keyChar) {
            // A character and its shifted form share one code, for example '1' and '!' both give
            // 18. The shifted form comes only from the character sent alongside the code, never
            // from the modifiers.
            switch (keyChar) {
            case 'a':
            case 'A':
                return 0;
            case 's':
            case 'S':
                return 1;
            case 'd':
            case 'D':
                return 2;
            case 'f':
            case 'F':
                return 3;
            case 'h':
            case 'H':
                return 4;
            case 'g':
            case 'G':
                return 5;
            case 'z':
            case 'Z':
                return 6;
            case 'x':
            case 'X':
                return 7;
            case 'c':
            case 'C':
                return 8;
            case 'v':
            case 'V':
                return 9;
            case 'b':
            case 'B':
                return 11;
            case 'q':
            case 'Q':
                return 12;
            case 'w':
            case 'W':
                return 13;
            case 'e':
            case 'E':
                return 14;
            case 'r':
            case 'R':
                return 15;
            case 'y':
            case 'Y':
                return 16;
            case 't':
            case 'T':
                return 17;
            case '1':
            case '!':
                return 18;
            case '2':
            case '@':
                return 19;
            case '3':
            case '#':
                return 20;
            case '4':
            case '$':
                return 21;
            case '6':
            case '^':
                return 22;
            case '5':
            case '%':
                return 23;
            case '=':
            case '+':
                return 24;
            case '9':
            case '(':
                return 25;
            case '7':
            case '&':
                return 26;
            case '-':
            case '_':
                return 27;
            case '8':
            case '*':
                return 28;
            case '0':
            case ')':
                return 29;
            case ']':
            case '}':
                return 30;
            case 'o':
            case 'O':
                return 31;
            case 'u':
            case 'U':
                return 32;
            case '[':
            case '{':
                return 33;
            case 'i':
            case 'I':
                return 34;
            case 'p':
            case 'P':
                return 35;
            case 'l':
            case 'L':
                return 37;
            case 'j':
            case 'J':
                return 38;
            case '\'':
            case '\"':
                return 39;
            case 'k':
            case 'K':
                return 40;
            case ';':
            case ':':
                return 41;
            case '\\':
            case '|':
                return 42;
            case ',':
            case '<':
                return 43;
            case '/':
            case '?':
                return 44;
            case 'n':
            case 'N':
                return 45;
            case 'm':
            case 'M':
                return 46;
            case '.':
            case '>':
                return 47;
            case '`':
            case '~':
                return 50;
            // Space, newline and tab share codes with KEYCODE_SPACE, KEYCODE_ENTER and KEYCODE_TAB
            // in keyCodeToJniKeyCode.
            case ' ':
                return 49;
            case '\n':
                return 36;
            case '\t':
                return 48;
            // Any character not listed, including carriage return and non-ASCII letters, gives -1,
            // and handleChars skips it.
            default:
                return -1;
            }
        }

        // Maps an Android key code to the key code sent to the remote side
        static int keyCodeToJniKeyCode(int keyCode) {
            // Left and right variants of each modifier map to one code, for example both Alt keys
            // give 58, so the data sent cannot tell the two sides apart.
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 125;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 123;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 124;
            case KeyEvent.KEYCODE_DPAD_UP:
                return 126;
            case KeyEvent.KEYCODE_DEL:
                return 51;
            case KeyEvent.KEYCODE_ESCAPE:
                return 53;
            case KeyEvent.KEYCODE_APOSTROPHE:
                return 39;
            case KeyEvent.KEYCODE_COMMA:
                return 43;
            case KeyEvent.KEYCODE_EQUALS:
                return 24;
            case KeyEvent.KEYCODE_MINUS:
                return 27;
            case KeyEvent.KEYCODE_PERIOD:
                return 47;
            case KeyEvent.KEYCODE_SEMICOLON:
                return 41;
            case KeyEvent.KEYCODE_SLASH:
                return 44;
            case KeyEvent.KEYCODE_0:
                return 29;
            case KeyEvent.KEYCODE_1:
                return 18;
            case KeyEvent.KEYCODE_2:
                return 19;
            case KeyEvent.KEYCODE_3:
                return 20;
            case KeyEvent.KEYCODE_4:
                return 21;
            case KeyEvent.KEYCODE_5:
                return 23;
            case KeyEvent.KEYCODE_6:
                return 22;
            case KeyEvent.KEYCODE_7:
                return 26;
            case KeyEvent.KEYCODE_8:
                return 28;
            case KeyEvent.KEYCODE_9:
                return 25;
            case KeyEvent.KEYCODE_A:
                return 0;
            case KeyEvent.KEYCODE_B:
                return 11;
            case KeyEvent.KEYCODE_C:
                return 8;
            case KeyEvent.KEYCODE_D:
                return 2;
            case KeyEvent.KEYCODE_E:
                return 14;
            case KeyEvent.KEYCODE_F:
                return 3;
            case KeyEvent.KEYCODE_G:
                return 5;
            case KeyEvent.KEYCODE_H:
                return 4;
            case KeyEvent.KEYCODE_I:
                return 34;
            case KeyEvent.KEYCODE_J:
                return 38;
            case KeyEvent.KEYCODE_K:
                return 40;
            case KeyEvent.KEYCODE_L:
                return 37;
            case KeyEvent.KEYCODE_M:
                return 46;
            case KeyEvent.KEYCODE_N:
                return 45;
            case KeyEvent.KEYCODE_O:
                return 31;
            case KeyEvent.KEYCODE_P:
                return 35;
            case KeyEvent.KEYCODE_Q:
                return 12;
            case KeyEvent.KEYCODE_R:
                return 15;
            case KeyEvent.KEYCODE_S:
                return 1;
            case KeyEvent.KEYCODE_T:
                return 17;
            case KeyEvent.KEYCODE_U:
                return 32;
            case KeyEvent.KEYCODE_V:
                return 9;
            case KeyEvent.KEYCODE_W:
                return 13;
            case KeyEvent.KEYCODE_X:
                return 7;
            case KeyEvent.KEYCODE_Y:
                return 16;
            case KeyEvent.KEYCODE_Z:
                return 6;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                return 33;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                return 30;
            case KeyEvent.KEYCODE_BACKSLASH:
                return 42;
            case KeyEvent.KEYCODE_ENTER:
                return 36;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                return 117;
            case KeyEvent.KEYCODE_ALT_LEFT:
                return 58;
            case KeyEvent.KEYCODE_ALT_RIGHT:
                return 58;
            case KeyEvent.KEYCODE_CTRL_LEFT:
                return 59;
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                return 59;
            case KeyEvent.KEYCODE_GRAVE:
                return 50;
            case KeyEvent.KEYCODE_META_LEFT:
                return 55;
            case KeyEvent.KEYCODE_META_RIGHT:
                return 55;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                return 56;
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                return 56;
            case KeyEvent.KEYCODE_CAPS_LOCK:
                return 57;
            case KeyEvent.KEYCODE_PAGE_UP:
                return 116;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                return 121;
            // These keys are listed but give -1, as unlisted keys do, so the handle methods send
            // nothing for them.
            case KeyEvent.KEYCODE_SCROLL_LOCK:
                return -1;
            case KeyEvent.KEYCODE_SYSRQ:
                return -1;
            case KeyEvent.KEYCODE_BREAK:
                return -1;
            case KeyEvent.KEYCODE_MOVE_HOME:
                return 115;
            case KeyEvent.KEYCODE_MOVE_END:
                return 119;
            case KeyEvent.KEYCODE_INSERT:
                return 114;
            case KeyEvent.KEYCODE_F1:
                return 122;
            case KeyEvent.KEYCODE_F2:
                return 120;
            case KeyEvent.KEYCODE_F3:
                return 99;
            case KeyEvent.KEYCODE_F4:
                return 118;
            case KeyEvent.KEYCODE_F5:
                return 96;
            case KeyEvent.KEYCODE_F6:
                return 97;
            case KeyEvent.KEYCODE_F7:
                return 98;
            case KeyEvent.KEYCODE_F8:
                return 100;
            case KeyEvent.KEYCODE_F9:
                return 101;
            case KeyEvent.KEYCODE_F10:
                return 109;
            case KeyEvent.KEYCODE_F11:
                return 103;
            case KeyEvent.KEYCODE_F12:
                return 111;
            case KeyEvent.KEYCODE_SPACE:
                return 49;
            case KeyEvent.KEYCODE_TAB:
                return 48;
            default:
                return -1;
            }
        }

        /**
         * Gives the character a US-style layout would produce for the key, with the shifted symbol
         * when shiftModifier is true. Caps Lock is not consulted. Keys with no printable character
         * give 0.
         */
        static char keyCodeToKeyChar(int keyCode, boolean shiftModifier) {
            char symbol = 0;
            switch (keyCode) {
            case KeyEvent.KEYCODE_TAB:
                symbol = '\t';
                break;
            case KeyEvent.KEYCODE_SPACE:
                symbol = ' ';
                break;
            case KeyEvent.KEYCODE_GRAVE:
                symbol = shiftModifier ? '~' : '`';
                break;
            case KeyEvent.KEYCODE_APOSTROPHE:
                symbol = shiftModifier ? '"' : '\'';
                break;
            case KeyEvent.KEYCODE_COMMA:
                symbol = shiftModifier ? '<' : ',';
                break;
            case KeyEvent.KEYCODE_EQUALS:
                symbol = shiftModifier ? '+' : '=';
                break;
            case KeyEvent.KEYCODE_MINUS:
                symbol = shiftModifier ? '_' : '-';
                break;
            case KeyEvent.KEYCODE_PERIOD:
                symbol = shiftModifier ? '>' : '.';
                break;
            case KeyEvent.KEYCODE_SEMICOLON:
                symbol = shiftModifier ? ':' : ';';
                break;
            case KeyEvent.KEYCODE_SLASH:
                symbol = shiftModifier ? '?' : '/';
                break;
            case KeyEvent.KEYCODE_0:
                symbol = shiftModifier ? ')' : '0';
                break;
            case KeyEvent.KEYCODE_1:
                symbol = shiftModifier ? '!' : '1';
                break;
            case KeyEvent.KEYCODE_2:
                symbol = shiftModifier ? '@' : '2';
                break;
            case KeyEvent.KEYCODE_3:
                symbol = shiftModifier ? '#' : '3';
                break;
            case KeyEvent.KEYCODE_4:
                symbol = shiftModifier ? '$' : '4';
                break;
            case KeyEvent.KEYCODE_5:
                symbol = shiftModifier ? '%' : '5';
                break;
            case KeyEvent.KEYCODE_6:
                symbol = shiftModifier ? '^' : '6';
                break;
            case KeyEvent.KEYCODE_7:
                symbol = shiftModifier ? '&' : '7';
                break;
            case KeyEvent.KEYCODE_8:
                symbol = shiftModifier ? '*' : '8';
                break;
            case KeyEvent.KEYCODE_9:
                symbol = shiftModifier ? '(' : '9';
                break;
            case KeyEvent.KEYCODE_A:
                symbol = shiftModifier ? 'A' : 'a';
                break;
            case KeyEvent.KEYCODE_B:
                symbol = shiftModifier ? 'B' : 'b';
                break;
            case KeyEvent.KEYCODE_C:
                symbol = shiftModifier ? 'C' : 'c';
                break;
            case KeyEvent.KEYCODE_D:
                symbol = shiftModifier ? 'D' : 'd';
                break;
            case KeyEvent.KEYCODE_E:
                symbol = shiftModifier ? 'E' : 'e';
                break;
            case KeyEvent.KEYCODE_F:
                symbol = shiftModifier ? 'F' : 'f';
                break;
            case KeyEvent.KEYCODE_G:
                symbol = shiftModifier ? 'G' : 'g';
                break;
            case KeyEvent.KEYCODE_H:
                symbol = shiftModifier ? 'H' : 'h';
                break;
            case KeyEvent.KEYCODE_I:
                symbol = shiftModifier ? 'I' : 'i';
                break;
            case KeyEvent.KEYCODE_J:
                symbol = shiftModifier ? 'J' : 'j';
                break;
            case KeyEvent.KEYCODE_K:
                symbol = shiftModifier ? 'K' : 'k';
                break;
            case KeyEvent.KEYCODE_L:
                symbol = shiftModifier ? 'L' : 'l';
                break;
            case KeyEvent.KEYCODE_M:
                symbol = shiftModifier ? 'M' : 'm';
                break;
            case KeyEvent.KEYCODE_N:
                symbol = shiftModifier ? 'N' : 'n';
                break;
            case KeyEvent.KEYCODE_O:
                symbol = shiftModifier ? 'O' : 'o';
                break;
            case KeyEvent.KEYCODE_P:
                symbol = shiftModifier ? 'P' : 'p';
                break;
            case KeyEvent.KEYCODE_Q:
                symbol = shiftModifier ? 'Q' : 'q';
                break;
            case KeyEvent.KEYCODE_R:
                symbol = shiftModifier ? 'R' : 'r';
                break;
            case KeyEvent.KEYCODE_S:
                symbol = shiftModifier ? 'S' : 's';
                break;
            case KeyEvent.KEYCODE_T:
                symbol = shiftModifier ? 'T' : 't';
                break;
            case KeyEvent.KEYCODE_U:
                symbol = shiftModifier ? 'U' : 'u';
                break;
            case KeyEvent.KEYCODE_V:
                symbol = shiftModifier ? 'V' : 'v';
                break;
            case KeyEvent.KEYCODE_W:
                symbol = shiftModifier ? 'W' : 'w';
                break;
            case KeyEvent.KEYCODE_X:
                symbol = shiftModifier ? 'X' : 'x';
                break;
            case KeyEvent.KEYCODE_Y:
                symbol = shiftModifier ? 'Y' : 'y';
                break;
            case KeyEvent.KEYCODE_Z:
                symbol = shiftModifier ? 'Z' : 'z';
                break;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                symbol = shiftModifier ? '{' : '[';
                break;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                symbol = shiftModifier ? '}' : ']';
                break;
            case KeyEvent.KEYCODE_BACKSLASH:
                symbol = shiftModifier ? '|' : '\\';
                break;
            case KeyEvent.KEYCODE_ENTER:
                symbol = '\n';
                break;
            default:
                break;
            }
            return symbol;
        }

        /**
         * True for exactly the eight left and right Shift, Alt, Ctrl and Meta codes. Caps Lock is
         * not counted, so it never changes the mask.
         */
        static boolean isModifierKeyCode(int keyCode) {
            return (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT ||
                keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT ||
                keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT ||
                keyCode == KeyEvent.KEYCODE_META_LEFT || keyCode == KeyEvent.KEYCODE_META_RIGHT);
        }

        /**
         * Folds both sides of a modifier into one flag and gives 0 for any other key. The callers
         * check isModifierKeyCode first, so they never pass 0 to the mask methods.
         */
        static int keyCodeToModifier(int keyCode) {
            int modifier = 0;
            if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                modifier = MODIFIER_SHIFT;
            } else if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                modifier = MODIFIER_ALT;
            } else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                modifier = MODIFIER_CTRL;
            } else if (keyCode == KeyEvent.KEYCODE_META_LEFT || keyCode == KeyEvent.KEYCODE_META_RIGHT) {
                modifier = MODIFIER_META;
            }
            return modifier;
        }

        /**
         * Each local flag moves to its own bit in the JNI mask. Example: SHIFT | ALT = 0x0005
         * becomes 0x100 | 0x400 = 0x500. Bits outside the four MODIFIER_* flags are dropped.
         */
        static int modifiersToJniModifiers(int modifiers) {
            int jniModifiers = 0;
            if ((modifiers & MODIFIER_SHIFT) != 0) {
                jniModifiers |= 0x100;
            }
            if ((modifiers & MODIFIER_CTRL) != 0) {
                jniModifiers |= 0x200;
            }
            if ((modifiers & MODIFIER_ALT) != 0) {
                jniModifiers |= 0x400;
            }
            if ((modifiers & MODIFIER_META) != 0) {
                jniModifiers |= 0x800;
            }
            return jniModifiers;
        }
    }
}
