/*
 * Holds two flags for one restore type, both false until set: whether it finished and whether it
 * succeeded. Nothing here links them, and setting success does not set done.
 */
package com.ralsavia.billing.restore;

/**
 * State of one restore type while a restore runs.
 */
public final class RestoreStatus {

    private boolean done;
    private boolean success;

    public final boolean isDone() {
        return this.done;
    }

    public final void setDone(boolean done) {
        this.done = done;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }
}
