/*
 * Completion callback with separate success and failure hooks, carrying no data.
 */
package com.ralsavia.paperlitcore.domain;

public interface DataCallback {
    void onSuccess ();
    void onFailure ();
}
