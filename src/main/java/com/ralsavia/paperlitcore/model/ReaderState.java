/*
 * Process-wide state holder: getInstance lazily creates one shared object, whose constructor calls
 * reset so every field starts at its default. Callers then replace the two flags, the sync string
 * and the three maps through setters, and can call reset again later to return to the defaults.
 */
package com.ralsavia.paperlitcore.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton holding the application's current state during runtime.
 */
public class ReaderState {
    private static ReaderState instance;

    private boolean flagFirst;
    private boolean flagSecond;

    private String lastSync;
    private Map<String, Sentinel> sentinels;
    private Map<String, Banner> banners;
    private Map<String, Tag> tags;

    public static ReaderState getInstance() {
        if (instance == null) {
            // The lock is taken only while instance is null, so later calls skip synchronization;
            // the second check stops two threads that both saw null from each creating an object.
            synchronized (ReaderState.class) {
                if (instance == null) {
                    instance = new ReaderState();
                }
            }
        }
        return instance;
    }

    private ReaderState() {
        reset();
    }

    /**
     * Initializes state with safe values.
     */
    public void reset() {
        flagFirst = false;
        flagSecond = false;
        // Collections.emptyMap is immutable, so callers must set a new map rather than put entries
        // into the one returned after reset.
        sentinels = Collections.emptyMap();
        banners = Collections.emptyMap();
        tags = Collections.emptyMap();
        lastSync = "01-01-1970 00:00:00";
    }

    public void setLastSync(String sync) {
        lastSync = sync;
    }

    public void setFlagFirst(boolean state) {
        flagFirst = state;
    }

    public boolean isFlagFirst() {
        return flagFirst;
    }

    public void setFlagSecond(boolean state) {
        flagSecond = state;
    }

    public boolean isFlagSecond() {
        return flagSecond;
    }

    public void setSentinels(Map<String, Sentinel> sentinels) {
        this.sentinels = sentinels;
    }

    public Map<String, Sentinel> getSentinels() {
        return sentinels;
    }

    public void setBanners(Map<String, Banner> banners) {
        this.banners = banners;
    }

    public Map<String, Banner> getBanners() {
        return banners;
    }

    public void setTags(HashMap<String, Tag> tags) {
        this.tags = tags;
    }

    public Map<String, Tag> getTags() {
        return tags;
    }
}
