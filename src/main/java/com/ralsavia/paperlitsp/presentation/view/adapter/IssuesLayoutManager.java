/*
 * A LinearLayoutManager for issue lists, built with a null context.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

public class IssuesLayoutManager extends LinearLayoutManager {

    protected IssuesLayoutManager() {
        super(null);
    }
}
