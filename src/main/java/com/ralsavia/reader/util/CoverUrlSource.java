/*
 * Contract for building a cover image URL from publication, issue, variant and size.
 */
package com.ralsavia.reader.util;

import androidx.annotation.Nullable;

public interface CoverUrlSource {
    String getCoverUrl(@Nullable String uniqueId, int variantId, String publicationId, String issueId, String size);
}
