/*
 * A linear layout manager subclass that only its own package or subclasses can construct.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

public class PublicationListLayoutManager extends LinearLayoutManager {

    protected PublicationListLayoutManager() {
        super(null);
    }
}
