package com.ralsavia.reader.selection.manager;

import android.util.SparseArray;

import com.ralsavia.reader.archive.select.SelectionHandler;
import com.ralsavia.reader.selection.model.Selectable;

/**
 * Keeps the selection handlers of the items on screen (by position) in step with the
 * selection mode and the selected items.
 *
 * @param <T> the item
 */
public class SelectionManager<T> {

    /**
     * The owner of a selectable list.
     */
    public interface SelectionCallback<T> {

        /** @return true while the list is in selection mode */
        boolean isSelectionEnabled();

        void onSelectionChanged(Selectable<T> selectable, boolean selected);
    }

    private final SelectionCallback<T> callback;
    private final SparseArray<SelectionHandler> handlers = new SparseArray<>();

    public SelectionManager(SelectionCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Binds the handler of the item shown at the position, and shows the current state.
     */
    public void addSelectable(SelectionHandler handler, int position) {
        handlers.put(position, handler);
        boolean selectionMode = callback.isSelectionEnabled();
        handler.setSelected(selectionMode);
        Object item = handler.getItem();
        if (selectionMode && item instanceof Selectable) {
            handler.applySelection(((Selectable<?>) item).isSelected());
        }
    }

    /**
     * Shows the selection mode of the owner on every item.
     */
    public void notifySelectionChanged() {
        boolean selectionMode = callback.isSelectionEnabled();
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).setSelected(selectionMode);
        }
    }

    /**
     * Selects or deselects every item on screen.
     *
     * @return the number of items changed
     */
    public int setAllSelected(boolean selected) {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).applySelection(selected);
        }
        return handlers.size();
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void clearSelection() {
        setAllSelected(false);
    }

    /**
     * Shows the new selection of an item on its view.
     */
    public void updateSelection(Selectable<T> selectable, boolean selected) {
        for (int i = 0; i < handlers.size(); i++) {
            SelectionHandler handler = handlers.valueAt(i);
            if (handler.getItem() == selectable) {
                handler.applySelection(selected);
            }
        }
    }
}
