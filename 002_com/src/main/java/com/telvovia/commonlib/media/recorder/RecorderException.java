/*
 * Checked exception for recording failures that carries one of the CODE_ constants and an optional
 * detail text, both folded into the message.
 */
package com.telvovia.commonlib.media.recorder;

public class RecorderException extends Exception {

    public static final int CODE_INTERNAL = 0;
    public static final int CODE_ILLEGAL_ARGUMENT = 1;
    public static final int CODE_AUDIO_DEVICE_NOT_READY = 2;
    public static final int CODE_FILE_NOT_FOUND = 3;
    public static final int CODE_FILE_CORRUPTED = 4;
    public static final int CODE_FILE_IO_ERROR = 5;
    public static final int CODE_RECORDER_ERROR = 6;
    public static final int CODE_PLAYER_ERROR = 7;
    public static final int CODE_ENCODER_ERROR = 8;
    public static final int CODE_MAX_LENGTH_REACHED = 9;
    public static final int CODE_NOT_ENOUGH_SPACE = 10;

    private static final long serialVersionUID = -1267333141679356986L;

    private final int mCode;
    private final String mText;

    public RecorderException(int code) {
        this(code, null);
    }

    public RecorderException(int code, String text) {
        // Code 5 with text "disk full" gives "Recorder exception: 5 [disk full]"; a null text
        // leaves out the brackets.
        super("Recorder exception: " + code + ((text != null) ? " [" + text + "]" : ""));
        mCode = code;
        mText = text;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Null when the single-argument constructor was used.
     */
    public String getText() {
        return mText;
    }
}
