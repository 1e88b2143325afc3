package com.quasavio.taksojuht.ee.event;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribers of one event bus. A listener is added once; each send reaches a snapshot of
 * them, so a listener may unsubscribe while it is being told.
 */
public final class Listeners<L> {

    public interface Event<L> {
        void sendTo(L listener);
    }

    private final List<L> listeners = new ArrayList<>();

    public synchronized void add(L listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void remove(L listener) {
        listeners.remove(listener);
    }

    public void send(Event<L> event) {
        final List<L> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (L listener : targets) event.sendTo(listener);
    }
}
