/*
 * Binds one archived issue into a list row. On each bind it builds an IssueModel from the item
 * through the callbacks and wires the selection check box. It then runs the base class's bind
 * sequence, whose hooks here fill only the cover, the subtitle and folder names, and the gallery
 * button. Selection mode swaps the options button for the check box, and the enabled state drives
 * whether the check box is checked. A check box toggle goes down the same click path as the row's
 * other views.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.PPColoredCheckBox;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

public class SPArchivedViewHolder extends SPViewHolder<PPArchivedIssue> {
    @BindView(R.id.issue_list_element_check)
    PPColoredCheckBox selectionCheckBox;
    @BindView(R.id.issue_list_element_options)
    ImageView optionsImageView;

    private IssueModel issue;

    public SPArchivedViewHolder(ConfigurationView configuration, View itemView, IssueActionCallbacks callbacks, LayoutMetrics renderer) {
        // Passes -1 as the base layoutId, which the shown code never changes, so every
        // LayoutMetrics highlight query in the base class uses -1 for this holder.
        super(configuration, -1, itemView, callbacks, renderer);
    }

    @Override
    protected void bindContent(int layoutID, boolean firstLayout, FragmentActivity activity) {
        // Must run before super.bindContent, because bindCover, bindPublicationName and bindToc
        // all read issue.
        issue = this.callbacks.buildIssue(item.getPublicationName(), item, null);
        // Runs on every bind; setting a new listener replaces the previous one, so the check box
        // keeps a single listener.
        attachCheckedListener();
        super.bindContent(layoutID, firstLayout, activity);
    }

    private void onSelectionChanged(CompoundButton button, boolean checked) {
        // The checked value is ignored. The toggle becomes a click on the check box, which the
        // interceptor sees first and which otherwise falls through to onItemClicked, since it
        // matches none of the named views.
        onElementClicked(button);
    }

    private void attachCheckedListener() {
        selectionCheckBox.setOnCheckedChangeListener((c, v) -> this.onSelectionChanged(c, v));
    }

    @Override
    protected void onActivityAttached(FragmentActivity activity) {
        // Do nothing
    }

    @Override
    protected void bindLayout(int layoutID) {
        renderer.bindViewHolderB(context, configuration, this, layoutID);
    }

    @Override
    protected void bindTitle() {
        // Do nothing
    }

    @Override
    protected void bindCover() {
        // Clears any bitmap left from a previously bound item before the new cover URI is set.
        coverImageView.setImageBitmap(null);
        coverImageView.setImageURI(issue.getCoverUri());
    }

    @Override
    protected void bindPrice() {}

    @Override
    protected void bindPublicationName(boolean firstLayout) {
        String issueName = issue.getSubtitle();
        if (issueNameTextView != null) {
            issueNameTextView.setText(issueName);
        }
        // On the first layout the publication name view is left untouched; otherwise it is made
        // visible and shows the folder.
        if (!firstLayout) {
            if (publicationNameTextView != null) {
                publicationNameTextView.setVisibility(View.VISIBLE);
                publicationNameTextView.setText(issue.getFolder());
            }
        }
    }

    @Override
    protected void bindDescription() {
        // Do nothing
    }

    @Override
    protected void bindStatus() {

    }

    @Override
    protected void bindPreview() {
        // Do nothing
    }

    @Override
    protected void bindToc() {
        if (tocButton == null) {
            return;
        }
        // The TOC button is shown only when the issue has a non-empty gallery URL.
        if (!StringUtils.isEmpty(issue.getGalleryUrl())) {
            tocButton.setVisibility(View.VISIBLE);
        } else {
            tocButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabledState(boolean enabled) {
        super.setEnabledState(enabled);
        // Keeps checked equal to enabled, calling setCheckedSafe only when the two differ.
        if (selectionCheckBox.isChecked() != enabled) {
            selectionCheckBox.setCheckedSafe(enabled);
        }
    }

    @Override
    public void setHighlighted(boolean hilight) {
        super.setHighlighted(hilight);
        setSelectionMode(hilight);
    }

    // Shows the selection check box in place of the options button.
    public void setSelectionMode(boolean highlight) {
        if (highlight) {
            // Entering selection mode always starts unchecked; leaving it keeps the current
            // checked value and only hides the box.
            selectionCheckBox.setCheckedSafe(false);
        }
        selectionCheckBox.setVisibility(highlight ? View.VISIBLE : View.GONE);
        optionsImageView.setVisibility(highlight ? View.GONE : View.VISIBLE);
    }
}
