/*
 * Text watcher for a search field that reveals a button once text is typed and forwards submitted
 * queries to the navigator.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.presentation.presenters.AppNavigator;

public class SearchTextWatcher implements TextWatcher {
    private AppNavigator presenter;
    private Button button;

    public SearchTextWatcher(AppNavigator presenter, Button button) {
        this.presenter = presenter;
        this.button = button;
    }

    /**
     * Returns true to mark the submit as handled after passing the query to the presenter.
     */
    public boolean onQuerySubmit(String query) {
        presenter.search(query);

        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Only ever shows the button; clearing the text does not hide it again.
        if (!StringUtils.isEmpty(s)) {
            button.setVisibility(View.VISIBLE);
        }
    }
}
