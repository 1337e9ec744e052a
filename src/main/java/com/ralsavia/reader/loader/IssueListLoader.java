/*
 * Fetches the issue catalog off the main thread. It reads a JSON string from the endpoint held in
 * a string resource, parses it into an AppCatalog, removes the stored auth token, requests each
 * poster image and returns the catalog wrapped in a LoaderResult. Any exception along the way is
 * caught and stored as the result's error instead of propagating.
 */
package com.ralsavia.reader.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.model.push.AppCatalog;
import com.ralsavia.reader.model.push.AppInfo;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.cache.BitmapLoader;

import java.util.List;

public class IssueListLoader extends AsyncTaskLoader {

    public IssueListLoader(Context context) {
        super(context);
    }

    /**
     * Delegates to loadIssueList; because the loader type is raw, the result is returned as
     * Object.
     */
    @Override
    public Object loadInBackground() {
        return loadIssueList();
    }

    public LoaderResult<AppCatalog> loadIssueList() {
        LoaderResult<AppCatalog> result = new LoaderResult<>();
        try {
            HttpClient client = new HttpClient();
            String jsonResponse;
            jsonResponse = client.getString(getContext().getString(R.string.pp_appviewer_list_endpoint));
            AppCatalog result_catalog = new AppCatalog().fromJson(jsonResponse);

            // Reached only after the fetch and the parse succeed, so a failed request leaves the
            // token in place.
            RalsaviaAppState.getInstance().removeValue("authToken");

            //Download the covers of all the issues available
            downloadIssues(result_catalog);


            // Set last, so an exception from parsing or from starting the downloads yields a
            // result whose error is set and whose value stays null.
            result.setValue(result_catalog);
        } catch (Exception e) {
            e.printStackTrace();
            result.setError(e);
        }
        return result;
    }

    /**
     * Walks every bundle in the catalog and asks a new BitmapLoader for each non-empty poster URL,
     * passing a null second argument; entries with an empty URL are skipped.
     */
    private void downloadIssues(final AppCatalog result_catalog) {
        List<AppInfo> all = result_catalog.getBundleList().getBundles();

        for (AppInfo issue : all) {
            String url = issue.getPosterUrl();
            if (!StringUtils.isEmpty(url)) {
                new BitmapLoader().loadBitmapAsync(url, null);
            }
        }

    }
}
