/*
 * Shared base for decoders that wrap a native object reached through a long address, together with
 * the Java-side Track objects that stand for its tracks. Subclasses supply the native reset and
 * release and a factory for their own Track type. reset and release first release every Java track
 * through clear, then pass the address to the subclass. Tracks come from acquireTrack and are
 * registered with addTrack. The static initializer loads the "mpeg" library and registers both
 * concrete decoders and their track classes before any instance exists.
 */
package com.veldevex.mpeg.decoder;

import androidx.annotation.NonNull;

import com.veldevex.mpeg.Log;
import com.veldevex.mpeg.MpegException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public abstract class DecoderBase {

  protected DecoderBase(final long nativeAddr) {
    mNativeAddr = nativeAddr;
  }

  public void release() {
    clear(true);
    release(mNativeAddr);
  }

  public void reset() {
    clear(false);
    reset(mNativeAddr);
  }

  public void reset(@NonNull final ByteBuffer in)
    throws MpegException
  {
    clear(false);
    reset(mNativeAddr, in, Log.class, MpegException.class);
  }

  protected long nativeAddress() {
    return mNativeAddr;
  }

  protected void setNativeAddress(final long addr) {
    mNativeAddr = addr;
  }

  protected static abstract class Track {

    protected Track(final long nativeAddr) {
      mNativeAddr = nativeAddr;
    }

    protected long nativeAddress() {
      return mNativeAddr;
    }

    protected void setNativeAddress(final long addr) {
      mNativeAddr = addr;
    }

    protected abstract void release();

    private long mNativeAddr;
  }

  @Override
  protected void finalize() throws Throwable {
    release();
    super.finalize();
  }

  protected abstract void reset(long nativeAddr);

  protected abstract void release(long nativeAddr);

  protected abstract void reset(
    long       nativeAddr, ByteBuffer in,
    Class<Log> logClass,   Class<MpegException> exceptionClass
  )
    throws MpegException;


  protected abstract DecoderBase.Track newTrack(long nativeAddr);

  /**
   * Returns an unmodifiable view of the live list, cached after the first call; the view stays
   * valid because mTracks is never replaced once created. Before any track is added it returns an
   * empty list.
   */
  protected List<Track> tracksReadonly() {
    if (null == mTracks)
      return Collections.emptyList();
    if (null == mTracksReadonly)
      mTracksReadonly = Collections.unmodifiableList(mTracks);
    return mTracksReadonly;
  }

  /**
   * Takes the last pooled track and points it at the new address, or builds one through newTrack
   * when the pool is empty or not yet created.
   */
  protected Object acquireTrack(final long nativeAddr) {
    if (null == mTrackPool || mTrackPool.isEmpty())
      return newTrack(nativeAddr);
    final Track track = mTrackPool.remove(mTrackPool.size() - 1);
    track.mNativeAddr = nativeAddr;
    return track;
  }

  /**
   * The argument is cast to Track, so any other type throws ClassCastException.
   */
  protected void addTrack(@NonNull final Object track) {
    if (null == mTracks)
      mTracks = new ArrayList<>(2);
    mTracks.add((Track)track);
  }

  private void clear(final boolean drop) {
    if (null != mTracks) {
      Track track;
      while (!mTracks.isEmpty()) {
        track = mTracks.remove(mTracks.size() - 1);
        if (null != track) {
          track.release();
          if (!drop) {
            if (null == mTrackPool)
              mTrackPool = new ArrayList<>(2);
            mTrackPool.add(track);
          }
        }
      }
    }
    if (null != mTrackPool) {
      for (Track track: mTrackPool) {
        if (null != track)
          track.release();
      }
      mTrackPool.clear();
    }
  }

  private long mNativeAddr;

  private List<Track> mTracks = null;
  private List<Track> mTracksReadonly = null;
  private List<Track> mTrackPool = null;

  private static native void registerNatives(
    Class<MpegDecoder>        mpegDecoderClass,
    Class<MpegDecoder.Track>  mpegTrackClass,

    Class<MoofDecoder>        moofDecoderClass,
    Class<MoofDecoder.Track>  moofTrackClass
  );

  static {
    System.loadLibrary("mpeg");
    registerNatives(
      MpegDecoder.class, MpegDecoder.Track.class,
      MoofDecoder.class, MoofDecoder.Track.class
    );
  }
}
