package com.veldevex.mpeg.decoder;

import com.veldevex.mpeg.Log;
import com.veldevex.mpeg.MpegException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * Decoder whose state is reached through a native address. It starts on the handle nativeNull
 * returns and wraps each track it finds in this class's Track type.
 */
public final class MpegDecoder extends DecoderBase {

    /**
     * MPEG specific track data
     */
    public final static class Track extends DecoderBase.Track {

        /**
         * Track identifier
         * @return ID
         */
        public int id() {
            return id(nativeAddress());
        }

        /**
         * Width of displayed track
         * @return Width
         */
        public int width() {
            return width(nativeAddress());
        }

        /**
         * Height of displayed track
         * @return Height
         */
        public int height() {
            return height(nativeAddress());
        }

        /**
         * Audio track sample rate
         * @return Audio sampling rate
         */
        public int sampleRate() {
            return sampleRate(nativeAddress());
        }

        /**
         * Audio track volume
         * @return Volume level
         */
        public short volume() {
            return volume(nativeAddress());
        }

        /**
         * Handler string
         * @return Media handler
         */
        public CharSequence handler() {
            return mHandler;
        }

        /**
         * Accessor for AAC specific configuration
         * @return Configuration buffer
         */
        public ByteBuffer aacSpec() {
            return readBuffer(mAacSpec);
        }

        /**
         * Accessor for SPS data
         * @return SPS buffer
         */
        public ByteBuffer sps() {
            return readBuffer(mSps);
        }

        /**
         * Accessor for PPS configuration
         * @return Configuration buffer
         */
        public ByteBuffer pps() {
            return readBuffer(mPps);
        }

        public String textMetaConfig() { return mTextMetaConfig; }

        /**
         * Drops the cached buffers and text config and empties the handler text in place rather
         * than discarding the builder. The track then points at the null native handle, so it no
         * longer keeps its earlier address.
         */
        @Override
        protected void release() {
            mTextMetaConfig = null;
            mPps = null;
            mSps = null;
            mAacSpec = null;

            if (null != mHandler) {
                mHandler.setLength(0);
            }
            setNativeAddress(nativeNull());
        }

        /**
         * Tracks are created only through newTrack, which wraps a native address.
         */
        private Track(long nativeAddr) {
            super(nativeAddr);
        }

        private static native long nativeNull();
        private static native int id(long address);
        private static native int width(long address);
        private static native int height(long address);
        private static native int sampleRate(long address);
        private static native short volume(long address);

        private StringBuilder mHandler = null;

        private ByteBuffer mAacSpec = null;

        private ByteBuffer mSps = null;

        private ByteBuffer mPps = null;

        private String mTextMetaConfig = null;
    }


    /**
     * Construct an empty state MPEG decoder.
     */
    public MpegDecoder() {
        super(nativeNull());
    }

    /**
     * Time scale reported by the decoder.
     * @return Time base
     */
    public long timeScale() {
        return timeScale(nativeAddress());
    }

    /**
     * @return Readonly view over tracks found by the decoder
     */
    public Collection<Track> tracks() {
        // The unchecked cast relies on tracks being created by newTrack, which returns this
        // class's Track.
        return (Collection<Track>) (Collection) super.tracksReadonly();
    }

    @Override
    protected DecoderBase.Track newTrack(long nativeAddr) {
        return new Track(nativeAddr);
    }

    @Override
    protected native void reset(long nativeAddr);

    @Override
    protected native void reset(long nativeAddr, ByteBuffer config, Class<Log> logger, Class<MpegException> exception) throws MpegException;

    @Override
    protected native void release(long nativeAddr);

    private static native long nativeNull();
    private static native long timeScale(long address);

    /**
     * Returns a read-only view over the stored bytes, rewound to position zero. Callers cannot
     * change the data, and their position changes do not affect the stored buffer. Returns null
     * when nothing is stored.
     */
    private static ByteBuffer readBuffer(ByteBuffer buf) {
        if (null == buf) {
            return null;
        }
        buf = buf.asReadOnlyBuffer();
        ((Buffer) buf).rewind();
        return buf;
    }
}
