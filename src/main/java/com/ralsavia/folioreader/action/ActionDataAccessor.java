/*
 * Static helper that sets the executor an ActionData instance uses.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.reader.concurrent.executor.RestartingExecutor;

public final class ActionDataAccessor {

    public static void setExecutor(ActionData data, RestartingExecutor executor) {
        data.executor = executor;
    }
}
