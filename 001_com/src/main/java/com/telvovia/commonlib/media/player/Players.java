/*
 * Main-thread singleton registry of live players, keyed by uuid. A player enters through
 * handleMediaPlayerCreation, which also subscribes the registry's own PlayerListener and
 * PlayerFrameListener to it, and leaves through handleMediaPlayerDestruction, which unsubscribes
 * them. Those internal listeners forward every event to Listener and FrameListener objects held by
 * WeakReference, so a collected listener is simply skipped. The internal state listener also keeps
 * the list order, and the bulk interrupt and destroy calls act on a copy of the list.
 */
package com.telvovia.commonlib.media.player;

import android.media.Image;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.ArrayWithLongKey;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps track of created and not yet destroyed players.
 * A player that starts playing is moved to the front of the list.
 */

public class Players {

    /**
     * Created eagerly when the class loads. The constructor asserts the main thread, so the class
     * must first be touched there.
     */
    private final static Players INSTANCE = new Players();

    /**
     * Only asserts the thread; the registry itself uses no synchronization.
     */
    public static @NonNull Players getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public interface Listener {
        void onMediaPlayerCreated(@NonNull Player player);
        void onMediaPlayerDestroyed(@NonNull Player player);
        void onMediaPlayerStateChanged(@NonNull Player player, @NonNull PlayerState state, @NonNull PlayerState previousState);
        void onMediaPlayerMetadataChanged(@NonNull Player player, @NonNull String key);
        void onMediaPlayerIllegalStateError(@NonNull Player player);
    }

    public interface FrameListener {
        void onMediaPlayerFrameUpdated(@NonNull Player player, @NonNull Image image);
    }

    /**
     * Callback for findMediaPlayer and iterate. Its true means found and stop in findMediaPlayer,
     * but continue in iterate.
     */
    public interface Iterator {
        boolean onIteration(@NonNull Player player);
    }

    private final ArrayWithLongKey<Player> mPlayers = new ArrayWithLongKey<>();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private final Listeners<WeakReference<FrameListener>> mFrameListeners = new Listeners<>();

