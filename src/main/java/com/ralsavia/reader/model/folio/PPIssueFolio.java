/*
 * Wraps a PPIssue as a folio issue that adds a folio id, a folio link and an ordered string
 * metadata map. It can be built by copying every field of an existing issue or from just an id, a
 * feature name and a featured flag. Its files path is resolved by the shared ResourceCache rather
 * than stored, and it always reports itself as locked.
 */
package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PPIssueFolio extends PPIssue {

    private String folioId;
    private FolioLink folioLink;
    private LinkedHashMap<String, String> metadata;

    public PPIssueFolio(PPIssue issue) {
        // Copies the source issue field by field through the superclass constructor; the source's
        // gallery URI must be non-null, because toString() is called on it.
        super(issue.getLastModified(), issue.getPublicationId(),
                issue.getGalleryId(), issue.getCatalogId(), issue.getName(),
                issue.getSubtitle(), issue.getDescription(),
                issue.getCoverUrl(), issue.getHtmlArchiveUrl(),
                issue.getArchiveUrl(), issue.getMetadataUrl(),
                issue.getThumbnailUrl(), issue.getPreviewUrl(),
                issue.getShareUrl(), issue.getDownloadPath(),
                issue.getGalleryUri().toString(), issue.getCategory(),
                issue.getAssetsUrl(), issue.getVariantId(),
                issue.getAssetsJson(), issue.getDateString(),
                issue.isFeatured(), issue.getPageIndexes(),
                issue.getOrderIndex(), issue.isReady(),
                issue.isFullyReady(), issue.getCoverPart(),
                issue.getEdition(), issue.getLocale(),
                issue.isBookmarkable(), issue.getSourceVersion(),
                issue.getIssueTitle(), issue.getIssueNumber(),
                issue.getSaleStatus(), issue.getPageOrder(), issue.getShareUrl());
    }

    public PPIssueFolio(String id, String featureName, Boolean featured) {

        // Builds a minimal folio from an id and feature name only; the featured flag is applied
        // after the superclass constructor has run.
        super(id, featureName);
        setFeatured(featured);
    }

    public void setFolioId(String folioId) {
        this.folioId = folioId;
    }

    public String getFolioId() {
        return folioId;
    }

    public void setFolioLink(FolioLink folioLink) {
        this.folioLink = folioLink;
    }

    public FolioLink getFolioLink() {
        return folioLink;
    }

    public void setMetadata(LinkedHashMap<String, String> metadata) {
        this.metadata = metadata;
    }

    /**
     * Returns the stored LinkedHashMap itself, so iteration keeps the order given to setMetadata;
     * it is null until setMetadata is called.
     */
    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    public String getIssueFilesPath() {

        // Passes this folio to the ResourceCache singleton, so the result depends on the cache's
        // state at call time.
        return ResourceCache.getInstance().getIssueFilesPath(this);
    }

    @Override
    public boolean isLocked() {

        // Folios report locked whatever their other fields hold.
        return true;
    }
}
