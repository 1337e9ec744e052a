/*
 * Lets web views load files from the app's internal files directory over an https address. The
 * asset loader maps "/public/" paths on that host to the files directory. rewriteUrl turns file
 * urls under that directory into matching PUBLIC_URL addresses the loader can serve.
 */
package com.ralsavia.reader.util;

import android.content.Context;

import androidx.webkit.WebViewAssetLoader;

import java.io.File;

public class LocalAssetResolver implements AssetResolver {

    /** The address the files folder is served from to the web views. */
    public static final String PUBLIC_URL = "https://appassets.androidplatform.net/public";

    private Context context;
    private WebViewAssetLoader assetLoader;

    public LocalAssetResolver(Context context) {
        this.context = context;

        // Appending "" turns the File into its path string.
        File privatePublicAssetsDir = new File(context.getFilesDir() + "");
        assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler(
                        "/public/",
                        new WebViewAssetLoader.InternalStoragePathHandler(context, privatePublicAssetsDir)
                )
                .build();
    }

    public WebViewAssetLoader getAssetLoader() {
        return assetLoader;
    }

    public String rewriteUrl(String url) {
        String filesDir = "file://" + new File(context.getFilesDir() + "").getAbsoluteFile().toString();
        return url.replace(filesDir, PUBLIC_URL);
    }
}
