package com.ralsavia.reader.model;

/**
 * Callback notified when the configuration is available.
 */
public interface LoadCallback {

    /**
     * The configuration is available.
     *
     * @param config the loaded configuration.
     */
    void onLoaded(PPConfiguration config);
}
