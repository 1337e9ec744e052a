package ralsavia.com.analytics;

/**
 * An event tracked before the trackers were started, sent once they are.
 */
final class PendingEvent {

    private final String name;
    private final String value;

    PendingEvent(String name, String value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return name;
    }

    String getValue() {
        return value;
    }
}
