/*
 * Assigns the given IssueLookupInteractor to the loader's urlService field, supplying that
 * dependency from outside the loader.
 */
package com.ralsavia.paperlitsp.drawable;

import com.ralsavia.paperlitsp.issues.IssueLookupInteractor;

public final class ApiUrlLoaderInjector {
    public static void setUrlService(final ApiUrlLoader param, IssueLookupInteractor urlService) {
        param.urlService = urlService;
    }
}
