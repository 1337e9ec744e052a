/*
 * Contract for click-driven selection, highlighting and item lookup on a list entry.
 */
package com.ralsavia.reader.archive.select;

import android.view.View;

public interface SelectionHandler<T> {
	
	boolean onItemClick(View itemView);
	void setSelected(boolean isSelected);
	void applySelection(boolean isSelected);
	T getItem();

}
