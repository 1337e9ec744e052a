/*
 * Keeps an in-memory list of archived issues as IssueModel objects and updates it from archive
 * broadcasts. The single lazily created instance asks an injected IssueArchive to load the
 * archive, and the load callback replaces the list with models built by IssueMapper. onReceive
 * then appends a model for a new-download action or removes matches for a deleted-list action.
 * Afterwards it notifies local listeners with an update broadcast.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ArchiveReceiver extends BroadcastReceiver {

    /**
     * Checked again inside the lock so two threads that both pass the outer check create only one
     * receiver.
     */
    private static ArchiveReceiver instance;
    /**
     * Package-private so ArchiveReceiverBinder can assign it before the constructor calls
     * loadArchive.
     */
    IssueArchive issueSource;
    /**
     * Null until onIssuesLoaded runs, so getIssues may return null, and adding or removing issues
     * needs the archive loaded first.
     */
    private List<IssueModel> issues;
    private final IssueMapper mapper;

    public static ArchiveReceiver getInstance() {
        if (instance == null) {
            synchronized (ArchiveReceiver.class) {
                if (instance == null) {
                    instance = new ArchiveReceiver();
                }
            }
        }
        return instance;
    }

    private ArchiveReceiver() {
        // Must come before loadArchive, which dereferences issueSource.
        ComponentInjector.inject(this);
        mapper = new IssueMapper();
        issueSource.loadArchive(this::onIssuesLoaded, null);
    }

    private void onIssuesLoaded(ArrayList<PPArchivedIssue> archivedIssues) {
        issues = mapper.mapAll(archivedIssues);
    }

    public List<IssueModel> getIssues() {
        return issues;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        // An empty action or missing extras skips everything, including the update broadcast.
        if (!StringUtils.isEmpty(action) && extras != null) {

            if (isNewIssueDownloaded(action)) {
                addIssue(getArchivedIssue(extras));
            } else if (isArchiveDeleted(action)) {
                removeDeletedIssues(getArchivedIssues(extras));
            }
            // Sent for any action that passed the check, even one matching neither branch.
            sendArchiveUpdate(context);
        }
    }

    private ArrayList<PPIssue> getArchivedIssues(Bundle extras) {
        return extras.getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
    }

    private void removeDeletedIssues(List<PPIssue> deletedIssues) {
        if (deletedIssues == null) {
            return;
        }

        // Each deleted entry removes at most the first model with an equal id and publication, so
        // two models sharing those values need two deleted entries before both are gone.
        for (PPIssue deletedIssue : deletedIssues) {
            ListIterator<IssueModel> iterator = issues.listIterator();
            while (iterator.hasNext()) {
                IssueModel issue = iterator.next();
                if (issue.getId().equals(deletedIssue.getGalleryId())
                        && issue.getPublication().equals(deletedIssue.getPublicationId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void sendArchiveUpdate(Context context) {
        Intent updateIntent = new Intent("SPArchiveRequestReceiver.updateIntent");
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
    }

    private void addIssue(IssueModel issue) {
        issues.add(issue);
    }

    private boolean isArchiveDeleted(String action) {
        return action.equals("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
    }

    private boolean isNewIssueDownloaded(String action) {
        return action.equals("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
    }

    private IssueModel getArchivedIssue(Bundle extras) {
        // New downloads use the IssueModel constructor that takes the archived issue, not
        // IssueMapper.
        PPArchivedIssue archivedIssue = extras.getParcelable("PPArchivedIssue.intent.key");
        return new IssueModel(archivedIssue);
    }

    private class IssueMapper {
        private List<IssueModel> mapAll(List<PPArchivedIssue> archivedIssues) {
            List<IssueModel> issues = new ArrayList<>();
            for (PPArchivedIssue archivedIssue : archivedIssues) {
                IssueModel model = toIssueModel(archivedIssue);
                issues.add(model);
            }
            return issues;
        }

        private IssueModel toIssueModel(PPArchivedIssue archivedIssue) {
            // Example: unique id 42 becomes variant id "42"; the publication name fills the
            // folder, the issue name the subtitle and the preview flag the offline flag, and the
            // state is always ARCHIVED.
            IssueModel model = new IssueModel(archivedIssue.getIssueId(), archivedIssue.getPublicationId());
            model.setFolder(archivedIssue.getPublicationName());
            model.setVariantId(String.valueOf(archivedIssue.getUniqueId()));
            model.setSubtitle(archivedIssue.getIssueName());
            model.setLayout(archivedIssue.getType());
            model.setOffline(archivedIssue.isPreview());
            model.setState(IssueStatus.ARCHIVED);

            return model;
        }
    }
}
