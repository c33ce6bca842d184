/*
 * Decoder whose tracks describe stream parameters. Numeric values such as id, dimensions, sample
 * rate and volume are read from native code on each call. The handler text, three ByteBuffer
 * fields and a text config string are held in Java fields. tracks returns a live read-only view of
 * the list filled during reset, and timeScale is read from the decoder's native state.
 */
package com.veldevex.mpeg.decoder;

import com.veldevex.mpeg.Log;
import com.veldevex.mpeg.MpegException;

import java.nio.ByteBuffer;
import java.util.Collection;

public final class MpegDecoder extends DecoderBase {

    public static final class Track extends DecoderBase.Track {

        public int id() {
            return id(nativeAddress());
        }

        public int width() {
            return width(nativeAddress());
        }

        public int height() {
            return height(nativeAddress());
        }

        public int sampleRate() {
            return sampleRate(nativeAddress());
        }

        public short volume() {
            return volume(nativeAddress());
        }

        /**
         * Returns the builder itself, so later changes show through to callers who kept it,
         * including release setting it to length zero.
         */
        public CharSequence handler() {
            return mHandler;
        }

        public ByteBuffer aacSpec() {
            return readBuffer(mAacSpec);
        }

        public ByteBuffer sps() {
            return readBuffer(mSps);
        }

        public ByteBuffer pps() {
            return readBuffer(mPps);
        }

        public String textMetaConfig() {
            return mTextMetaConfig;
        }

        @Override
        protected void release() {
            // The Java-side values are dropped before the address is reset. mHandler is emptied
            // rather than set to null, so the same builder object remains.
            mTextMetaConfig = null;
            mPps = null;
            mSps = null;
            mAacSpec = null;
            if (null != mHandler) {
                mHandler.setLength(0);
            }
            setNativeAddress(nativeNull());
        }

        private Track(long nativeAddr) {
            super(nativeAddr);
        }

        private StringBuilder mHandler = null;
        private ByteBuffer mAacSpec = null;
        private ByteBuffer mSps = null;
        private ByteBuffer mPps = null;
        private String mTextMetaConfig = null;

        private static native long nativeNull();

        private static native int id(long nativeAddr);

        private static native int width(long nativeAddr);

        private static native int height(long nativeAddr);

        private static native int sampleRate(long nativeAddr);

        private static native short volume(long nativeAddr);
    }

    public MpegDecoder() {
        super(nativeNull());
    }

    public long timeScale() {
        return timeScale(nativeAddress());
    }

    @SuppressWarnings("unchecked")
    public Collection<MpegDecoder.Track> tracks() {
        // A List of base Tracks cannot be cast directly to Collection<MpegDecoder.Track>, so the
        // cast goes through the raw type. This holds because newTrack here creates only
        // MpegDecoder.Track instances.
        return (Collection<Track>) (Collection) tracksReadonly();
    }

    @Override
    protected DecoderBase.Track newTrack(long nativeAddr) {
        return new MpegDecoder.Track(nativeAddr);
    }

    @Override
    protected native void release(long nativeAddr);

    @Override
    protected native void reset(long nativeAddr);

    @Override
    protected native void reset(long nativeAddr,
                                ByteBuffer in,
                                Class<Log> LogClass,
                                Class<MpegException> MpegExceptionClass) throws MpegException;

    private static native long timeScale(long nativeAddr);

    private static native long nativeNull();

    private static ByteBuffer readBuffer(ByteBuffer buf) {
        if (null == buf) {
            return null;
        }
        // asReadOnlyBuffer shares the content but has its own position and limit, and rewind sets
        // that position to zero. For example, a stored buffer with limit 10 and position 4 comes
        // back at position 0 with limit 10, and the stored buffer's position stays 4.
        buf = buf.asReadOnlyBuffer();
        buf.rewind();
        return buf;
    }
}
