/*
 * Immutable record of an ad shown from a start time. Equality and hash use only category and
 * message, so two showings of the same ad at different times compare equal; either field may be
 * null.
 */
package ralsavia.com.analytics.core;

/**
 * An ad on screen from the given time. Two records are equal when they have the same
 * category and message.
 */
public final class AdViewRecord {

    private final String category;
    private final String message;
    private final long startTime;

    public AdViewRecord(String category, String message, long startTime) {
        this.category = category;
        this.message = message;
        this.startTime = startTime;
    }

    public String getCategory() {
        return category;
    }

    public String getMessage() {
        return message;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdViewRecord)) {
            return false;
        }
        AdViewRecord record = (AdViewRecord) other;
        return equal(category, record.category) && equal(message, record.message);
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with 31, a null field giving 0. This matches equals by
        // ignoring startTime.
        return (category != null ? category.hashCode() : 0) * 31 + (message != null ? message.hashCode() : 0);
    }

    private static boolean equal(String first, String second) {
        // Null-safe comparison: two nulls are equal, and null never equals a string.
        return first == null ? second == null : first.equals(second);
    }
}
