/*
 * Holds an ad interaction as three nullable strings, with read-only getters and value-based
 * equals, hashCode and toString, so instances with equal fields compare and hash alike.
 */
package com.ralsavia.paperlitcore.model;

import kotlin.jvm.internal.Intrinsics;

public final class HomeAdvInteraction {

    private String url;
    private String durationMs;
    private String type;

    public final String getUrl() {
        return this.url;
    }

    public final String getDurationMs() {
        return this.durationMs;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Same reference is equal at once; otherwise fields are matched with the null-safe
     * Intrinsics.areEqual, and null or any other type fails the instanceof test and returns false.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HomeAdvInteraction) {
                HomeAdvInteraction that = (HomeAdvInteraction) other;
                if (Intrinsics.areEqual(this.url, that.url) && Intrinsics.areEqual(this.durationMs, that.durationMs) && Intrinsics.areEqual(this.type, that.type)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Computes (url*31 + durationMs)*31 + type with a null field counting as 0; e.g. hashes 1, 2,
     * 3 give (31+2)*31 + 3 = 1026.
     */
    public int hashCode() {
        int result = 0;
        String value = this.url;
        int partial = (value != null ? value.hashCode() : 0) * 31;
        value = this.durationMs;
        partial = (partial + (value != null ? value.hashCode() : 0)) * 31;
        value = this.type;
        if (value != null) {
            result = value.hashCode();
        }

        result += partial;
        return result;
    }

    public String toString() {
        return "HomeAdvInteraction(url=" + this.url + ", durationMs=" + this.durationMs + ", type=" + this.type + ")";
    }
}
