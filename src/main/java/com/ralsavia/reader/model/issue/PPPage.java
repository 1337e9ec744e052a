/*
 * Models one page of an issue: its number, section tag and bounds, plus annotation lists that
 * callers fill and prune. Search, highlight and note annotations are built with fixed arguments,
 * and removal works by building an equal annotation and letting ArrayList.remove match it by
 * equals. Parcelling carries only the tag, number and bounds, so PPIssue's Parcel constructor sets
 * the issue link back afterward.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.model.Alignment;

import java.util.ArrayList;
import java.util.List;

public final class PPPage implements Parcelable {

    private PPIssue issue;
    private final int pageNumber;
    private final String tag;
    private final Rect bounds;

    /**
     * Public and changed in place by the add, remove and trim methods below.
     */
    public final ArrayList<PPAnnotation> annotations = new ArrayList<PPAnnotation>();
    private final ArrayList<PPAnnotation> derivedAnnotations = new ArrayList<PPAnnotation>();

    public ArrayList<PPAnnotation> getAnnotations() {
        return annotations;
    }

    public ArrayList<PPAnnotation> getDerivedAnnotations() {
        return derivedAnnotations;
    }

    public PPPage(PPIssue issue, int pageInternalNumber, Rect pageBounds, String sectionId) {
        // Guava's checkNotNull throws NullPointerException for a null issue or null bounds;
        // sectionId may be null.
        com.google.common.base.Preconditions.checkNotNull(issue);
        com.google.common.base.Preconditions.checkNotNull(pageBounds);

        this.issue = issue;
        pageNumber = pageInternalNumber;
        bounds = pageBounds;
        tag = sectionId;
    }

    public PPIssue getIssue() {
        return issue;
    }

    public void setIssue(PPIssue issue) {
        this.issue = issue;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public Rect getBounds() {
        return bounds;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(55);
        builder.append("PPPage I='").append(pageNumber).append("' B='");
        builder.append(bounds.toString()).append("' S='").append(tag).append("'");

        return builder.toString();
    }

    /**
     * Removes the last maxRightLayers annotations. For example, with 5 annotations and
     * maxRightLayers 2, indexes 4 and 3 are removed and 3 remain. A value of 0 or less removes
     * nothing.
     */
    public void trimAnnotations(int maxRightLayers) {
        int c = annotations.size() - 1, sub = annotations.size() - maxRightLayers - 1;
        while (c > sub) {
            annotations.remove(c);
            c--;
        }
    }

    public void addAnnotations(ArrayList<PPAnnotation> annots) {
        annotations.addAll(annots);
    }

    /**
     * Adds a search annotation for the specified bounds
     */
    public void addSearchAnnotation(Rect thisSearchBounds) {
        // Search markers use media type "search", which removeSearchAnnotations looks for.
        PPAnnotation searchAnnotation = new PPAnnotation(thisSearchBounds, null, null, null, "search", null, 1,
                true, false, Alignment.CENTER);
        annotations.add(searchAnnotation);
    }

    public void addHighlight(Rect bounds) {
        annotations.add(new PPAnnotation(bounds, null, null, null, "highlight", null, 1, true, false, Alignment.CENTER));
    }

    public void addNote(Rect bounds, String mediaType) {
        // A note's URL and title are both "PPNOTE:" plus the media type, so removeNote can rebuild
        // an equal annotation.
        annotations.add(new PPAnnotation(bounds, "PPNOTE:" + mediaType, "PPNOTE:" + mediaType, null, "note", "", 1,
                true, false, Alignment.CENTER));
    }

    public void removeNote(Rect bounds, String mediaType) {
        // Removes the first annotation equal to one built with the same arguments as addNote, and
        // does nothing if none matches.
        annotations.remove(new PPAnnotation(bounds, "PPNOTE:" + mediaType, "PPNOTE:" + mediaType, null, "note", "", 1,
                true, false, Alignment.CENTER));
    }

    public void removeSearchAnnotations() {
        if (annotations == null) {
            return;
        }

        List<PPAnnotation> keptAnnotations = new ArrayList<PPAnnotation>();

        // Collects every annotation whose media type is "search", despite the list's name, and
        // then removes them all.
        for (PPAnnotation pp : annotations) {
            if (pp.getMediaType().equals("search")) {
                keptAnnotations.add(pp);
            }
        }

        annotations.removeAll(keptAnnotations);
    }

    public void removeHighlights(ArrayList<Rect> highlightRects) {
        if (annotations == null) {
            return;
        }

        for (Rect rect : highlightRects) {
            // Each rect removes at most one highlight equal to one built as in addHighlight.
            annotations.remove(new PPAnnotation(rect, null, null, null, "highlight", null, 1, true, false, Alignment.CENTER));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Bounds are written bottom, left, top, right, the order the Parcel constructor reads
        // them.
        dest.writeString(tag);
        dest.writeInt(pageNumber);
        dest.writeInt(bounds.bottom);
        dest.writeInt(bounds.left);
        dest.writeInt(bounds.top);
        dest.writeInt(bounds.right);
    }

    public static final Parcelable.Creator<PPPage> CREATOR = new Parcelable.Creator<PPPage>() {

        public PPPage[] readPageArray(int size) {
            return new PPPage[size];
        }

        public PPPage readPage(Parcel parcel) {
            return new PPPage(parcel);
        }

        @Override
        public PPPage createFromParcel(Parcel parcel) {
            return readPage(parcel);
        }

        @Override
        public PPPage[] newArray(int size) {
            return readPageArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Restores only the tag, number and bounds. The issue stays null until set, and both
     * annotation lists start empty.
     */
    public PPPage(Parcel parcel) {
        tag = parcel.readString();

        pageNumber = parcel.readInt();

        bounds = new Rect();
        bounds.bottom = parcel.readInt();
        bounds.left = parcel.readInt();
        bounds.top = parcel.readInt();
        bounds.right = parcel.readInt();
    }

}
