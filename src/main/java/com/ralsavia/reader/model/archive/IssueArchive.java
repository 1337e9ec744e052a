/*
 * Contract for an archive of downloaded issues. It covers loading filtered by tags with a
 * callback, adding, removing and deleting issues, checking availability, downloading, and looking
 * issues up by publication and issue ids.
 */
package com.ralsavia.reader.model.archive;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.IssueDeleteListener;
import com.ralsavia.reader.util.IssueListener;

import java.util.ArrayList;

public interface IssueArchive {

    public abstract void loadArchive(ArchiveLoadListener<ArrayList<PPArchivedIssue>> listener, ArrayList<String> tags);

    public abstract void archiveIssue(PPIssue issue);

    public abstract void removeIssue(String publicationName, String issueName);

    /**
     * The answer reaches the listener instead of being returned, so callers must not expect it on
     * return.
     */
    public abstract void checkAvailability(String publicationId, String issueId, TaskListener<Boolean> listener);

    public abstract void downloadIssue(String uri, String title, Boolean isPreview, IssueListener listener, boolean isTablet);

    void saveIssues(ArrayList<PPArchivedIssue> backupIssues);

    void deleteIssues(ArrayList<PPArchivedIssue> issuesToDelete, IssueDeleteListener listener);

    boolean isDownloaded(String uri, String title, Boolean isPreview);

    void deleteIssue(PPIssue currentIssue);

    boolean hasIssue(String currentID, String title);

    PPArchivedIssue getArchivedIssue(String publicationId, String issueId);
}
