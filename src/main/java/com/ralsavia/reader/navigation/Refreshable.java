package com.ralsavia.reader.navigation;

/**
 * Allows refresh request from any component that implements this interface.
 */
public interface Refreshable {

    /**
     * Refreshes component data.
     */
    void refresh();

}
