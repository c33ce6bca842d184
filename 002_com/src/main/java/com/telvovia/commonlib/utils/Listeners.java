package com.telvovia.commonlib.utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List of weakly held listeners. It is copy-on-write, so a listener may add or remove listeners
 * while the list is being walked; the walk sees the list as it was when it started.
 */
public class Listeners<T> extends CopyOnWriteArrayList<T> {

    public Listeners() {
        super();
    }

    /**
     * Adds the listener once: a listener already in the list is not added again. Entries whose
     * listener has been collected are dropped on the way. A null listener is ignored.
     */
    public static <L> void addWeakListener(final L listener, final Listeners<WeakReference<L>> listeners) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            removeUnreachableListeners(listeners);
            for (final WeakReference<L> ref : listeners) {
                if (ref.get() == listener) {
                    return;
                }
            }
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes every entry of the listener, together with entries whose listener has been
     * collected.
     */
    public static <L> void removeWeakListener(final L listener, final Listeners<WeakReference<L>> listeners) {
        synchronized (listeners) {
            for (final WeakReference<L> ref : listeners) {
                final L item = ref.get();
                if (item == null || item == listener) {
                    listeners.remove(ref);
                }
            }
        }
    }

    /** Drops the entries whose listener has been collected. */
    public static <L> void removeUnreachableListeners(final Listeners<WeakReference<L>> listeners) {
        synchronized (listeners) {
            for (final WeakReference<L> ref : listeners) {
                if (ref.get() == null) {
                    listeners.remove(ref);
                }
            }
        }
    }
}
