package com.ralsavia.reader.selection.model;

/**
 * An item of a list in which the user can select items (to delete them, for example).
 *
 * @param <T> the item
 */
public class Selectable<T> {

    protected T item;

    private boolean selected;

    public Selectable() {
    }

    public Selectable(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public T getIssue() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
