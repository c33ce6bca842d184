/*
 * Groups four attribute objects that describe one session and carries them across processes as a
 * Parcelable. Every constructor except the parcel one builds its own attribute objects through
 * their copy constructors, so a Session never shares attribute instances with its source. assign
 * later copies values into those same objects. getTransientCopy returns a reused per-thread copy
 * for short-lived reads.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Session implements Parcelable {

    /**
     * Holds one reusable Session per thread; each getTransientCopy call on that thread overwrites
     * it.
     */
    private static final ThreadLocal<SessionWrapper> sTransientCopy = new ThreadLocal<SessionWrapper>() {
        @Override
        protected SessionWrapper initialValue() {
            return new SessionWrapper();
        }
    };

    private final SessionBaseAttributes mBaseAttributes;
    private final SessionQaAttributes mQaAttributes;
    private final SessionActiveSpeakerAttributes mActiveSpeakerAttributes;
    private final SessionSubConfAttributes mSubConfAttributes;

    public Session(final SessionBaseAttributes baseAttributes,
                   final SessionQaAttributes qaAttributes,
                   final SessionActiveSpeakerAttributes activeSpeakerAttributes,
                   final SessionSubConfAttributes subConfAttributes) {

        mBaseAttributes = new SessionBaseAttributes(baseAttributes);
        mQaAttributes = new SessionQaAttributes(qaAttributes);
        mActiveSpeakerAttributes = new SessionActiveSpeakerAttributes(activeSpeakerAttributes);
        mSubConfAttributes = new SessionSubConfAttributes(subConfAttributes);
    }

    public Session(final Session session) {
        mBaseAttributes = new SessionBaseAttributes(session.mBaseAttributes);
        mQaAttributes = new SessionQaAttributes(session.mQaAttributes);
        mActiveSpeakerAttributes = new SessionActiveSpeakerAttributes(session.mActiveSpeakerAttributes);
        mSubConfAttributes = new SessionSubConfAttributes(session.mSubConfAttributes);
    }

    /**
     * Reads the four attributes in the same order writeToParcel writes them; changing one order
     * without the other mixes up the objects.
     */
    private Session(final Parcel parcel, final ClassLoader loader) {
        mBaseAttributes = parcel.readParcelable(loader);
        mQaAttributes = parcel.readParcelable(loader);
        mActiveSpeakerAttributes = parcel.readParcelable(loader);
        mSubConfAttributes =   parcel.readParcelable(loader);
    }

    public Session duplicate() {
        return new Session(this);
    }

    /**
     * Returns the same object on every call from a given thread, refilled from this session. A
     * caller must finish with it before the next call on that thread and must not keep it or pass
     * it to another thread. The first call on a thread creates it with the copy constructor.
     */
    public Session getTransientCopy() {
        final SessionWrapper sessionWrapper = sTransientCopy.get();
        if (sessionWrapper.mSession != null) {
            sessionWrapper.mSession.assign(this);
        } else {
            sessionWrapper.mSession = new Session(this);
        }
        return sessionWrapper.mSession;
    }

    /**
     * Copies values into the existing attribute objects instead of replacing them, so references
     * taken earlier from the getters stay valid and see the new values.
     */
    public void assign(final Session other) {
        mBaseAttributes.assign(other.mBaseAttributes);
        mQaAttributes.assign(other.mQaAttributes);
        mActiveSpeakerAttributes.assign(other.mActiveSpeakerAttributes);
        mSubConfAttributes.assign(other.mSubConfAttributes);
    }

    public SessionBaseAttributes getBaseAttributes() {
        return mBaseAttributes;
    }

    public SessionQaAttributes getQaAttributes() {
        return mQaAttributes;
    }

    public SessionActiveSpeakerAttributes getActiveSpeakerAttributes() {
        return mActiveSpeakerAttributes;
    }

    public SessionSubConfAttributes getSubConfAttributes() {
        return mSubConfAttributes;
    }

    public boolean isService() {
        // True when the client type is 1 or the audio key is negative; for example, client type 0
        // with audio key -1 counts.
        return ((mBaseAttributes.mClientType == 1) || (mBaseAttributes.mAudioKey < 0));
    }

    public static final ClassLoaderCreator<Session> CREATOR = new ClassLoaderCreator<Session>() {
        @Override
        public Session createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new Session(parcel, classLoader);
        }

        @Override
        public Session createFromParcel(Parcel parcel) {
            // When no loader is given, the loader of this creator class is used.
            return createFromParcel(parcel, getClass().getClassLoader());
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(mBaseAttributes, flags);
        parcel.writeParcelable(mQaAttributes, flags);
        parcel.writeParcelable(mActiveSpeakerAttributes, flags);
        parcel.writeParcelable(mSubConfAttributes, flags);
    }

    private static class SessionWrapper {
        private Session mSession = null;
    }
}
