/*
 * Holds an article interaction as four nullable strings with getters and value-based equals,
 * hashCode and toString, so instances with equal fields work alike as map keys or set members.
 */
package com.ralsavia.paperlitcore.model;

import kotlin.jvm.internal.Intrinsics;

public final class HomeArticleInteraction {

    private String title;
    private String url;
    private String eventName;
    private String publicationName;

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getEventName() {
        return this.eventName;
    }

    public final String getPublicationName() {
        return this.publicationName;
    }

    /**
     * Same reference is equal at once; otherwise all four fields must match by the null-safe
     * Intrinsics.areEqual, and null or another type fails the instanceof test.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HomeArticleInteraction) {
                HomeArticleInteraction that = (HomeArticleInteraction) other;
                if (Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.url, that.url) && Intrinsics.areEqual(this.eventName, that.eventName) && Intrinsics.areEqual(this.publicationName, that.publicationName)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds title, url and eventName into partial, multiplying by 31 after each, then adds
     * publicationName's hash; nulls count as 0, so hashes 1, 2, 3, 4 give ((31+2)*31+3)*31+4 =
     * 31810.
     */
    public int hashCode() {
        int result = 0;
        String value = this.title;
        int partial = (value != null ? value.hashCode() : 0) * 31;
        value = this.url;
        partial = (partial + (value != null ? value.hashCode() : 0)) * 31;
        value = this.eventName;
        partial = (partial + (value != null ? value.hashCode() : 0)) * 31;
        value = this.publicationName;
        if (value != null) {
            result = value.hashCode();
        }

        result += partial;
        return result;
    }

    public String toString() {
        return "HomeArticleInteraction(title=" + this.title + ", url=" + this.url + ", eventName=" + this.eventName + ", publicationName=" + this.publicationName + ")";
    }
}
