/*
 * Decoder that exposes the stream time scale and a read-only collection of tracks. Each track
 * reports id, frame size, sample rate and volume through native calls, and holds handler text and
 * codec configuration buffers in Java fields. The buffer accessors hand out read-only views, so
 * callers cannot move the stored position or write the data.
 */
package com.veldevex.mpeg.decoder;

import com.veldevex.mpeg.Log;
import com.veldevex.mpeg.MpegException;

import java.nio.ByteBuffer;
import java.util.Collection;

@SuppressWarnings("unused")
public final class MpegDecoder extends DecoderBase {

  public long   timeScale() {
    return timeScale(nativeAddress());
  }

  /**
   * The unchecked raw cast only retypes the unmodifiable list from DecoderBase; being a view, it
   * reflects tracks added or removed later.
   */
  public Collection<Track> tracks() {
    //noinspection unchecked
    return (Collection)tracksReadonly();
  }

  @Override
  protected DecoderBase.Track newTrack(final long nativeAddr) {
    return new Track(nativeAddr);
  }


  public MpegDecoder() {
    super(nativeNull());
  }

  /**
   * Returns a read-only view that shares the stored content, rewound to position 0 so every caller
   * reads from the start whatever earlier reads did; a null field gives null.
   */
  private static ByteBuffer readBuffer(ByteBuffer buf) {
    if (null == buf)
      return null;
    buf = buf.asReadOnlyBuffer();
    buf.rewind();
    return buf;
  }

  private static native long nativeNull();
  private static native long timeScale(long nativeAddr);

  @Override
  protected native void reset(long nativeAddr);

  @Override
  protected native void release(long nativeAddr);

  @Override
  protected native void reset(
    long        nativeAddr, ByteBuffer in,
    Class<Log>  logClass,   Class<MpegException> exceptionClass
  ) throws MpegException;

  @SuppressWarnings("UnusedReturnValue")
  public final static class Track extends DecoderBase.Track {
    public int  id() {
      return id(nativeAddress());
    }

    public int  width() {
      return width(nativeAddress());
    }

    public int  height() {
      return height(nativeAddress());
    }

    public int  sampleRate() {
      return sampleRate(nativeAddress());
    }

    public short volume() {
      return volume(nativeAddress());
    }

    /**
     * Returns the live builder, so a caller that keeps it sees it emptied when the track is
     * released.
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
      mTextMetaConfig = null;
      mPps = mSps = mAacSpec = null;
      if (null != mHandler)
        mHandler.setLength(0);
      setNativeAddress(nativeNull());
    }

    private Track(final long nativeAddr) {
      super(nativeAddr);
    }

    private static native long nativeNull();

    private static native int   id(long nativeAddr);
    private static native int   width(long nativeAddr);
    private static native int   height(long nativeAddr);
    private static native int   sampleRate(long nativeAddr);
    private static native short volume(long nativeAddr);

    private StringBuilder mHandler = null;
    private ByteBuffer mAacSpec = null;
    private ByteBuffer mSps = null, mPps = null;
    private String mTextMetaConfig = null;
  }
}
