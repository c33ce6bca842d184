/*
 * Keeps one main-thread registry of live MediaPlayer objects keyed by uuid, and relays their
 * events to weakly held Listener objects. handleMediaPlayerCreation stores a player and subscribes
 * the shared mMediaPlayerListener to it. handleMediaPlayerDestruction removes the player and
 * unsubscribes. State changes, illegal-state errors and metadata changes from registered players
 * pass through mMediaPlayerListener, which may reorder the registry before forwarding each event.
 * Lookups, iteration, interrupt and destroy all work over this same registry.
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
     * Built when the class is first initialized; the constructor's assertion requires that this
     * happen on the main thread.
     */
    private static final MediaPlayers INSTANCE = new MediaPlayers();

    private final ArrayWithLongKey<MediaPlayer> mMediaPlayers = new ArrayWithLongKey<>();
    /**
     * Listeners are held through weak references, so a listener that nothing else references can
     * disappear; every dispatch loop skips references that have been cleared.
     */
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

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    void handleMediaPlayerCreation(@NonNull final MediaPlayer mediaPlayer) {
        // The player's uuid becomes its key, which findMediaPlayer(long) uses for lookup.
        mMediaPlayers.put(mediaPlayer.getUuid(), mediaPlayer);
        mediaPlayer.addListener(mMediaPlayerListener);
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onMediaPlayerCreated(mediaPlayer);
            }
        }
    }

    void handleMediaPlayerDestruction(@NonNull final MediaPlayer mediaPlayer) {
        // Listeners are told only when removeByItem returns this same player, so a call for a
        // player that is not registered produces no destroyed event.
        if (mMediaPlayers.removeByItem(mediaPlayer) == mediaPlayer) {
            mediaPlayer.removeListener(mMediaPlayerListener);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onMediaPlayerDestroyed(mediaPlayer);
                }
            }
        }
    }

    public MediaPlayer findMediaPlayer(final long uuid) {
        return mMediaPlayers.findItemByKey(uuid);
    }

    public MediaPlayer findMediaPlayer(final Iterator iterator) {
        // Works on an array snapshot, so the callback may create or destroy players without
        // disturbing the walk. Returns the first player for which the callback answers true, or
        // null if none does.
        for (final MediaPlayer player : mMediaPlayers.toArray(MediaPlayer[].class)) {
            if (iterator.onIteration(player)) {
                return player;
            }
        }
        return null;
    }

    public boolean hasMediaPlayerInActiveState() {
        for (int i = 0; i < mMediaPlayers.getSize(); ++i) {
            final MediaPlayer mediaPlayer = mMediaPlayers.getItemAt(i);
            if (mediaPlayer.isInActiveState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares against the raw integer state value; an empty registry gives false.
     */
    public boolean hasMediaPlayerInState(final int state) {
        for (int i = 0; i < mMediaPlayers.getSize(); ++i) {
            final MediaPlayer mediaPlayer = mMediaPlayers.getItemAt(i);
            if (mediaPlayer.getState().getState() == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops as soon as the callback returns false; like findMediaPlayer it walks a snapshot, so
     * players added or removed during the walk do not affect it.
     */
    public void iterate(final Iterator iterator) {
        for (final MediaPlayer mediaPlayer : mMediaPlayers.toArray(MediaPlayer[].class)) {
            if (!iterator.onIteration(mediaPlayer)) {
                break;
            }
        }
    }

    /*
     * All player apis have to be called on the main (UI) thread,
     * so interrupt should also be called on the main thread.
     */
    public void interrupt() {
        // Players are copied out first because interrupting one may change the registry while the
        // loop runs; walking live indices could then skip or repeat entries.
        final ArrayList<MediaPlayer> notifications = new ArrayList<>(mMediaPlayers.getSize());
        for (int i = 0; i < mMediaPlayers.getSize(); ++i) {
            notifications.add(mMediaPlayers.getItemAt(i));
        }
        for (final MediaPlayer notification : notifications) {
            notification.interrupt();
        }
    }

    /*
     * All player apis have to be called on the main (UI) thread,
     * so destroy should also be called on the main thread.
     */
    public void destroy() {
        // A copy is taken here too: if destroying a player removes it from mMediaPlayers, a walk
        // over live indices would skip the entry that moves into its slot.
        final ArrayList<MediaPlayer> notifications = new ArrayList<>(mMediaPlayers.getSize());
        for (int i = 0; i < mMediaPlayers.getSize(); ++i) {
            notifications.add(mMediaPlayers.getItemAt(i));
        }
        for (final MediaPlayer notification : notifications) {
            notification.destroy();
        }
    }

    public interface Iterator {
        boolean onIteration(@NonNull final MediaPlayer mediaPlayer);
    }

    private final MediaPlayer.Listener mMediaPlayerListener =  new MediaPlayer.Listener() {
        @Override
        public void onStateChanged(@NonNull final MediaPlayer mediaPlayer, @NonNull final MediaPlayer.State newState, @NonNull final MediaPlayer.State previousState) {
            // Reordering happens only when the state value itself changed; a change in flags or
            // extras alone just forwards the event.
            if (newState.getState() != previousState.getState()) {
                int pauseIndex = -1;
                // When the player enters a state other than 2, the first registered player whose
                // state value is 2 is looked up; when it enters state 2, its own index is used.
                // Example: with registry [A, B, C], if B moves to state 2 then pauseIndex is 1 and
                // moveItem(1, 0) is called.
                if (newState.getState() != 2) {
                    for (int i = 0; i < mMediaPlayers.getSize(); ++i) {
                        final MediaPlayer player = mMediaPlayers.getItemAt(i);
                        if (player.getState().getState() == 2) {
                            pauseIndex = i;
                            break;
                        }
                    }
                } else {
                    pauseIndex = mMediaPlayers.findIndexByItem(mediaPlayer);
                }
                // Index 0 is already first and -1 means no match, so only a positive index causes
                // a move.
                if (pauseIndex > 0) {
                    mMediaPlayers.moveItem(pauseIndex, 0);
                }
            }
            // Listeners hear about every reported change, including ones where only flags or
            // extras differ.
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onMediaPlayerStateChanged(mediaPlayer, newState, previousState);
                }
            }
        }

        @Override
        public void onIllegalStateError(@NonNull final MediaPlayer mediaPlayer) {
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onMediaPlayerIllegalStateError(mediaPlayer);
                }
            }
        }

        @Override
        public void onMetadataChanged(@NonNull final MediaPlayer mediaPlayer, @NonNull final String key) {
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onMediaPlayerMetadataChanged(mediaPlayer, key);
                }
            }
        }
    };

    public interface Listener {
        void onMediaPlayerCreated(@NonNull final MediaPlayer mediaPlayer);
        void onMediaPlayerDestroyed(@NonNull final MediaPlayer mediaPlayer);
        void onMediaPlayerStateChanged(@NonNull final MediaPlayer mediaPlayer, @NonNull final MediaPlayer.State newState, @NonNull final MediaPlayer.State previousState);
        void onMediaPlayerMetadataChanged(@NonNull final MediaPlayer mediaPlayer, @NonNull final String key);
        void onMediaPlayerIllegalStateError(@NonNull final MediaPlayer mediaPlayer);
    }
}
