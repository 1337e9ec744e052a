/*
 * Static setters that fill the four package-private @Inject fields of an already constructed
 * ToolbarMenuBuilder. Each setter assigns exactly one field, and they can reach those fields only
 * because they share its package.
 */
package com.ralsavia.paperlitsp.toolbar;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.reader.model.UrlResolver;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;

public final class ToolbarMenuInjector {
    /**
     * This sets the resolver that addMenuItem uses to read item titles.
     */
    public static void injectUrlResolver(ToolbarMenuBuilder toolbarMenuBuilder, UrlResolver urlResolver) {
        toolbarMenuBuilder.urlResolver = urlResolver;
    }

    /**
     * This sets the loader that fetches toolbar command icons asynchronously.
     */
    public static void injectImageLoader(ToolbarMenuBuilder toolbarMenuBuilder, ImageLoader imageLoader) {
        toolbarMenuBuilder.imageLoader = imageLoader;
    }

    public static void injectConfiguration(ToolbarMenuBuilder toolbarMenuBuilder, AppConfiguration configuration) {
        toolbarMenuBuilder.configuration = configuration;
    }

    /**
     * This sets the store read to decide whether the bookmark icon gets its "-filled" suffix.
     */
    public static void injectBookmarks(ToolbarMenuBuilder toolbarMenuBuilder, FavoriteStore bookmarks) {
        toolbarMenuBuilder.bookmarks = bookmarks;
    }
}
