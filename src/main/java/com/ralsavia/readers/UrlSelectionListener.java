/*
 * Callback interface that passes a selected URL and two flags to implementers.
 */
package com.ralsavia.readers;

public interface UrlSelectionListener {
    void onUrlSelected(String url, boolean updatePosition, boolean update);
}
