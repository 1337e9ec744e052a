/*
 * Resolves a URL setting in two steps: it reads a value from a PPConfiguration by the lite and key
 * pair, then treats that value as the name of a string resource in the app's own package.
 */
package com.ralsavia.paperlitsp.internal.liveconfig;

import android.content.Context;

import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.UrlResolver;

public class ResourceStringProvider implements UrlResolver {
    private Context context;

    public ResourceStringProvider(Context context) {
        this.context = context;
    }

    @Override
    public String resolveUrl(PPConfiguration configuration, String lite, String key) {
        // The configured value is used as a resource name, so a matching string resource replaces
        // it in the result.
        String cfgKey = configuration.getString(lite, key);
        String stringUrl = resolveString(cfgKey);
        return stringUrl;
    }

    // Looks the key up as a string resource; falls back to the key itself when none matches.
    private String resolveString(String key) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no resource of type string has this name in the app
        // package, which selects the fallback branch below.
        int resId = context.getResources().getIdentifier(key, "string", packageName);
        if (resId == 0) {
            return key;
        } else {
            return context.getString(resId);
        }
    }
}
