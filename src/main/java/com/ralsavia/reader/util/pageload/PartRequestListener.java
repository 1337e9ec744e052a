/*
 * Cache callback that restarts issue-part preloading on its PdfCache owner after each result,
 * passing true on success and false on an exception.
 */
package com.ralsavia.reader.util.pageload;

import com.ralsavia.reader.util.cache.CacheCallback;

class PartRequestListener extends CacheCallback {
    private final PdfCache owner;

    public PartRequestListener( PdfCache owner ) {
        this.owner = owner;
    }
    @Override
    public void onSuccess( String result ) {
        owner.preloadIssueParts(true);
    }
    @Override
    public void onException( Exception e ) {
        owner.preloadIssueParts(false);
    }
}
