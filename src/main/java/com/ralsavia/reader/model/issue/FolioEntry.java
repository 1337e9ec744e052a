/*
 * Holds one folio rendition's fields exactly as given. It orders renditions by their numeric
 * narrow dimension, then their wide dimension, so sorting a list puts the smallest-screen
 * rendition first.
 */
package com.ralsavia.reader.model.issue;

/**
 * One rendition of a folio issue in the issue feed: its url, the viewer version it needs and
 * the screen size it was made for. Entries sort from the smallest screen up.
 */
public class FolioEntry implements Comparable<FolioEntry> {

    private final String url;
    private final String targetViewer;
    private final String narrowDimension;
    private final String wideDimension;
    private final String description;
    private final String length;

    public FolioEntry(String url, String targetViewer, String narrowDimension, String wideDimension,
                      String description, String length) {
        this.url = url;
        this.targetViewer = targetViewer;
        this.narrowDimension = narrowDimension;
        this.wideDimension = wideDimension;
        this.description = description;
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetViewer() {
        return targetViewer;
    }

    public String getNarrowDimension() {
        return narrowDimension;
    }

    public String getWideDimension() {
        return wideDimension;
    }

    public String getDescription() {
        return description;
    }

    public String getLength() {
        return length;
    }

    @Override
    public int compareTo(FolioEntry other) {
        // For example, 768 by 1024 sorts before 1536 by 2048; when the narrow sides are equal, the
        // wide sides decide.
        int byNarrow = Integer.compare(dimension(narrowDimension), dimension(other.narrowDimension));
        return byNarrow != 0 ? byNarrow : Integer.compare(dimension(wideDimension), dimension(other.wideDimension));
    }

    /**
     * A null, blank or non-numeric dimension counts as 0, so such an entry sorts before any entry
     * with a positive size; " 768 " parses as 768 after trimming.
     */
    private static int dimension(String value) {
        try {
            return value != null ? Integer.parseInt(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
