/*
 * Static helpers that assign a StorageManager and the current IssueTask directly to the
 * non-private fields of a given ResourceCache.
 */
package com.ralsavia.reader.util.cache;

import com.ralsavia.paperlitcore.storage.StorageManager;
import com.ralsavia.reader.model.issue.IssueTask;

public final class CacheManagerAccessors {

    public static void setStorage(final ResourceCache cache, final StorageManager storage) {
        cache.storage = storage;
    }

    public static void setCurrentIssue(final ResourceCache cache, final IssueTask issueTask) {
        cache.issueTask = issueTask;
    }
}
