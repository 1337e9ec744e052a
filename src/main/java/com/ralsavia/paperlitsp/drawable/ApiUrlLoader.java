package com.ralsavia.paperlitsp.drawable;

import com.ralsavia.paperlitsp.issues.IssueLookupInteractor;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;

/**
 * Helper to look up the URL of a cached resource, given its ID.
 */
public class ApiUrlLoader implements IssueLookupInteractor.LookupCallback {
    private String cacheKey;
    private UrlCallback callback;
    IssueLookupInteractor urlService;
    public ApiUrlLoader(String cacheKey, UrlCallback callback) {
        this.cacheKey = cacheKey;
        this.callback = callback;
        ComponentInjector.inject(this);
    }

    public void fetch() { urlService.lookup(cacheKey, this); }

    @Override
    public void onFound(String cacheValue) { callback.onUrlResolved(cacheKey, cacheValue); }

    /** Callback to be invoked when the URL has been looked up. */
    interface UrlCallback { void onUrlResolved(final String id, final String url); }
}
