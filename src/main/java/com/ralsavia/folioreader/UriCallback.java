/*
 * Receives a resolved Uri together with its Folio content type.
 */
package com.ralsavia.folioreader;

import android.net.Uri;

public interface UriCallback  {
    void onUriResult(Uri uri, Folio.ContentType type);
}
