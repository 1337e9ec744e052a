/*
 * Binds SelectableIssue to PPArchivedIssue items so archived issues can take part in list
 * selection; it adds no behaviour and hands all three constructor arguments to the superclass.
 */
package com.ralsavia.reader.archive.select;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.selection.model.Selectable;
import com.ralsavia.reader.selection.manager.SelectableView;
import com.ralsavia.reader.selection.manager.SelectionManager;

public class SelectableArchivedIssue extends SelectableIssue<PPArchivedIssue> {

	public SelectableArchivedIssue(SelectableView<PPArchivedIssue> selectionManager, SelectionManager.SelectionCallback<PPArchivedIssue> callback, Selectable<PPArchivedIssue> item) {
		super(selectionManager, callback, item);
	}


}
