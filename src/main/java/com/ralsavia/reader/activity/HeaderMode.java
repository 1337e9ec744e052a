package com.ralsavia.reader.activity;

/**
 * How a reader shows its toolbar: always on top (topfixed) or on top and hidden while reading
 * (topautohide), from the configuration key ui-toolbar-style-&lt;reader&gt;.
 */
public enum HeaderMode {
    TOPFIXED("topfixed"),
    TOPAUTOHIDE("topautohide");

    private final String value;

    HeaderMode(String value) {
        this.value = value;
    }

    /**
     * @return the mode of a configuration value; TOPAUTOHIDE for an unknown value
     */
    public static HeaderMode fromValue(String value) {
        for (HeaderMode mode : values()) {
            if (mode.value.equalsIgnoreCase(value == null ? "" : value.trim())) {
                return mode;
            }
        }
        return TOPAUTOHIDE;
    }
}
