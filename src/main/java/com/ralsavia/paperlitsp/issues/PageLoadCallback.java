/*
 * Declares a callback that requests a page by integer id, optionally forced.
 */
package com.ralsavia.paperlitsp.issues;

interface PageLoadCallback {
    void loadPage(int pageId, boolean forced);
}
