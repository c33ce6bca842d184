package com.veldevex.mpeg.player;

import android.media.Image;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.veldevex.mpeg.MpegException;

/**
 * Contract: start once, feed fragments, stop; start again only after stop.
 */
@SuppressWarnings("unused")
public interface IPlayer {

  /**
   * Implement the interface to get callbacks from the player
   * NOTE: methods will be called from the player's thread, so implementation
   *       should handle thread synchronization.
   * */
  interface IListener {
    /**
     * Called on init from <code>Player.start()</code> method
     * */
    void onHeaderLoaded(long timeScale);

    /**
     * Called from <code>Player.stop()</code> method
     * or internally when current fragment data chunk is played
     * and no more data supplied
     * <p>
     * WARNING: this function is called from a player's internal thread,
     * performing any UI update must be surrounded with
     * <code>runOnUiThread(...)</code>
     * */
    void onVideoState(final VideoState state);

    /**
     * Called on every frame
     * */
    void onProgress(long presentationTime);

    /**
     * Called on new frame pending, Image instance argument is supposed
     * to be immediately released by the implementation of the callback
     * @return true to sleep in order to sync video frame,
     * otherwise (false) will render it faster than configured rate
     * <p>
     * WARNING: this function is called from a player's internal thread,
     * performing any UI update must be surrounded with
     * <code>runOnUiThread(...)</code>
     */
    boolean onImage(Image image);

    /**
     * Fired when current fragment is completely played
     * */
    void onFragmentPlayed(int fragNo);
  }

  /**
   * Starts player, has to be followed up with
   * {@link IPlayer#onNewFragment(int, byte[])} to start actual playback
   * @param header Binary MPEG stream header data
   * @param listener Instance of {@link IListener} to get callbacks from the player
   * @param surface Surface passed on to the player
   * @throws MpegException When player fails to initialize
   * @throws IllegalStateException When player already started and not yet stopped
   * */
  void start(@NonNull byte[] header, IListener listener, Surface surface)
    throws MpegException;

  /**
   * Stops player, currently playing fragment data is dropped
   * {@link IPlayer#start(byte[], IListener, Surface)}
   * */
  void stop();

  /**
   * Play next fragment data
   * @param fragNo Fragment number, has to be unique
   * @param data Actual fragment data, must not be null
   * */
  void onNewFragment(int fragNo, @NonNull byte[] data);

  /**
   * Mutes the player if <code>volume</code> is set to 0
   * */
  void setVolume(float volume);

}
