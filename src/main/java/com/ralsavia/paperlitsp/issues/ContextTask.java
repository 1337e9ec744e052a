/*
 * Declares a task that runs with an Android Context and a push token string.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.Context;

public interface ContextTask extends Interactor {

    void execute(Context context, String pushToken);

}
