/*
 * Keeps a main-thread registry of live MediaPlayer instances keyed by uuid and passes their events
 * on to weakly held listeners. Players report creation and destruction through the package-private
 * handle methods. These add or remove the player, attach or detach one shared per-player listener,
 * and notify listeners. The shared listener moves a playing player to index 0 before forwarding
 * each state change, so the front of the registry favors playback. Lookups by iterator and the
 * bulk interrupt and destroy calls work on copies of the registry.
 */
package com.telvovia.commonlib.media;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.ArrayWithLongKey;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MediaPlayers {
    /**
     * Built when the class loads, and the constructor asserts the main thread, so the first access
     * must come from the main thread.
     */
    private static final MediaPlayers INSTANCE = new MediaPlayers();
    private final ArrayWithLongKey<MediaPlayer> mMediaPlayers = new ArrayWithLongKey<>();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    private MediaPlayers() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        mMediaPlayers.setIsKeyIndexingEnabled(true);
    }

    @NonNull
    public static MediaPlayers getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public interface Listener {
        void onMediaPlayerCreated(@NonNull MediaPlayer mediaPlayer);
        void onMediaPlayerDestroyed(@NonNull MediaPlayer mediaPlayer);
        void onMediaPlayerStateChanged(@NonNull MediaPlayer mediaPlayer, @NonNull MediaPlayer.State state, @NonNull MediaPlayer.State previousState);
        void onMediaPlayerMetadataChanged(@NonNull MediaPlayer mediaPlayer, @NonNull String metadataKey);
        void onMediaPlayerIllegalStateError(@NonNull MediaPlayer mediaPlayer);
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    void handleMediaPlayerCreation(@NonNull MediaPlayer mediaPlayer) {
        // Registered before listeners are told, so a listener that calls findMediaPlayer during
        // onMediaPlayerCreated finds the new player.
        mMediaPlayers.put(mediaPlayer.getUuid(), mediaPlayer);
        mediaPlayer.addListener(mMediaPlayerListener);
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onMediaPlayerCreated(mediaPlayer);
            }
        }
    }

    void handleMediaPlayerDestruction(@NonNull MediaPlayer mediaPlayer) {
        // Listeners are told only when removeByItem hands back this same player.
        if (mMediaPlayers.removeByItem(mediaPlayer) == mediaPlayer) {
            mediaPlayer.removeListener(mMediaPlayerListener);
            for (WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onMediaPlayerDestroyed(mediaPlayer);
                }
            }
        }
    }

    public MediaPlayer findMediaPlayer(long uuid) {
        return mMediaPlayers.findItemByKey(uuid);
    }

    public interface Iterator {
        boolean onIteration(@NonNull MediaPlayer mediaPlayer);
    }

    /**
     * Returns the first player for which the iterator returns true, or null; it loops over a copy,
     * so the callback may create or destroy players.
     */
    public MediaPlayer findMediaPlayer(Iterator iterator) {
        final MediaPlayer[] players = mMediaPlayers.toArray(MediaPlayer[].class);
        for (MediaPlayer x : players) {
            if (iterator.onIteration(x)) {
                return x;
            }
        }
        return null;
    }

    /**
     * Reads the registry in place, with no copy, so isInActiveState must not add or remove
     * players.
     */
    public boolean hasMediaPlayerInActiveState() {
        for (int i = 0; i < mMediaPlayers.getSize(); ++i) {
            final MediaPlayer x = mMediaPlayers.getItemAt(i);
            if (x.isInActiveState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the raw int code from State.getState against the given value.
     */
    public boolean hasMediaPlayerInState(int state) {
        for (int i = 0; i < mMediaPlayers.getSize(); ++i) {
            final MediaPlayer x = mMediaPlayers.getItemAt(i);
            if (x.getState().getState() == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first false return, the opposite of findMediaPlayer, which stops at true.
     */
    public void iterate(Iterator iterator) {
        final MediaPlayer[] players = mMediaPlayers.toArray(MediaPlayer[].class);
        for (MediaPlayer x : players) {
            if (!iterator.onIteration(x)) {
                break;
            }
        }
    }

    public void interrupt() {
        // Copying first keeps the loop independent of any registry changes that interrupt causes.
        final ArrayList<MediaPlayer> players = new ArrayList<>(mMediaPlayers.getSize());
        for (int i = 0; i < mMediaPlayers.getSize(); ++i) {
            players.add(mMediaPlayers.getItemAt(i));
        }
        for (MediaPlayer x : players) {
            x.interrupt();
        }
    }

    public void destroy() {
        // Copying first keeps the loop independent of any registry changes that destroy causes.
        final ArrayList<MediaPlayer> players = new ArrayList<>(mMediaPlayers.getSize());
        for (int i = 0; i < mMediaPlayers.getSize(); ++i) {
            players.add(mMediaPlayers.getItemAt(i));
        }
        for (MediaPlayer x : players) {
            x.destroy();
        }
    }

    private final MediaPlayer.Listener mMediaPlayerListener = new MediaPlayer.Listener() {
        @Override
        public void onStateChanged(@NonNull MediaPlayer mediaPlayer, @NonNull final MediaPlayer.State state, @NonNull MediaPlayer.State previousState) {
            // The list is reordered only on a real state change, but listeners are called in
            // either case.
            if (state.getState() != previousState.getState()) {
                // Keep the player in state 2 at the front of the list
                int index = -1;
                // If the changed player is not now playing, the first player still playing is
                // found instead; e.g. [A, B, C] with C playing and A pausing gives index 2, so C
                // becomes index 0.
                if (state.getState() != MediaPlayer.State.STATE_PLAYING) {
                    for (int i = 0; i < mMediaPlayers.getSize(); ++i) {
                        final MediaPlayer x = mMediaPlayers.getItemAt(i);
                        if (x.getState().getState() == MediaPlayer.State.STATE_PLAYING) {
                            index = i;
                            break;
                        }
                    }
                } else {
                    index = mMediaPlayers.findIndexByItem(mediaPlayer);
                }
                // Index 0 is already at the front, and -1 means no playing player was found, so
                // both skip the move.
                if (index > 0) {
                    mMediaPlayers.moveItem(index, 0);
                }
            }
            // Reordering finishes before listeners run, so they see the new order.
            for (WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onMediaPlayerStateChanged(mediaPlayer, state, previousState);
                }
            }
        }

        @Override
        public void onIllegalStateError(@NonNull MediaPlayer mediaPlayer) {
            for (WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onMediaPlayerIllegalStateError(mediaPlayer);
                }
            }
        }

        @Override
        public void onMetadataChanged(@NonNull MediaPlayer mediaPlayer, @NonNull String metadataKey) {
            for (WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onMediaPlayerMetadataChanged(mediaPlayer, metadataKey);
                }
            }
        }
    };
}
