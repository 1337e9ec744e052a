/*
 * Callback interface that receives one URI string when something completes.
 */
package com.ralsavia.reader.model.folio;

public interface FolioCallback {

    void onComplete(String uri);
}
