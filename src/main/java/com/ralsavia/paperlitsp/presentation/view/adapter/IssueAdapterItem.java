/*
 * Wraps an IssueModel in a Selectable by assigning it to the inherited item field.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.selection.model.Selectable;

public class IssueAdapterItem extends Selectable<IssueModel> {
    public IssueAdapterItem(IssueModel issueModel) {
        item = issueModel;
    }
}
