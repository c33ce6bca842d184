/*
 * Immutable holder for one persona phone number: a cache id, a type and flags as ints, and the
 * mE164, name and country strings. The constructor stores each argument unchanged, and each value
 * has a plain getter.
 */
package com.telvovia.meetingclient.jni;

public class JniPresencePersonaPhoneNumber {

    private final long mCacheId;
    private final int mType;
    private final int mFlags;
    private final String mE164;
    private final String mName;
    private final String mCountry;

    /**
     * The three strings are stored as given, with no null or format check, so getters may return
     * null.
     */
    public JniPresencePersonaPhoneNumber(long cacheId, int type, int flags, String e164, String name, String country) {
        mCacheId = cacheId;
        mType = type;
        mFlags = flags;
        mE164 = e164;
        mName = name;
        mCountry = country;
    }

    public long getCacheId() {
        return mCacheId;
    }

    public int getType() {
        return mType;
    }

    public int getFlags() {
        return mFlags;
    }

    public String getE164() {
        return mE164;
    }

    public String getName() {
        return mName;
    }

    public String getCountry() {
        return mCountry;
    }
}
