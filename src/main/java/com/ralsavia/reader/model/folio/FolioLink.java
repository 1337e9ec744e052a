/*
 * Immutable pairing of an integer index with a URI parsed once from its string form at
 * construction.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;

public class FolioLink {

    private final int index;
    private final Uri uri;

    public FolioLink(int index, String uri) {
        this.index = index;
        this.uri = Uri.parse(uri);
    }

    public int getIndex() {
        return index;
    }

    public Uri getUri() {
        return uri;
    }

}
