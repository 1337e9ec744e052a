package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.logging.Logger;

import javax.inject.Inject;

/**
 * Builds issue cover URLs from the configured templates. It remembers uniqueId and variantId per
 * publication and issue in shared preferences, so that later calls without a uniqueId can reuse
 * them.
 */
public class CoverUrlProvider implements CoverUrlSource {

    private final String prefsName = "issues_unique_id";
    private final Context context = PPApplication.getInstance().getApplicationContext();

    @Inject
    AppConfiguration settings;

    private CoverUrlProvider() {
        ServiceLocator.visit(this);
    }

    public static CoverUrlProvider create() {
        return new CoverUrlProvider();
    }

    @Override
    public String getCoverUrl(@Nullable String uniqueId, int variantId, String publicationId, String issueId, String size) {
        Logger.debug("Trying to get cover url for issue with uniqueId: " + uniqueId + ", variantId: " + variantId +
                ", publicationId: " + publicationId + ", issueId: " + issueId + ", size: " + size);

        // This records whether the caller supplied the id. It stays false after a restore from
        // preferences, so restored values are never written back.
        boolean isIdAvailable = uniqueId != null;
        String coverUrl;
        if (!isIdAvailable) {
            Logger.debug("Unique id null, try to restore from previous saved using issueId and publicationId");
            //try to restore previously saved values if available
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // Keys look like "p1_42_variantId" for publication "p1" and issue "42". The caller's
            // variantId is replaced here. The defaults -1 and null mean nothing was saved, and
            // they send resolveCoverUrl to the issue-based URL.
            variantId = preferences.getInt(publicationId + "_" + issueId + "_variantId", -1);
            uniqueId = preferences.getString(publicationId + "_" + issueId + "_uniqueId", null);
            Logger.debug("Unique id and variant restored using publicationId: "
                    + publicationId + " and issueId: " + issueId +
                    " are: \nuniqueId: " + uniqueId + ", \nvariantId: " + variantId);
        }

        coverUrl = resolveCoverUrl(uniqueId, variantId, publicationId, issueId, isIdAvailable);

        //replace page number and image size
        coverUrl = ParamsReplacer.replaceKeyValue(coverUrl, "{pageNumber}", "1", true);
        coverUrl = ParamsReplacer.replaceKeyValue(coverUrl, "{size}", size, true);

        Logger.debug("Retrieved url: " + coverUrl);

        return coverUrl;
    }

    /**
     * Builds url from uniqueId, variantId, publicationId and issueId. If the uniqueId is available and also
     * the variantId, the url is constructed using the uniqueId and the variantId. Otherwise the url is constructed
     * using the publicationId and th issueId.
     */
    private String resolveCoverUrl(@Nullable String uniqueId, int variantId, String publicationId, String issueId, boolean isIdAvailable) {
        // -1 is the same "no variant" marker used as the preferences default. Both values are
        // needed for the uniqueId template.
        boolean isUniqueIdReady = uniqueId != null && variantId != -1;
        String coverUrl;

        if (isUniqueIdReady) {
            // Only ids the caller passed in are stored.
            if (isIdAvailable) saveUniqueId(uniqueId, variantId, publicationId, issueId);
            coverUrl = buildUrlFromUniqueId(uniqueId, variantId, publicationId, issueId);
        } else {
            coverUrl = buildUrlFromIssue(publicationId, issueId);
        }

        return coverUrl;
    }

    /**
     * Builds the issue cover url using the uniqueId and variantId
     */
    private String buildUrlFromUniqueId(String uniqueId, int variantId, String publicationId, String issueId) {
        String coverUrl = settings.getIssueVariantPagesUrl();
        // An empty variant template falls back to the issue template.
        if (!StringUtils.isEmpty(coverUrl)) {
            coverUrl = ParamsReplacer.replaceKeyValue(coverUrl, "{uniqueId}", uniqueId, true);
            coverUrl = ParamsReplacer.replaceKeyValue(coverUrl, "{variantId}", String.valueOf(variantId), true);
        } else {
            coverUrl = buildUrlFromIssue(publicationId, issueId);
        }
        return coverUrl;
    }

    /**
     * Builds the issue cover url using publicationId and issueId
     */
    private String buildUrlFromIssue(String publicationId, String issueId) {
        String coverUrl = settings.getIssuesPagesUrl();
        // If this template is empty too, it is returned unchanged.
        if (!StringUtils.isEmpty(coverUrl)) {
            coverUrl = ParamsReplacer.replaceKeyValue(coverUrl, "{publicationId}", publicationId, true);
            coverUrl = ParamsReplacer.replaceKeyValue(coverUrl, "{issueId}", issueId, true);
        }
        return coverUrl;
    }

    /**
     * Saves the issue's uniqueId and variantId in shared preferences, so they can be restored
     * when the uniqueId is not provided
     */
    private void saveUniqueId(String uniqueId, int variantId, String publicationId, String issueId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(publicationId + "_" + issueId + "_uniqueId", uniqueId);
        editor.putInt(publicationId + "_" + issueId + "_variantId", variantId);
        // apply() writes in the background, but later reads in this process already see the new
        // values.
        editor.apply();
    }
}
