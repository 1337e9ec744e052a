/*
 * Refreshes archived issues against the server on a background thread and writes them back one
 * publication at a time. The task loads the archive through a listener, groups the loaded issues
 * by publication id, lets pruneMissingIssues update each issue's server-side fields and drop those
 * it cannot refresh, then saves each remaining group with its own saveIssues call. All three steps
 * share one groups map that is changed in place, so the order group, prune, save matters.
 */
package com.ralsavia.reader.model.archive;

import android.os.AsyncTask;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueAsset;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.IssueStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class IssueDownloadTask extends AsyncTask<Void, String, Void> {

    private final IssueArchive archive;
    private final RalsaviaApi api;

    public IssueDownloadTask(final IssueArchive backup, RalsaviaApi pApi) {
        archive = backup;
        api = pApi;
    }

    public void start() {
        // AsyncTask allows execute only once per instance, so each refresh needs a new task.
        execute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        archive.loadArchive(new ArchiveLoadListener() {
            @Override
            public void onArchiveLoaded(Object archive) {
                handleIssues((ArrayList<PPArchivedIssue>) archive);
            }

            public void handleIssues(ArrayList<PPArchivedIssue> backupIssues) {
                // With nothing archived there is nothing to fetch, so no network call is made.
                if (backupIssues == null || backupIssues.isEmpty()) {
                    return;
                }

                HashMap<String, ArrayList<PPArchivedIssue>> groups = groupByPublication(backupIssues);
                pruneMissingIssues(groups);
                saveGroups(groups);
            }

        }, null);
        return null;
    }

    private void saveGroups(HashMap<String, ArrayList<PPArchivedIssue>> groups) {
        for (String publicationId : groups.keySet()) {
            // Groups emptied by pruning are removed from the map before this, so no empty list is
            // saved.
            archive.saveIssues(groups.get(publicationId));
        }
    }

    /**
     * Keeps input order within each group, e.g. issues with publication ids A, B, A give {A:
     * [first, third], B: [second]}.
     */
    private HashMap<String, ArrayList<PPArchivedIssue>> groupByPublication(ArrayList<PPArchivedIssue> backupIssues) {
        HashMap<String, ArrayList<PPArchivedIssue>> groups = new HashMap<>();

        for (PPArchivedIssue issue : backupIssues) {
            String currentId = issue.getPublicationId();
            if (groups.get(currentId) == null) {
                groups.put(currentId, new ArrayList<PPArchivedIssue>());
            }
            groups.get(currentId).add(issue);

        }

        return groups;
    }


    // Refreshes each issue from the server; issues the server no longer offers are dropped from the groups.
    private void pruneMissingIssues(HashMap<String, ArrayList<PPArchivedIssue>> groups) {
        ArrayList<PPArchivedIssue> missing = new ArrayList<>();


        for (String publicationId : groups.keySet()) {
            IssueList issues;
            try {
                // If this fetch fails, the whole group is skipped unrefreshed but stays in the map
                // and is still saved.
                issues = api.fetchPublicationIssues(publicationId);
                // Every variant, URL and timestamp lookup below uses the archived status.
                IssueStatus status = IssueStatus.ARCHIVED;
                ArrayList<PPArchivedIssue> archivedIssues = groups.get(publicationId);

                if(archivedIssues==null)
                    continue;


                for (int i = 0; i < archivedIssues.size(); i++) {
                    try {
                        PPArchivedIssue issue = archivedIssues.get(i);
                        int[] unlockingTags = issue.getUnlockingTags();
                        boolean isPreview = issue.isPreview();
                        Issue serverIssue = issues.findIssue(issue.getIssueId());
                        // An issue the server no longer lists is only recorded here; removal waits
                        // until iteration over the map is finished.
                        if (serverIssue == null) {
                            missing.add(issue);
                            continue;
                        }

                        String uniqueId = serverIssue.getUniqueId();
                        int variant = serverIssue.getVariantId(status, isPreview, unlockingTags);
                        List<IssueAsset> assetList = api.fetchVariantAssets(uniqueId, variant, true);
                        if (assetList == null || assetList.isEmpty()) {
                            missing.add(issue);
                            continue;
                        }

                        // Each asset is stored as its toString form inside one JSON array string.
                        JSONArray jsonArray = new JSONArray();
                        for (int j = 0; j < assetList.size(); j++) {
                            jsonArray.put(assetList.get(j).toString());
                        }

                        issue.setMetadataModifiedOn(serverIssue.getMetadataModifiedOn(status, isPreview, null));
                        issue.setThumbnailsUrl(serverIssue.getThumbnailsUrl(unlockingTags, isPreview, status));
                        issue.setTableOfContentsUrl(serverIssue.getGalleryUrl(status, isPreview, unlockingTags));
                        issue.setPreviewPages(serverIssue.getPreviewPages().toString());
                        issue.setProductId(serverIssue.getProductId());
                        issue.setStoreProductId(serverIssue.getStoreProductId());
                        issue.setUniqueId(Integer.valueOf(uniqueId));
                        issue.setAssetsJson(jsonArray.toString());
                    } catch (IOException e) {
                        // A failure for one issue keeps it in its group with whatever fields were
                        // already set, and the loop moves on.
                        e.printStackTrace();
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }


        // Removal happens after the loop because changing the map while iterating its keySet would
        // throw ConcurrentModificationException.
        for (PPArchivedIssue issue : missing) {
            ArrayList<PPArchivedIssue> group = groups.get(issue.getPublicationId());
            group.remove(issue);
            if (group.isEmpty())
                groups.remove(issue.getPublicationId());
        }

    }


}
