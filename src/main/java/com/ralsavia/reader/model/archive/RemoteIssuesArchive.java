/*
 * Keeps the issue archive on a remote server, with a JSON copy in a string-list preference used
 * when the server cannot be reached. A LocalIssuesArchive serves per-issue lookups, archiving and
 * removal. Server calls go through sendCommand: it reads the command URL from PPConfiguration,
 * builds the request with parser, and after an I/O failure may queue the command as JSON in
 * "remote_archive_pending_commands". loadArchive replays that queue first and fetches from the
 * server only when the queue empties, otherwise it serves the stored copy. Network work runs in
 * AsyncTasks, so most listeners are called on a background thread.
 */
package com.ralsavia.reader.model.archive;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.selection.model.ArchivedIssueSelectable;
import com.ralsavia.reader.util.CodedLabel;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.IssueDeleteListener;
import com.ralsavia.reader.util.IssueListener;
import com.ralsavia.reader.util.ServiceLocator;
import com.ralsavia.reader.util.StringListPreference;
import com.ralsavia.reader.util.cache.HttpConnectionFactory;
import com.ralsavia.reader.util.logging.Assertions;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class RemoteIssuesArchive implements IssueArchive {
    /**
     * Created in the constructor and owned by this instance.
     */
    private LocalIssuesArchive localArchive;
    private Context context;
    ArchiveResponseParser parser;

    public RemoteIssuesArchive(Context context) {
        ServiceLocator.visit(this);
        this.context = context;
        localArchive = new LocalIssuesArchive(context);
        // Every command URL is read from this configuration, so its absence is flagged here,
        // before any command runs.
        Assertions.assertNotNull(PPConfiguration.getInstance());
    }

    /**
     * Returns null when the built URL is empty, the network is down or the request throws; with
     * retry set, such failures are queued. When the URL is non-empty and the issue has both ids,
     * updateLocalCopy runs whether or not the request succeeded.
     */
    private CodedLabel sendCommand(String name, PPArchivedIssue issue, boolean retry) {
        String url = PPConfiguration.getInstance().getString(name);
        Assertions
                .assertNotNullWithMessage(url, "Command url null in PPRemoteIssuesArchive. Command: " +
                        name);
        float aspectRatio = issue.getAspectRatio();
        if (aspectRatio != -1.0F) {
            float scale = invertScale(aspectRatio);
            scale = roundScale(scale);
        }
        String urlString = parser.buildRequestUrl(url, issue);
        CodedLabel response = null;
        if (!StringUtils.isEmpty(urlString)) {
            try {
                // Being offline is thrown as an IOException, so it takes the same queueing path as
                // a failed request.
                if (!isNetworkAvailable()) {
                    Log.d("Ralsavia", "PPRemoteIssuesArchive, response problem");
                    throw new IOException("Error trying to get response content from server, connection not ready");
                }
                HttpClient client = new HttpClient();
                response = client.getResponse(urlString, new HttpConnectionFactory() {
                    @Override
                    public HttpURLConnection getHttpUrlConnection(String url) throws IOException {
                        // Each request opens its connection through the util
                        // HttpConnectionFactory.
                        return new com.ralsavia.reader.util.HttpConnectionFactory().openConnection(url);
                    }
                });

                Log.d("Ralsavia", "PPRemoteIssuesArchive, command: " + urlString);
                Log.d("Ralsavia", "PPRemoteIssuesArchive, response: " + response.label);
            }
            catch (IOException e) {
                e.printStackTrace();

                if (retry) {
                    storePendingCommand(name, issue);
                }
            }
            if ((!name.equals("remote-archive-url-get") || !name.equals("remote-archive-url-getissue"))
                    && (issue.getPublicationId() != null) && (issue.getIssueId() != null)) {
                updateLocalCopy(name, issue);
            }
        }
        return response;
    }

    /**
     * BigDecimal rounding mode 4 is ROUND_HALF_UP to five decimals, e.g. 1/1.4F gives 0.7142857,
     * which rounds to 0.71429.
     */
    private static float roundScale(float scale) {
        BigDecimal bd = new BigDecimal(Float.toString(scale));
        bd = bd.setScale(5, 4);
        scale = bd.floatValue();
        return scale;
    }

    /**
     * Keeps at most one queued command per issue: entries whose issue and publication ids match
     * (ignoring case) are removed before the new command is appended, so a newer command replaces
     * an older one.
     */
    private void storePendingCommand(String commandName, PPArchivedIssue issue) {
        StringListPreference commands =
                new StringListPreference("remote_archive_pending_commands", context);
        if (!commands.isUninitialized() && commands.size() > 0) {
            Gson serializer = new Gson();
            for (String item : commands) {
                PendingCommand pending = serializer.fromJson(item, PendingCommand.class);
                if ((pending.issueId.equalsIgnoreCase(issue.getIssueId())) && (pending.publicationId
                        .equalsIgnoreCase(issue.getPublicationId()))) {
                    commands.removeItem(item);
                }
            }
        }
        PendingCommand cmd = new PendingCommand(commandName, issue);
        commands.addItem(cmd.toJson());
    }

    /**
     * Finds the issue by ArchivedIssueSelectable equality. A put for an absent issue appends it
     * and a del for a present one removes it. Any other case rewrites the copy unchanged.
     */
    private void updateLocalCopy(String commandName, PPArchivedIssue remoteIssue) {
        ArrayList<PPArchivedIssue> issues = getLocalCopy();
        int index = -1;
        ArchivedIssueSelectable selectable = new ArchivedIssueSelectable(remoteIssue);
        if ((issues != null) && (issues.size() > 0)) {
            int i = 0;
            for (int count = issues.size(); i < count; i++) {
                PPArchivedIssue _issue = issues.get(i);
                if (selectable.equals(_issue)) {
                    index = i;
                    break;
                }
            }
        }

        if ((commandName.equals("remote-archive-url-put")) && (index == -1)) {
            issues.add(selectable.getItem());
        }
        else if ((commandName.equals("remote-archive-url-del")) && (index > -1)) {
            issues.remove(selectable);
        }

        saveLocalCopy(issues);
    }

    private CodedLabel deleteRemote(PPArchivedIssue issue, boolean retry) {
        return sendCommand("remote-archive-url-del", issue, retry);
    }

    /**
     * Checks the network before sending, and the get command is never queued because retry is
     * false.
     */
    private CodedLabel fetchRemote(PPArchivedIssue issue) {
        CodedLabel response = null;
        if (isNetworkAvailable()) {
            response = sendCommand("remote-archive-url-get", issue, false);
        }
        return response;
    }

    @Override
    public PPArchivedIssue getArchivedIssue(String publicationId, String issueId) {
        // Per-issue lookups always come from the local SQLite table, not the server.
        return localArchive.getArchivedIssue(publicationId, issueId);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // All three conditions must hold; a null NetworkInfo means no active network.
        return (netInfo != null) && (netInfo.isConnected()) && (netInfo.isAvailable());
    }

    @Override
    public void downloadIssue(final String publicationId,
                              final String issueId,
                              final Boolean preview,
                              final IssueListener listener,
                              boolean unlocked) {
        // On an AsyncTask this sends the del command with retry enabled, using the cached aspect
        // ratio. The listener gets a bare PPIssue only on HTTP 202, and it is called on the
        // background thread.
        new AsyncTask<Void, Void, Void>() {
            protected Void doDownload(Void... voids) {
                float aspectRatio = getCachedScale(publicationId, issueId);
                // Only the ids and aspect ratio are filled; the other fields use the same null,
                // -1, "none" and empty defaults as the request built in loadArchive.
                PPArchivedIssue issue = new PPArchivedIssue(publicationId,
                                                            issueId,
                                                            null,
                                                            null,
                                                            aspectRatio,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            -1, null, -1, null,
                                                            null,
                                                            "none",
                                                            "",
                                                            false,
                                                            null,
                                                            null);
                CodedLabel response = deleteRemote(issue, true);
                if (response != null) {
                    if ((listener != null) && (response.code == 202)) {
                        PPIssue downloadedIssue = new PPIssue(publicationId, issueId);
                        listener.onIssueReady(downloadedIssue);
                    }
                }
                return null;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return doDownload(voids);
            }
        }.execute();
    }

    @Override
    public void archiveIssue(PPIssue issue) {
        localArchive.archiveIssue(issue);
    }

    @Override
    public void deleteIssue(PPIssue issue) {
    }

    @Override
    public void removeIssue(String publicationId, String issueId) {
        localArchive.removeIssue(publicationId, issueId);
    }

    @Override
    public void loadArchive(final ArchiveLoadListener<ArrayList<PPArchivedIssue>> listener,
                            final ArrayList<String> publicationId) {
        // When the get command is disabled, the listener receives null at once on the calling
        // thread.
        if ((parser.isCommandEnabled("remote-archive-url-get", null))) {
            new AsyncTask<Void, Void, Void>() {
                protected Void doLoad(Void... voids) {
                    // A remote fetch happens only when every queued command was answered with 200;
                    // any command still queued sends the caller to the preference copy.
                    int result = processPendingCommands();
                    if (result == 0) {
                        CodedLabel labelPair = null;
                        // The request issue has null ids, so sendCommand skips updateLocalCopy for
                        // this fetch.
                        PPArchivedIssue issue = new PPArchivedIssue(null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    -1.0F,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    -1, null, -1, null,
                                                                    null,
                                                                    "none",
                                                                    "",
                                                                    false,
                                                                    null,
                                                                    null);

                        // A null response, from being offline or from an I/O error, falls back to
                        // the stored copy.
                        labelPair = fetchRemote(issue);
                        if (labelPair != null) {
                            handleRemoteResponse(labelPair, publicationId, listener);
                        }
                        else {
                            loadLocalCopy(publicationId, listener);
                        }
                    }
                    else {
                        loadLocalCopy(publicationId, listener);
                    }
                    return null;
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    return doLoad(voids);
                }
            }.execute();
        }
        else if (listener != null) {
            listener.onArchiveLoaded(null);
        }
    }

    private void handleRemoteResponse(CodedLabel response,
                                      ArrayList<String> publicationId,
                                      ArchiveLoadListener<ArrayList<PPArchivedIssue>> listener) {
        // The parsed list is saved in full before filtering, so the stored copy keeps every
        // publication and duplicate while the listener gets a deduplicated, filtered list; a null
        // parse result saves an empty list.
        ArrayList<PPArchivedIssue> remoteIssues = parser.parseResponse(response, localArchive, true);
        saveLocalCopy(remoteIssues);
        if (listener != null) {
            removeDuplicates(remoteIssues);
            retainPublications(remoteIssues, publicationId);
            listener.onArchiveLoaded(remoteIssues);
        }
    }

    private void loadLocalCopy(ArrayList<String> publicationId,
                               ArchiveLoadListener<ArrayList<PPArchivedIssue>> listener) {
        if (listener != null) {
            // getLocalCopy returns null when nothing was ever stored, and the listener then
            // receives null.
            ArrayList<PPArchivedIssue> localCopy = getLocalCopy();
            retainPublications(localCopy, publicationId);
            listener.onArchiveLoaded(localCopy);
        }
    }

    @Override
    public void checkAvailability(final String publicationId,
                                  final String issueId,
                                  final TaskListener<Boolean> listener) {
        // Loads the whole archive without a publication filter and matches both ids ignoring case;
        // the preview flag plays no part. The listener is not called when the loaded list is null.
        loadArchive(new ArchiveLoadListener<ArrayList<PPArchivedIssue>>() {
            @Override
            public void onArchiveLoaded(ArrayList<PPArchivedIssue> archivedIssues) {
                checkIssue(archivedIssues);
            }

            private void checkIssue(ArrayList<PPArchivedIssue> issues) {
                if ((listener == null) || (issues == null)) {
                    return;
                }
                boolean found = false;
                for (PPArchivedIssue issue : issues) {
                    if ((issue.getPublicationId().equalsIgnoreCase(publicationId)) && (issue
                            .getIssueId().equalsIgnoreCase(issueId))) {
                        found = true;
                        break;
                    }
                }
                listener.taskCompleted(found);
            }
        }, null);
    }

    /**
     * Relies on equals; for each position later copies are removed from the end until the first
     * and last index agree, e.g. [A, B, A, A] becomes [A, B].
     */
    private void removeDuplicates(ArrayList<PPArchivedIssue> issues) {
        if (issues == null) {
            return;
        }
        for (int i = 0; i < issues.size(); i++) {
            PPArchivedIssue issue = issues.get(i);
            int firstIndex = issues.indexOf(issue);
            int lastIndex = issues.lastIndexOf(issue);
            while (firstIndex != lastIndex) {
                issues.remove(lastIndex);
                lastIndex = issues.lastIndexOf(issue);
            }
        }
    }

    /**
     * Publication ids are compared exactly, unlike the case-insensitive checks elsewhere. After a
     * removal, i-- keeps the loop on the element that shifted into slot i. A null or empty id list
     * keeps everything.
     */
    private void retainPublications(ArrayList<PPArchivedIssue> issues, ArrayList<String> pubIds) {
        if ((issues == null) || (issues.size() <= 0) || (pubIds == null) || (pubIds.size() <= 0)) {
            return;
        }

        for (int i = 0; i < issues.size(); i++) {
            PPArchivedIssue issue = issues.get(i);
            boolean remove = true;
            for (String pubId : pubIds) {
                if (issue.getPublicationId().equals(pubId)) {
                    remove = false;
                    break;
                }
            }
            if (remove) {
                issues.remove(i);
                i--;
            }
        }
    }

    @Override
    public boolean hasIssue(String publicationId, String issueId) {
        return localArchive.hasIssue(publicationId, issueId);
    }

    @Override
    public boolean isDownloaded(String publicationId, String issueId, Boolean preview) {
        // The preview flag is ignored; either a preview or a full row in the local table counts.
        return hasIssue(publicationId, issueId);
    }

    /**
     * Defaults to 1.4 when no copy is stored or no entry matches; when several entries match, the
     * last one wins.
     */
    private float getCachedScale(String publicationId, String issueId) {
        float aspectRatio = 1.4F;
        ArrayList<PPArchivedIssue> cachedIssues = getLocalCopy();
        if (cachedIssues == null) {
            return aspectRatio;
        }
        for (PPArchivedIssue issue : cachedIssues) {
            if ((issue.getPublicationId().equalsIgnoreCase(publicationId)) && (issue.getIssueId()
                    .equalsIgnoreCase(issueId))) {
                aspectRatio = issue.getAspectRatio();
            }
        }
        return aspectRatio;
    }

    @Override
    public void deleteIssues(final ArrayList<PPArchivedIssue> issues,
                             final IssueDeleteListener listener) {
        // Sends del with retry for each issue on the background thread. The listener is called
        // from onPostExecute on the main thread after all sends, whatever the responses were.
        new AsyncTask<Void, Void, Void>() {
            protected void notifyDeleted(Void param) {
                if (listener != null) {
                    listener.onIssueAsyncDeleted();
                }
            }

            protected Void doDelete(Void... voids) {
                for (PPArchivedIssue issue : issues) {
                    deleteRemote(issue, true);
                }
                return null;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return doDelete(voids);
            }

            @Override
            protected void onPostExecute(Void param) {
                notifyDeleted(param);
            }
        }.execute();
    }

    /**
     * Returns how many commands are still queued, or 0 when the preference was never initialised.
     * Replays use retry false, so a failed command is not queued again; it stays in the list
     * because only a 200 response removes it.
     */
    private int processPendingCommands() {
        StringListPreference commands =
                new StringListPreference("remote_archive_pending_commands", context);
        int commandsNumber;
        if (!commands.isUninitialized()) {
            for (String item : commands) {
                PendingCommand cmd = PendingCommand.fromJson(item);
                // This replay may also update the stored copy through sendCommand.
                CodedLabel label = sendCommand(cmd.command, cmd.toArchivedIssue(), false);
                if ((label != null) && (label.code == 200)) {
                    commands.removeItem(item);
                }
            }
            commandsNumber = commands.size();
        }
        else {
            commandsNumber = 0;
        }
        return commandsNumber;
    }

    public static float invertScale(float scale) {
        // Plain float division, so a scale of 0 gives Infinity rather than an exception.
        return 1.0F / scale;
    }

    @Override
    public void saveIssues(ArrayList<PPArchivedIssue> issues) {
    }

    /**
     * Returns null when the preference was never initialised, or a list otherwise; each entry is
     * decoded separately with Gson.
     */
    private ArrayList<PPArchivedIssue> getLocalCopy() {
        StringListPreference preferenceCopy =
                new StringListPreference("remote_archive_local_copy", context);
        ArrayList<PPArchivedIssue> archiveCopy = null;
        if (!preferenceCopy.isUninitialized()) {
            archiveCopy = new ArrayList<>();
            for (int i = 0; i < preferenceCopy.size(); i++) {
                String entry = preferenceCopy.getItem(i);
                PPArchivedIssue issue = new Gson().fromJson(entry, PPArchivedIssue.class);
                archiveCopy.add(issue);
            }
        }
        return archiveCopy;
    }

    /**
     * Replaces the whole stored list; a null input is saved as an empty list.
     */
    private void saveLocalCopy(ArrayList<PPArchivedIssue> remoteIssues) {
        ArrayList<String> rawItems = new ArrayList<>();
        if (remoteIssues != null) {
            for (PPArchivedIssue issue : remoteIssues) {
                String json = new Gson().toJson(issue);
                rawItems.add(json);
            }
        }
        StringListPreference.saveList(context, "remote_archive_local_copy", rawItems);
    }
}
