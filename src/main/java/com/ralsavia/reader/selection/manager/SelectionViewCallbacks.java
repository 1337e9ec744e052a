package com.ralsavia.reader.selection.manager;

import android.view.View;

/**
 * Handles the taps on the parts of an issue item: the cover (onCoverClicked), the price (onPriceClicked),
 * the action button (onActionButtonClicked), the contents button (onTocButtonClicked), the options button (onOptionsButtonClicked)
 * and the rest of the item (onItemClicked).
 */
public interface SelectionViewCallbacks {

    void onCoverClicked(View view);

    void onPriceClicked(View view);

    void onActionButtonClicked(View view);

    void onTocButtonClicked(View view);

    void onItemClicked(View view);

    void onOptionsButtonClicked(View view);
}
