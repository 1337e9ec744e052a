/*
 * Hands events to listeners through one shared instance. register and unregister edit a listener
 * list kept per event class. dispatch finds the list for the event's runtime class and has the
 * event call onEvent on each listener. Every list comes from getListeners, which creates it on
 * first use.
 */
package com.ad4screen.sdk.dispatch;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners per event type and hands each dispatched event to them.
 */
public final class EventDispatcher {

    private final HashMap<Class, CopyOnWriteArrayList> listenersByType = new HashMap<Class, CopyOnWriteArrayList>();

    private static EventDispatcher instance;

    private EventDispatcher() {

    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public <L> void register(Class<? extends Listener<L>> type, L listener) {
        // The contains check and the add run under the list's lock, so a listener registered twice
        // is kept only once.
        CopyOnWriteArrayList<L> l = getListeners(type);
        synchronized (l) {
            if (!l.contains(listener)) {
                l.add(listener);
            }
        }
    }

    public <L> void unregister(Class<? extends Listener<L>> type, L listener) {
        CopyOnWriteArrayList<L> l = getListeners(type);
        synchronized (l) {
            l.remove(listener);
        }
    }

    public void clear() {
        listenersByType.clear();
    }

    public <L> void dispatch(Listener<L> event) {
        // Lookup uses the exact runtime class, so listeners registered under a supertype are not
        // reached; an unknown type stores an empty list.
        CopyOnWriteArrayList<L> l = getListeners((Class<? extends Listener<L>>) event.getClass());

        // Iteration runs over a copy-on-write snapshot, so listeners changed during dispatch take
        // effect next time.
        for (L listener : l) {
            event.onEvent(listener);
        }
    }

    @SuppressWarnings("unchecked")
    private <L> CopyOnWriteArrayList<L> getListeners(Class<? extends Listener<L>> type) {
        synchronized (listenersByType) {
            CopyOnWriteArrayList<L> l = listenersByType.get(type);
            if (l != null) {
                return l;
            }

            l = new CopyOnWriteArrayList<L>();
            listenersByType.put(type, l);
            return l;
        }
    }

    public static interface Listener<L> {
        void onEvent(L listener);
    }
}
