package ralsavia.com.analytics.core;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * A page of an issue being read, from the given time. Two records are equal when they are
 * about the same page of the same issue.
 */
public final class IssueOpenRecord {

    private final PPIssue issue;
    private final int pageNumber;
    private final String band;
    private final long startTime;

    public IssueOpenRecord(PPIssue issue, int pageNumber, String band, long startTime) {
        this.issue = issue;
        this.pageNumber = pageNumber;
        this.band = band;
        this.startTime = startTime;
    }

    public PPIssue getIssue() {
        return issue;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /** The title or reading source given when the page was opened, if any. */
    public String getBand() {
        return band;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IssueOpenRecord)) {
            return false;
        }
        IssueOpenRecord record = (IssueOpenRecord) other;
        return pageNumber == record.pageNumber && sameIssue(issue, record.issue);
    }

    @Override
    public int hashCode() {
        String key = issue != null ? issue.getPublicationId() + "/" + issue.getGalleryId() : "";
        return key.hashCode() * 31 + pageNumber;
    }

    private static boolean sameIssue(PPIssue first, PPIssue second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return equal(first.getPublicationId(), second.getPublicationId())
                && equal(first.getGalleryId(), second.getGalleryId());
    }

    private static boolean equal(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
