/*
 * Decoder whose tracks expose per-sample durations and sizes, a data offset and a decode time.
 * Each Track getter passes the track's native address to a static native function. trackById
 * resolves a track id to an index in native code, then picks that index from the list built during
 * reset. After reset or release, a track's address is the native null value.
 */
package com.veldevex.mpeg.decoder;

import com.veldevex.mpeg.Log;
import com.veldevex.mpeg.MpegException;

import java.nio.ByteBuffer;
import java.util.List;

public class MoofDecoder extends DecoderBase {

  public static class Track extends DecoderBase.Track {

    public int id() {
      return id(nativeAddress());
    }

    public int dataOffset() {
      return dataOffset(nativeAddress());
    }

    public int sampleCount() {
      return sampleCount(nativeAddress());
    }

    /**
     * idx is passed to native code with no bounds check in Java.
     */
    public int sampleDuration(int idx) {
      return sampleDuration(nativeAddress(), idx);
    }

    public int sampleSize(int idx) {
      return sampleSize(nativeAddress(), idx);
    }

    public long decodeTime() {
      return decodeTime(nativeAddress());
    }

    @Override
    protected void release() {
      setNativeAddress(nativeNull());
    }

    private Track(long nativeAddr) {
      super(nativeAddr);
    }

    private static native int id(long nativeAddr);

    private static native int dataOffset(long nativeAddr);

    private static native int sampleCount(long nativeAddr);

    private static native int sampleDuration(long nativeAddr, int idx);

    private static native int sampleSize(long nativeAddr, int idx);

    private static native long decodeTime(long nativeAddr);

    private static native long nativeNull();
  }

  public MoofDecoder() {
    // The decoder starts with the native null address.
    super(nativeNull());
  }

  public MoofDecoder.Track trackById(int id) {
    int idx = trackIndexById(nativeAddress(), id);

    // A negative index means native code found no track with that id. An index beyond the Java
    // track list also yields null instead of throwing.
    if (idx < 0) {
      return null;
    }

    List<?> tracks = tracksReadonly();
    if (idx < tracks.size()) {
      return (MoofDecoder.Track) tracks.get(idx);
    }

    return null;
  }

  @Override
  protected DecoderBase.Track newTrack(long nativeAddr) {
    return new MoofDecoder.Track(nativeAddr);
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

  private static native int trackIndexById(long nativeAddr, int id);

  private static native long nativeNull();
}
