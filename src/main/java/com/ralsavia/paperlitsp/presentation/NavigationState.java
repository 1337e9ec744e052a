/*
 * Tracks which expected fragments have reported ready and calls a callback once all of them have.
 * Identifiers reported before start() are buffered and replayed when start() runs. The list passed
 * to start() is kept, not copied, and each matched identifier is removed from it, so the caller's
 * list shrinks as fragments report. reset() empties that list and drops the callback, so any later
 * report is ignored.
 */
package com.ralsavia.paperlitsp.presentation;

import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public final class NavigationState {

    // Identifiers reported before start() was called; replayed once the expected list is known.
    private List<String> earlyIdentifiers = (List<String>) new ArrayList();
    /**
     * Number of distinct expected identifiers reported since the last start(); compared against
     * totalCount.
     */
    private int readyCount;
    /**
     * Size of the expected list at start(), before any identifiers are removed from it.
     */
    private int totalCount;

    private List<String> pendingIdentifiers;
    private Callback callback;

    public final void start(ArrayList<String> fragmentsIdentifiers, Callback fragmentsReadyCallback) {
        this.pendingIdentifiers = (List<String>) fragmentsIdentifiers;
        this.totalCount = fragmentsIdentifiers.size();
        this.readyCount = 0;
        callback = fragmentsReadyCallback;
        // Runs after the callback is set, so replayed identifiers can trigger onAllReady right
        // away.
        flushEarly();
    }

    private void flushEarly() {
        for (String entry : earlyIdentifiers) {
            onFragmentReady(entry);
        }
    }

    public final void onFragmentReady(String fragmentId) {
        List<String> tmp = pendingIdentifiers;
        if (tmp == null) {
            earlyIdentifiers.add(fragmentId);
            return;
        }

        // remove() returns false for unknown or already-counted identifiers, so duplicates never
        // count twice. Example: start with [a, b], then report a, a, b; readyCount goes 1, 1, 2
        // and the callback fires once, on b.
        if (tmp.remove(fragmentId)) {
            Logger.debug("FragmentsReadyChecker.onFragmentReady() with identifier " + fragmentId);
            readyCount++;
            checkAllReady();
        }
    }

    private void checkAllReady() {
        Logger.debug("FragmentsReadyChecker.checkAllReady() with count " + readyCount);
        // With an empty expected list nothing is ever removed, so this check is never reached and
        // the callback never fires.
        if (readyCount == totalCount) {
            Logger.debug("FragmentsReadyChecker.onAllFragmentsReady() on " + (callback != null ? callback.getClass() : null) + " with count " + readyCount);

            Callback tmp = callback;
            if (tmp != null) {
                tmp.onAllReady();
            }
        }
    }

    /**
     * readyCount and totalCount are left as they are; only the pending list and callback are
     * cleared.
     */
    public final void reset() {
        List<String> tmp = pendingIdentifiers;
        if (tmp != null) {
            tmp.clear();
        }
        callback = null;
    }

    public interface Callback {
        void onAllReady();
    }
}
