/*
 * Classifies a text identifier as a phone number, an email address or unknown, and keeps both the
 * input and a normalized form. Each thread has one instance, and each parse call overwrites its
 * result, so callers should read the getters before the next parse on that thread.
 */
package com.telvovia.meetingclient.jni.model;

import android.util.Patterns;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.PhoneNumberUtils;
import com.telvovia.commonlib.utils.TextUtils;

import java.util.Locale;

public class NetworkIdentifier {

    private static final ThreadLocal<NetworkIdentifier> INSTANCE = new ThreadLocal<NetworkIdentifier>() {
        @Override
        protected NetworkIdentifier initialValue() {
            return new NetworkIdentifier();
        }
    };

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PHONE_NUMBER = 1;
    public static final int TYPE_EMAIL = 2;

    private int mType = TYPE_UNKNOWN;
    private String mRawIdentifier = null;
    private String mIdentifier = null;

    private NetworkIdentifier() {
    }

    @NonNull
    public static NetworkIdentifier getInstance() {
        return INSTANCE.get();
    }

    public void parse(final String identifier) {
        // All three fields are reset first so that no value from an earlier parse survives an
        // early return.
        mType = TYPE_UNKNOWN;
        mRawIdentifier = identifier;
        mIdentifier = null;

        if (TextUtils.isEmpty(identifier)) {
            return;
        }

        final String trimmedIdentifier = TextUtils.trim(identifier);

        if (PhoneNumberUtils.isPossiblePhoneNumber(trimmedIdentifier)) {
            mType = TYPE_PHONE_NUMBER;
            mIdentifier = trimmedIdentifier;
            return;
        }

        final int pos = trimmedIdentifier.indexOf('@');
        // pos is -1 when there is no '@' and 0 when the text starts with one; both cases leave the
        // type unknown.
        if (pos <= 0) {
            return;
        }

        // The part before '@' is tried as a phone number first, so "5551234@host" becomes a phone
        // number if that part passes the check. Only otherwise is the whole text matched as an
        // email.
        final String phoneNumber = TextUtils.trim(trimmedIdentifier.substring(0, pos));
        if (PhoneNumberUtils.isPossiblePhoneNumber(phoneNumber)) {
            mType = TYPE_PHONE_NUMBER;
            mIdentifier = phoneNumber;
        } else if (Patterns.EMAIL_ADDRESS.matcher(trimmedIdentifier).matches()) {
            mType = TYPE_EMAIL;
            // Locale.ROOT keeps the lowercase result the same whatever the device language.
            mIdentifier = trimmedIdentifier.toLowerCase(Locale.ROOT);
        }
    }

    public int getType() {
        return mType;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getRawIdentifier() {
        return mRawIdentifier;
    }
}
