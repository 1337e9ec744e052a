package com.ralsavia.paperlitcore.ui.web;

import com.ralsavia.reader.navigation.LinkHandler;

/**
 * Sets the package-private {@link UrlHandler} field of a {@link ContentWebViewClient}.
 */
public final class HandlerInjector {

    //region Class Methods
    /**
     * Injects the given {@link UrlHandler} into the given {@link ContentWebViewClient}.
     *
     * @param client an instance of {@link ContentWebViewClient}
     * @param handler an instance of {@link UrlHandler}
     */
    public static void injectUrlHandler(ContentWebViewClient client, LinkHandler handler) {
        // Shares the package so it can set the package-private field; a null handler makes the
        // client skip straight to its scheme check.
        client.urlHandler = handler;
    }
    //endregion
}
