/*
 * Loads the channel list on a background dispatcher and reports the result to a callback through
 * the main-thread runner. loadList stores the callback and the force flag, then queues this
 * loader. run fetches the channels and picks one of three outcomes: empty when the list has no
 * channels, loaded with the list otherwise, or error when the fetch throws an IOException or
 * ApiException.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import java.io.IOException;

public class IssueListLoaderImpl implements IssueListLoader {

    private final RalsaviaApi api;
    private final TaskExecutor dispatcher;
    private final TaskRunner mainThread;
    /**
     * Replaced by each loadList call; queued notifications read it when they run, so they reach
     * whichever callback is current at that moment.
     */
    private IssueListLoader.Callback callback;
    private boolean forceRefresh;
    /**
     * Set only when the fetch returned at least one channel; an empty result leaves the previous
     * list in place.
     */
    private ChannelList issueList;


    public IssueListLoaderImpl(RalsaviaApi api, TaskExecutor dispatcher, TaskRunner mainThread) {
        this.api = api;
        this.dispatcher = dispatcher;
        this.mainThread = mainThread;
    }

    @Override
    public void loadList(Callback callback, boolean forced) {
        this.callback = callback;
        this.forceRefresh = forced;
        dispatcher.execute(this);
    }

    @Override
    public void run() {
        try {
            ChannelList list = api.fetchChannels(forceRefresh);
            if (list.getChannels().size() == 0) {
                notifyEmpty();
            } else {
                // Stored in a field before posting, because the queued runnable reads the list
                // from this field on the main thread.
                issueList = list;
                notifyLoaded();
            }
        } catch (IOException | ApiException e) {

            ErrorMessageSource errorMessage = new ErrorMessageSource() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            notifyError(errorMessage);
        }
    }

    private void notifyEmpty() {
        mainThread.enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onEmpty();
            }
        });
    }

    private void notifyLoaded() {
        mainThread.enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(issueList);
            }
        });
    }

    private void notifyError(final ErrorMessageSource errorMessage) {
        mainThread.enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorMessage);
            }
        });
    }
}
