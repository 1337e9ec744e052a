/*
 * Loads an issue for the folio reader and shows it once its content is ready. showIssue marks the
 * task as loading, keeps the issue summary as its category, wraps the model in a PPIssue and
 * starts the download on issueTask with a FolioLoadCallback. That callback parses the downloaded
 * issue into a Folio, sets the category on the issue and hands the folio to showFolio, or closes
 * the reader activity on any failure. The load state shared by task and callback decides canOpen.
 */
package com.ralsavia.folioreader;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.CacheCallback;

public class FolioLoadTask extends FolioLoader {
    private String category;
    private final int STATE_IDLE = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_LOADED = 2;
    private int loadState = STATE_IDLE;
    IssueTask issueTask;

    private CacheCallback callback = null;

    public FolioLoadTask() {
        FolioEventDispatcher.injectLoadTask(this);
    }

    @Override
    protected void showIssue(final PPFolioReaderActivity reader, IssueModel issueModel, boolean finishOnLoad) {
        loadState = STATE_LOADING;
        category = issueModel.getSummary();

        callback = new FolioLoadCallback(reader, finishOnLoad);

        issueTask.withIssue(new PPIssue(issueModel));
        issueTask.download(callback);
    }

    @Override
    protected void onClose() {
        callback = null;
    }

    public class FolioLoadCallback extends CacheCallback {
        private boolean finishOnLoad;
        private PPFolioReaderActivity activity;

        public FolioLoadCallback(PPFolioReaderActivity activity, boolean finishOnLoad) {
            this.finishOnLoad = finishOnLoad;
            this.activity = activity;
        }

        @Override
        public void onIssueReady(PPIssue issue) {
            try {
                // A downloaded issue that is not a PPIssueFolio fails this cast; the
                // ClassCastException lands in the catch below and closes the activity like any
                // parse error.
                Folio folio = new IssueFolioParser().loadFolio((PPIssueFolio) issue);
                issue.setCategory(category);
                showFolio(activity, folio, finishOnLoad);
            } catch (Exception e) {
                e.printStackTrace();
                onError(e);
            }
            loadState = STATE_LOADED;
        }

        @Override
        public void onError(Exception e) {
            loadState = STATE_LOADED;
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    protected boolean canOpen() {
        // Loading and loaded both refuse; in the shown code the state only moves from idle to
        // loading to loaded.
        return loadState == STATE_IDLE;
    }

}
