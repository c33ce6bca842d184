package com.telvovia.commonlib.chat;

/**
 * A chat sticker, known by the code that stands for it in message text.
 */
public class ChatSticker {

    private final String mCode;

    public ChatSticker(final String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
