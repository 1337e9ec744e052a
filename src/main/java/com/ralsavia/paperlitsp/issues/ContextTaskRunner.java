/*
 * Stores a context and a push token, then hands itself to the dispatcher so that the API client's
 * dismissModal runs there with those two values.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.Context;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

public class ContextTaskRunner implements ContextTask {


    private final TaskExecutor dispatcher;
    private final RalsaviaApi apiClient;
    private  Context context;
    private String text;

    public ContextTaskRunner(TaskExecutor dispatcher,
                      RalsaviaApi apiClient) {
        this.dispatcher = dispatcher;
        this.apiClient = apiClient;
    }

    @Override
    public void execute(Context context, String pushToken) {
        this.context = context;
        this.text = pushToken;
        dispatcher.execute(this);
    }

    @Override
    public void run() {
        // The fields are read at run time, so a second execute before this runs replaces both
        // values.
        apiClient.dismissModal(context, text);
    }
}
