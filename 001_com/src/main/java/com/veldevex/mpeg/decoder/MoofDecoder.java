/*
 * Decoder whose tracks are looked up by id rather than listed. Each track reports its data offset,
 * sample count, per-sample duration and size, and decode time through native calls on its address.
 * Both the decoder and each track start from the address given by nativeNull, and a track returns
 * to that address on release.
 */
package com.veldevex.mpeg.decoder;

import com.veldevex.mpeg.Log;
import com.veldevex.mpeg.MpegException;

import java.nio.ByteBuffer;
import java.util.List;

@SuppressWarnings("unused")
public class MoofDecoder extends DecoderBase {

  /**
   * The native side maps the id to a position in the track list; a negative position, or one past
   * the tracks held on the Java side, gives null.
   */
  public Track trackById(final int id) {
    int idx = trackIndexById(nativeAddress(), id);
    if (idx < 0)
      return null;
    List<? extends DecoderBase.Track> tracks = tracksReadonly();
    if (idx < tracks.size())
      return (Track) tracks.get(idx);
    return null;
  }

  @Override
  protected DecoderBase.Track newTrack(final long nativeAddr) {
    return new Track(nativeAddr);
  }

  public MoofDecoder() {
    super(nativeNull());
  }

  private static native long nativeNull();
  private static native int  trackIndexById(long nativeAddr, int id);

  @Override
  protected native void reset(long nativeAddr);

  @Override
  protected native void release(long nativeAddr);

  @Override
  protected native void reset(
    long        nativeAddr, ByteBuffer in,
    Class<Log>  logClass,   Class<MpegException> exceptionClass
  ) throws MpegException;

  public static class Track extends DecoderBase.Track {
    public int  id() {
      return id(nativeAddress());
    }

    public int  dataOffset() {
      return dataOffset(nativeAddress());
    }

    public int  sampleCount() {
      return sampleCount(nativeAddress());
    }

    /**
     * The index is passed to native code with no check here.
     */
    public int  sampleDuration(final int index) {
      return sampleDuration(nativeAddress(), index);
    }

    public int  sampleSize(final int index) {
      return sampleSize(nativeAddress(), index);
    }

    public long decodeTime() {
      return decodeTime(nativeAddress());
    }

    @Override
    protected void release() {
      setNativeAddress(nativeNull());
    }

    /**
     * Private, so within this code tracks are created only through newTrack.
     */
    private Track(final long nativeAddr) {
      super(nativeAddr);
    }

    private static native long nativeNull();

    private static native int  id(long nativeAddr);
    private static native int  dataOffset(long nativeAddr);
    private static native int  sampleCount(long nativeAddr);
    private static native int  sampleDuration(long nativeAddr, int index);
    private static native int  sampleSize(long nativeAddr, int index);
    private static native long decodeTime(long nativeAddr);
  }
}
