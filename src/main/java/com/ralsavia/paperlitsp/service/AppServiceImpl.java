/*
 * Keeps the Context passed to its constructor in a final field.
 */
package com.ralsavia.paperlitsp.service;

import android.content.Context;

public class AppServiceImpl implements AppService {

    private final Context context;

    public AppServiceImpl(Context context) {
        this.context = context;
    }
}
