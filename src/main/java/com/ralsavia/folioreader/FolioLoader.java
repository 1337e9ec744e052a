/*
 * Base for opening folios in the reader activity: openFolio always closes the current folio before
 * asking the subclass to show the next issue, and subclasses pass a loaded folio to the activity
 * through showFolio.
 */
package com.ralsavia.folioreader;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.model.DownloadQueue;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.Task;

/**
 * Base class to load folios
 *
 */
public abstract class FolioLoader {

    /**
     * Opens a folio
     */
    public final void openFolio(PPFolioReaderActivity activity, Folio defaultFolio, IssueModel issueModel, boolean inExpandedMode) {
        // A null callback makes closeFolio clear the download queue before the new issue is shown.
        closeFolio(activity, defaultFolio, null);
        showIssue(activity, issueModel, inExpandedMode);
    }

    /**
     * Closes a folio: finishes or clears the download queue and unregisters
     * the activity from the folio.
     */
    public void closeFolio(PPFolioReaderActivity activity, Folio defaultFolio, Task finishCallback) {
        ReaderHost host = PPApplication.getInstance();
        DownloadQueue account = host.getDownloadQueue();
        // With a callback, queued downloads stay in the queue and the callback is set on it;
        // without one, the queue is emptied.
        if (finishCallback != null) {
            account.setFinishCallback(finishCallback);
        } else {
            account.clear();
        }

        if (defaultFolio != null) {
            defaultFolio.removeListener(activity);
        }
        onClose();
    }

    protected abstract void showIssue(PPFolioReaderActivity activity, IssueModel issueModel, boolean inExpandedMode);

    protected abstract void onClose();

    protected abstract boolean canOpen();

    protected void showFolio(PPFolioReaderActivity activity, Folio folio, boolean inExpandedMode) {
        if (folio != null) {
            // The activity is registered as the folio's listener before it receives the folio.
            folio.setListener(activity);
            activity.setFolio(folio, inExpandedMode);
        }
    }

}
