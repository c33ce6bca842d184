/*
 * Base for decoders whose parsing runs in the native mpeg library, which is loaded and registered
 * once when the class initializes. Each decoder holds a native address. reset with a buffer first
 * clears the current tracks, and native code then calls acquireTrack and addTrack to build the new
 * track list. Both reset forms clear the track list; release clears it and also frees the native
 * state, and finalize calls release.
 */
package com.veldevex.mpeg.decoder;

import androidx.annotation.NonNull;

import com.veldevex.mpeg.Log;
import com.veldevex.mpeg.MpegException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DecoderBase {

    /**
     * Wraps one native track address. Subclasses read track values through it, and their release
     * sets it to their native null value.
     */
    protected static abstract class Track {

        private long mNativeAddr;

        protected Track(long nativeAddr) {
            mNativeAddr = nativeAddr;
        }

        protected long nativeAddress() {
            return mNativeAddr;
        }

        protected void setNativeAddress(long addr) {
            mNativeAddr = addr;
        }

        protected abstract void release();
    }

    static {
        System.loadLibrary("mpeg");
        // The native library must be loaded before registerNatives, which is itself native. Both
        // decoder classes and their Track classes are registered together.
        registerNatives(MpegDecoder.class, MpegDecoder.Track.class, MoofDecoder.class, MoofDecoder.Track.class);
    }

    @Override
    protected void finalize() throws Throwable {
        // Calls release during collection, so native state is freed even if the owner never called
        // release.
        release();
        super.finalize();
    }

    protected DecoderBase(long nativeAddr) {
        mNativeAddr = nativeAddr;
    }

    /**
     * Release all tracks and the native decoder resources.
     */
    public void release() {
        // Tracks are cleared first, which resets their addresses, before the native decoder state
        // is released.
        clear(true);
        release(mNativeAddr);
    }

    /**
     * Release tracks and reset the native decoder state.
     */
    public void reset() {
        clear(false);
        reset(mNativeAddr);
    }

    /**
     * Release tracks and reset the native decoder with the given input.
     *
     * @param in Input passed to the native decoder.
     * @throws MpegException On failure in the native decoder.
     */
    public void reset(@NonNull ByteBuffer in) throws MpegException {
        clear(false);
        // Old tracks are cleared first, because native parsing adds the new ones through
        // acquireTrack and addTrack. Log and MpegException are handed over along with the buffer.
        reset(mNativeAddr, in, Log.class, MpegException.class);
    }

    protected long nativeAddress() {
        return mNativeAddr;
    }

    protected void setNativeAddress(long addr) {
        mNativeAddr = addr;
    }

    protected List<Track> tracksReadonly() {
        // Until the first track is added, callers get an empty immutable list.
        if (null == mTracks) {
            return Collections.emptyList();
        }

        // The view is created once and stays live: it reflects later additions to and removals
        // from mTracks without being rebuilt.
        if (null == mTracksReadonly) {
            mTracksReadonly = Collections.unmodifiableList(mTracks);
        }

        return mTracksReadonly;
    }

    protected abstract Track newTrack(long nativeAddr);

    protected abstract void release(long nativeAddr);

    protected abstract void reset(long nativeAddr);

    protected abstract void reset(long nativeAddr,
                                  ByteBuffer in,
                                  Class<Log> LogClass,
                                  Class<MpegException> MpegExceptionClass)
            throws MpegException;

    /**
     * This methods is called from native method.
     */
    protected Object acquireTrack(long nativeAddr) {
        Track track;

        // Takes the last pooled Track if there is one and sets its address directly; otherwise it
        // asks the subclass for a new one. The result is typed Object for the native caller.
        if (null == mTrackPool || mTrackPool.isEmpty()) {
            track = newTrack(nativeAddr);
        } else {
            track = mTrackPool.remove(mTrackPool.size() - 1);
            track.mNativeAddr = nativeAddr;
        }

        return track;
    }

    /**
     * This methods is called from native method.
     */
    protected void addTrack(@NonNull Object track) {
        if (null == mTracks) {
            mTracks = new ArrayList<>(2);
        }

        mTracks.add((Track) track);
    }

    private static native void registerNatives(Class<MpegDecoder> MpegDecoderClass,
                                               Class<MpegDecoder.Track> MpegTrackClass,
                                               Class<MoofDecoder> MoofDecoderClass,
                                               Class<MoofDecoder.Track> MoofTrackClass);

    /**
     * With drop false, each released track is moved to the pool, and the pool loop below then
     * releases every pooled track and empties the pool. So after any clear, both mTracks and
     * mTrackPool are empty.
     */
    private void clear(boolean drop) {
        if (null != mTracks) {
            while (!mTracks.isEmpty()) {
                // Removing from the end keeps each removal constant time.
                Track track = mTracks.remove(mTracks.size() - 1);

                if (null != track) {
                    track.release();

                    if (!drop) {
                        if (null == mTrackPool) {
                            mTrackPool = new ArrayList<>(2);
                        }

                        mTrackPool.add(track);
                    }
                }
            }
        }

        if (null != mTrackPool) {
            for (Track track : mTrackPool) {
                if (null != track) {
                    track.release();
                }
            }

            mTrackPool.clear();
        }
    }

    private long mNativeAddr;

    /**
     * Null until the first addTrack call, and created with room for two tracks.
     */
    private List<Track> mTracks = null;

    private List<Track> mTracksReadonly = null;

    /**
     * Source for acquireTrack; created lazily by clear.
     */
    private List<Track> mTrackPool = null;
}
