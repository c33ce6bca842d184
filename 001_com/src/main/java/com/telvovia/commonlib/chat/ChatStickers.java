/*
 * Keeps a main-thread singleton table of chat stickers keyed by code and finds sticker codes
 * inside text. initialize replaces the whole table and precomputes the longest prefix shared by
 * all codes. The text search uses that prefix to skip texts that cannot hold any code, then scans
 * for the earliest code at or after a start index.
 */
package com.telvovia.commonlib.chat;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.ArrayWithKey;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Primitives;
import com.telvovia.commonlib.utils.TextUtils;

@SuppressWarnings("unused")
public class ChatStickers {
    private static final ChatStickers INSTANCE = new ChatStickers();
    private final ArrayWithKey<String, ChatSticker> mStickersMap = new ArrayWithKey<>();
    /**
     * Longest common prefix of all codes: null when there are no stickers, and empty when the
     * codes share no first character.
     */
    private String mStickersPrefix = null;

    private ChatStickers() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    @NonNull
    public static ChatStickers getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void initialize(ChatSticker[] stickers) {
        // Clearing first makes each call replace the set rather than extend it; null entries in
        // the array are skipped.
        mStickersMap.clear();
        mStickersMap.setIsKeyIndexingEnabled(true);
        for (ChatSticker sticker : stickers) {
            if (sticker != null) {
                mStickersMap.put(sticker.getCode(), sticker);
            }
        }
        mStickersPrefix = findStickersPrefix();
    }

    private String findStickersPrefix() {
        if (mStickersMap.getSize() == 0) {
            return null;
        }

        // With a single sticker, its whole code is the prefix.
        if (mStickersMap.getSize() == 1) {
            return mStickersMap.getItemAt(0).getCode();
        }

        // The prefix grows one character at a time, checking that character in every code, and
        // stops at the first mismatch or at the end of any code. For example, ":smile:" and
        // ":sad:" agree on ':' and 's', then differ at index 2, giving ":s".
        final StringBuilder commonPrefix = new StringBuilder();

        for (;;) {
            final int prefixLength = commonPrefix.length();
            if (prefixLength >= mStickersMap.getItemAt(0).getCode().length()) {
                break;
            }

            final char c = mStickersMap.getItemAt(0).getCode().charAt(prefixLength);

            boolean finish = false;

            for (int i = 1; i < mStickersMap.getSize(); i++) {
                final String stickerCode = mStickersMap.getItemAt(i).getCode();
                if ((prefixLength >= stickerCode.length())
                        || (stickerCode.charAt(prefixLength) != c)) {
                    finish = true;
                    break;
                }
            }

            if (finish) {
                break;
            }

            commonPrefix.append(c);
        }

        return commonPrefix.toString();
    }

    public int getStickersCount() {
        return mStickersMap.getSize();
    }

    public ChatSticker getStickerAt(int index) {
        return mStickersMap.getItemAt(index);
    }

    public ChatSticker findStickerByCode(String stickerCode) {
        return mStickersMap.findItemByKey(stickerCode);
    }

    public ChatSticker findStickerByCode(String text, int beginAt, Primitives.MutableInteger stickerPos) {
        ChatSticker sticker = null;
        int position = -1;

        if (!TextUtils.isEmpty(text)) {
            // Quick reject: when the prefix is non-empty and absent from the text, no code can
            // occur. The check covers the whole text, not just the part from beginAt.
            if (TextUtils.isEmpty(mStickersPrefix) || text.contains(mStickersPrefix)) {
                for (int i = 0; i < ChatStickers.getInstance().getStickersCount(); i++) {
                    final ChatSticker stickerAt = ChatStickers.getInstance().getStickerAt(i);
                    final String stickerCode = stickerAt.getCode();
                    if (!TextUtils.isEmpty(stickerCode)) {
                        final int pos = text.indexOf(stickerCode, beginAt);
                        if (pos >= 0) {
                            // Keeps the smallest match position. The comparison is strict, so when
                            // two codes start at the same spot the one earlier in the table wins;
                            // with ":s" listed before ":sad:", text ":sad:" returns ":s".
                            if ((position < 0) || (position > pos)) {
                                sticker = stickerAt;
                                position = pos;
                            }
                        }
                    }
                }
            }
        }

        // The out-parameter is optional and receives -1 when nothing matched.
        if (stickerPos != null) {
            stickerPos.set(position);
        }

        return sticker;
    }
}
