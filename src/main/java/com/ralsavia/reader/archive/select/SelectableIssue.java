/*
 * Links one selectable item to its view and a selection callback. A click flips the item's
 * selected flag, updates the view's enabled state and reports the new state to the callback, but
 * only while the callback says selection is enabled. setSelected drives the view highlight and
 * clears the item when deselecting.
 */
package com.ralsavia.reader.archive.select;

import android.view.View;

import com.ralsavia.reader.selection.model.Selectable;
import com.ralsavia.reader.selection.manager.SelectableView;
import com.ralsavia.reader.selection.manager.SelectionManager;

public class SelectableIssue<T> implements SelectionHandler {
	
	private SelectionManager.SelectionCallback<T> callback;
	private SelectableView<T> selectionManager;
	private Selectable<T> item;
	
	public SelectableIssue(SelectableView<T> selectionManager, SelectionManager.SelectionCallback<T> callback, Selectable<T> item) {
		this.selectionManager = selectionManager;
		this.callback = callback;
		this.item = item;
	}
	
	@Override
	public boolean onItemClick(View itemView) {
		
		// When selection is off, the click returns false so the caller can treat it as an ordinary
		// click.
		if (callback.isSelectionEnabled()) {
			boolean selectionState = !item.isSelected();
			applySelection(selectionState);
			callback.onSelectionChanged(item, selectionState);
			return true;
		}
		
		return false;
	}

	@Override
	public void setSelected(boolean isSelected) {
		
		// Selecting only highlights the view; the item's flag is set only through applySelection
		// or a click.
		if (!isSelected) {
			applySelection(false);
		}

		selectionManager.setHighlighted(isSelected);
	}
	
	@Override
	public void applySelection(boolean isSelected) {
		item.setSelected(isSelected);
		selectionManager.setEnabledState(isSelected);
	}
	
	public Selectable<T> getIssue() {
		return item;
	}

	@Override
	public Object getItem() {
		return getIssue();
	}

}
