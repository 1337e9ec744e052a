/*
 * Lists the column names for a stored issue, adding to the standard _id and _count names inherited
 * from BaseColumns.
 */
package com.ralsavia.reader.model.archive;

import android.provider.BaseColumns;

public interface IssueColumns extends BaseColumns {
    /**
     * Holds twenty-one names and leaves out _id; when passed as a query projection, cursor column
     * indexes follow this order.
     */
    public static final String[] issueColumns = { "publicationName",
            "issueName",
            "issueId",
            "publicationId",
            "aspectRatio",
            "issueDownloadDate",
            "issueType",
            "metadataUrl",
            "publishedOn",
            "issuePreview",
            "metadataModifiedOn",
            "thumbnailsUrl",
            "tableOfContentsUrl",
            "previewPages",
            "productId",
            "storeProductId",
            "uniqueId",
            "assetsJson",
            "unlockingTags",
            "coverUrl",
            "readDate" };
}
