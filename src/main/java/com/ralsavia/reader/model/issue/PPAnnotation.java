/*
 * Holds one annotation's bounds, index, owning alignment and media details, and rewrites a
 * matching .mpv video URL to .mp4 at construction. getKind and isMedia classify the annotation by
 * ReaderUtilities URL tests, and isMedia also accepts media-type keywords. Equality compares
 * toString output, so only bounds, URL, media type and title decide it.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.Alignment;
import com.ralsavia.reader.util.ReaderUtilities;

public final class PPAnnotation {

	// Standard annotations
	final private int index;
	private boolean visible = true;
	private final Rect bounds;
	private final Alignment owner;

	// Media annotations
	private final String url;
	private final String title;
	private final String mediaType;
	private final String caption;
	private boolean interactive = false;
	private final String path;

	// prefix of the .mpv video URLs rewritten to .mp4
	final String baseUrl = "http://video.example/channel-tv/archive/";

	public PPAnnotation(Rect rect, String url, String email, String title, String mediaType, String caption, int index, boolean visible, boolean interactive, Alignment align) {
		this.bounds = rect;
		this.index = index;
		this.url = toPlayableUrl(url);
		// The email argument is stored as path, which is what hasPath tests.
		this.path = email;
		this.title = title;
		this.mediaType = mediaType;
		this.visible = visible;
		this.owner = align;
		this.caption = caption;
		this.interactive = interactive;
	}

	private String toPlayableUrl(String url) {
		boolean isMPV = url != null && url.startsWith(baseUrl) && url.endsWith(".mpv");
		if (isMPV) {
			// keeps the prefix plus the next 8 characters, then the file name with an .mp4 extension
			final String jsonResponse = url.substring(0, 48) + String.format("%s.mp4", url.substring(url.lastIndexOf("/") + 1, url.length() - 4));
			url = jsonResponse;
		}
		return url;
	}

	public Rect getBounds() {
		return bounds;
	}

	public String getUrl() {
		return url;
	}

	public boolean hasPath() {
		return !StringUtils.isEmpty(path);
	}

	public String getMediaType() {
		return mediaType;
	}

	public boolean isInteractive() {
		return interactive;
	}

	@Override
	public String toString() {
		// bounds must be non-null here, and equals depends on this method too.
		return "PPAnnotation - V='" + bounds.toString() + "' U='" + url + "' M='" + mediaType + "' T='" + title + "'";
	}

	@Override
	public boolean equals(Object other) {
		boolean equal = super.equals(other);
		if (!equal && other instanceof PPAnnotation) {
			final PPAnnotation annotation = (PPAnnotation) other;
			// Index, caption, visibility, owner and interactivity are ignored, so annotations
			// differing only in these compare equal.
			equal = annotation.toString().equals(this.toString());
		}
		return equal;
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with the toString-based equals, at the cost of putting
		// every instance in one hash bucket.
		return 1;
	}

	public int getIndex() {
		return index;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public Alignment getOwner() {
		return this.owner;
	}

	public String getCaption() {
		return caption;
	}

	/**
	 * Tests run in the order video, gallery, audio, so the first match wins, and an unmatched URL
	 * yields an empty string.
	 */
	public String getKind() {
		if (ReaderUtilities.isVideoUrl(url)) {
			return "video";
		}
		if (ReaderUtilities.isGalleryUrl(url)) {
			return "gallery";
		}

		if (ReaderUtilities.isAudioUrl(url)) {
			return "audio";
		}
		return "";
	}

	public boolean isMedia() {
		boolean hasUrl = false;
		if (this.url != null) {
			// Audio URLs are not counted here, although getKind reports them as "audio".
			hasUrl |= ReaderUtilities.isVideoUrl(url) || ReaderUtilities.isGalleryUrl(url);
		}
		boolean hasMediaType = false;

		if (this.mediaType != null) {
			// Matching is by substring, so any media type containing "video" or "gallery" counts.
			hasMediaType |= this.mediaType.contains("gallery") || this.mediaType.contains("video") || this.mediaType.contains("onlinevideo");
		}

		return hasUrl || hasMediaType;
	}

	public boolean isArticle() {
		return this.mediaType != null && this.mediaType.contains("article");
	}
}
