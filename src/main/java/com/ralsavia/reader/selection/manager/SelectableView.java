package com.ralsavia.reader.selection.manager;

import android.view.View;

/**
 * The view of a selectable item.
 *
 * @param <T> the item
 */
public interface SelectableView<T> {

    View getView();

    /** Shows whether the item matches (for example the issue being read). */
    void setVisibleState(boolean state);

    /** Shows whether the list is in selection mode. */
    void setHighlighted(boolean highlighted);

    /** Shows whether the item is selected. */
    void setEnabledState(boolean state);
}
