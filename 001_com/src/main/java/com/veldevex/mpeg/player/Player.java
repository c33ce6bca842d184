/*
 * Runs playback on a dedicated looper thread. start spawns that thread and blocks until the thread
 * has tried to build the handler and its PlayerCore, rethrowing whatever that attempt failed with.
 * After that, stop, onNewFragment and setVolume each post a command message that the handler
 * applies to PlayerCore on the player thread. A volume set before start is remembered and replayed
 * once the handler exists.
 */
package com.veldevex.mpeg.player;

import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.veldevex.mpeg.Log;
import com.veldevex.mpeg.MpegException;

public class Player implements IPlayer {

  @Override
  public void start(
    @NonNull final byte[] header,   final IListener listener,
    final Surface surface
  )
    throws MpegException
  {
    // A handler still set means an earlier start succeeded without a stop.
    if (null != mHandler)
      throw new IllegalStateException();

    final Thread thread = new Thread(header, listener, surface);
    boolean interrupted = false;
    // Holding the monitor keeps the new thread, which locks the same object, from setting
    // mLaunched and calling notify before this thread is waiting. The loop waits again after
    // spurious wakeups and remembers interrupts so it can restore them afterwards.
    synchronized (this) {
      thread.start();
      while (true) {
        try {
          if (!thread.mLaunched)
            wait();
        } catch (final InterruptedException x) {
          interrupted = true;
          continue;
        }
        if (!thread.mLaunched)
          continue;
        if (interrupted)
          java.lang.Thread.currentThread().interrupt();
        // No handler means PlayerCore construction failed; a recorded checked exception is thrown
        // ahead of a runtime one, and a plain MpegException covers any other case.
        if (null == thread.mHandler) {
          if (null != thread.mMpegException)
            throw thread.mMpegException;
          else if (null != thread.mRuntimeException)
            throw thread.mRuntimeException;
          else
            throw new MpegException();
        }
        mHandler = thread.mHandler;
        break;
      }
    }
    if (mSetVolumeRequested)
      setVolume(mVolume);
  }

  @Override
  public void stop() {
    if (null == mHandler)
      return;
    final Message msg = new Message();
    msg.what = CMD_STOP;
    // Posting at the front lets the stop run before fragments still queued, and clearing the
    // handler allows a later start.
    if (mHandler.sendMessageAtFrontOfQueue(msg))
      mHandler = null;
    else
      Log.e("Failed to stop player");
  }

  @Override
  public void onNewFragment(final int fragNo, @NonNull final byte[] data) {
    if (null == mHandler)
      throw new IllegalStateException();
    final Message msg = new Message();
    msg.what = CMD_NEW_FRAGMENT;
    msg.arg1 = fragNo;
    msg.obj  = data;
    if (!mHandler.sendMessage(msg))
      Log.fe("Failed to feed fragment [%d]", fragNo);
  }

  @Override
  public void setVolume(final float volume) {
    if (null == mHandler) {
      mVolume = volume;
      mSetVolumeRequested = true;
      return;
    }
    final Message msg = new Message();
    msg.what = CMD_SET_VOLUME;
    // Volume travels in the int argument as raw float bits, e.g. 0.5f becomes 0x3F000000 and is
    // decoded back on the player thread.
    msg.arg1 = Float.floatToRawIntBits(volume);
    if (!mHandler.sendMessage(msg))
      Log.fe("Failed to set volume [%f]", volume);
  }

  private final static int CMD_STOP = 99;
  private final static int CMD_NEW_FRAGMENT = 100;
  private final static int CMD_SET_VOLUME    = 101;

  private final static class Handler extends android.os.Handler {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Handler(
      @NonNull final byte[] header,   final IListener listener,
      final Surface surface
    )
      throws MpegException
    {
      // Binds to the looper that launch prepared on the player thread, so every command runs
      // there.
      super(Looper.myLooper());
      mPlayerCore = new PlayerCore(header, listener, surface);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void handleMessage(@NonNull final Message msg) {
      // After a stop the core is gone and any later message is ignored.
      if (null == mPlayerCore)
        return;
      switch (msg.what) {
        case CMD_STOP: {
          mPlayerCore.stop();
          mPlayerCore = null;
          // Quitting ends Looper.loop in run, which lets the thread finish.
          getLooper().quit();
        } break;

        case CMD_NEW_FRAGMENT: {
          mPlayerCore.onNewFragment(msg.arg1, (byte[])msg.obj);
        } break;

        case CMD_SET_VOLUME: {
          mPlayerCore.setVolume(Float.intBitsToFloat(msg.arg1));
        } break;
      }
    }

    private PlayerCore mPlayerCore;
  }

  @SuppressWarnings("FieldCanBeLocal")
  private final class Thread extends java.lang.Thread {

    private Thread(
      @NonNull final byte[] header,   final IListener listener,
      final Surface surface
    ) {
      super("MPEG Player");
      mHeader   = header;
      mListener = listener;
      mSurface  = surface;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void run() {
      boolean ok = false;
      synchronized (Player.this) {
        try {
          ok = launch();
        } catch (final RuntimeException x) {
          // Kept in mRuntimeException by launch() and rethrown by start().
        } finally {
          // Set in finally so that start wakes even when launch threw.
          mLaunched = true;
          Player.this.notify(); // Let the Player instance get initialized
        }
      }
      if (ok)
        Looper.loop();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean launch() {
      // Must come before the Handler, whose constructor needs this thread's looper.
      Looper.prepare();
      boolean ret = false;
      try {
        mHandler = new Handler(mHeader, mListener, mSurface);
        ret = true;
      } catch (final MpegException x) {
        mMpegException = x;
      } catch (final RuntimeException x) {
        mRuntimeException = x;
        throw x;
      }
      return ret;
    }

    private final byte[]    mHeader;
    private final IListener mListener;
    private final Surface   mSurface;

    private android.os.Handler mHandler = null;
    private MpegException   mMpegException = null;
    private RuntimeException mRuntimeException = null;
    private boolean mLaunched = false;
  }

  private android.os.Handler mHandler = null;
  private float   mVolume  = 0f;
  private boolean mSetVolumeRequested = false;
}