    private Players() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        mPlayers.setIsKeyIndexingEnabled(true);
    }

    public void addListener(Listener listener) { Listeners.addWeakListener(listener, mListeners); }
    public void removeListener(Listener listener) { Listeners.removeWeakListener(listener, mListeners); }

    public void addFrameListener(FrameListener listener) { Listeners.addWeakListener(listener, mFrameListeners); }
    public void removeFrameListener(FrameListener listener) { Listeners.removeWeakListener(listener, mFrameListeners); }

    /**
     * Listeners are called only after the player is stored, so they can already find it through
     * findMediaPlayer.
     */
    void handleMediaPlayerCreation(@NonNull Player player) {
        mPlayers.put(player.getUuid(), player);
        player.addListener(mPlayerListener);
        player.addFrameListener(mPlayerFrameListener);

        for (final WeakReference<Listener> listenerRef: mListeners) {
            final Listener listener = listenerRef.get();
            if (null != listener) {
                listener.onMediaPlayerCreated(player);
            }
        }
    }

    void handleMediaPlayerDestruction(@NonNull Player player) {
        // Unsubscribing and the destroyed callbacks run only when removeByItem hands back this
        // same player.
        if (mPlayers.removeByItem(player) == player) {
            player.removeListener(mPlayerListener);
            player.removeFrameListener(mPlayerFrameListener);

            for (final WeakReference<Listener> listenerRef: mListeners) {
                final Listener listener = listenerRef.get();
                if (null != listener) {
                    listener.onMediaPlayerDestroyed(player);
                }
            }
        }
    }

    public Player findMediaPlayer(long playerUuid) {
        return mPlayers.findItemByKey(playerUuid);
    }

    /**
     * Walks a snapshot array, so the callback may add or remove players. Returns the first player
     * the callback accepts, or null, which is also the result for an empty registry.
     */
    public Player findMediaPlayer(Iterator iterator) {
        Player foundPlayer = null;
        for (Player player: mPlayers.toArray(Player[].class)) {
            if (iterator.onIteration(player)) {
                foundPlayer = player;
                break;
            }
        }
        return foundPlayer;
    }

    /**
     * Both hasMediaPlayer checks index the live list, stop at the first match and return false
     * when no players are registered.
     */
    public boolean hasMediaPlayerInActiveState() {
        for (int i = 0; i < mPlayers.getSize(); ++i) {
            final Player player = mPlayers.getItemAt(i);
            if (player.isInActiveState()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMediaPlayerInState(int state) {
        for (int i = 0; i < mPlayers.getSize(); ++i) {
            final Player player = mPlayers.getItemAt(i);
            if (player.getState().getState() == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks a snapshot array, so a player removed during the walk is still visited. Stops as soon
     * as the callback returns false.
     */
    public void iterate(Iterator iterator) {
        for (Player player: mPlayers.toArray(Player[].class)) {
            if (!iterator.onIteration(player)) {
                break;
            }
        }
    }

    public void interrupt() {
        // Copied first, so the loop is unaffected if interrupting a player removes it from
        // mPlayers.
        final ArrayList<Player> players = new ArrayList<>(mPlayers.getSize());
        for (int i = 0; i < mPlayers.getSize(); ++i) {
            players.add(mPlayers.getItemAt(i));
        }

        for (final Player player: players) {
            player.interrupt();
        }
    }

    /**
     * stateFlags is passed to each player's destroy; the list is copied first for the same reason
     * as in interrupt.
     */
    public void destroy(int stateFlags) {
        final ArrayList<Player> players = new ArrayList<>(mPlayers.getSize());
        for (int i = 0; i < mPlayers.getSize(); ++i) {
            players.add(mPlayers.getItemAt(i));
        }

        for (final Player player: players) {
            player.destroy(stateFlags);
        }
    }

    /**
     * Subscribed to every registered player; it reorders the list and fans events out to the
     * registry's listeners.
     */
    private final PlayerListener mPlayerListener = new PlayerListener() {
        @Override
        public void onStateChanged(@NonNull Player player, @NonNull PlayerState state, @NonNull PlayerState previousState) {
            // Reordering runs only when the main state changes; a change of flags alone just
            // notifies. An index of -1, with none playing, or 0, already first, leaves the order
            // alone.
            if (state.getState() != previousState.getState()) {
                int index = -1;
                if (state.getState() != PlayerState.STATE_PLAYING) {
                    // When a player stops playing, the first entry that reads PLAYING moves to the
                    // front. With [A, B], where A now reads PAUSED and B plays, B moves from index
                    // 1 to 0.
                    for (int i = 0; i < mPlayers.getSize(); ++i) {
                        final Player p = mPlayers.getItemAt(i);
                        if (p.getState().getState() == PlayerState.STATE_PLAYING) {
                            index = i;
                            break;
                        }
                    }
                } else {
                    // For example, with [A, B] and B starting to play, the index is 1, so the list
                    // becomes [B, A].
                    index = mPlayers.findIndexByItem(player);
                }

                if (index > 0) {
                    mPlayers.moveItem(index, 0);
                }
            }

            // Listeners are told after any reordering, so they see the new order.
            for (final WeakReference<Listener> listenerRef: mListeners) {
                final Listener listener = listenerRef.get();
                if (null != listener) {
                    listener.onMediaPlayerStateChanged(player, state, previousState);
                }
            }
        }

        @Override
        public void onIllegalStateError(@NonNull Player player) {
            for (final WeakReference<Listener> listenerRef: mListeners) {
                final Listener listener = listenerRef.get();
                if (null != listener) {
                    listener.onMediaPlayerIllegalStateError(player);
                }
            }
        }

        @Override
        public void onMetadataChanged(@NonNull Player player, @NonNull String key) {
            for (final WeakReference<Listener> listenerRef: mListeners) {
                final Listener listener = listenerRef.get();
                if (null != listener) {
                    listener.onMediaPlayerMetadataChanged(player, key);
                }
            }
        }
    };

    private final PlayerFrameListener mPlayerFrameListener = new PlayerFrameListener() {
        @Override
        public void onFrameUpdated(@NonNull Player player, @NonNull Image image) {
            // Forwards each frame to every FrameListener that is still reachable.
            for (final WeakReference<FrameListener> listenerRef: mFrameListeners) {
                final FrameListener listener = listenerRef.get();
                if (null != listener) {
                    listener.onMediaPlayerFrameUpdated(player, image);
                }
            }
        }
    };
}
