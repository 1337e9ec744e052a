/*
 * Base RecyclerView holder for issue list rows. bindSelectable stores the item, the interceptor
 * and the click handler, then bindContent calls the abstract hooks in a fixed order: layout, click
 * listeners, content hooks, the activity hook, the TOC button and finally the tint registration.
 * All clickable children share one listener that funnels into onElementClicked. That method offers
 * each click to the interceptor before dispatching it to SelectionViewCallbacks by view identity.
 * Highlighting depends on LayoutMetrics queries keyed by layoutId, and releaseViews undoes the
 * ConfigurationView registration done during the bind.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.selection.model.Selectable;
import com.ralsavia.reader.selection.manager.SelectableView;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;
import com.ralsavia.reader.archive.select.SelectionHandler;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

public abstract class SPViewHolder<DataType> extends RecyclerView.ViewHolder implements SelectableView<DataType> {
    @BindView(R.id.issue_list_element_detail_background)
    View elementDetailBackground;
    @BindView(R.id.issue_list_element_background)
    View elementBackground;
    @BindView(R.id.issue_list_selected_item_highlight)
    View elementSelectedHighlight;
    @BindView(R.id.issue_list_element_delete_selection)
    View elementDeleteSelectionOverlay;
    @BindView(R.id.issue_list_element_cover_image)
    CachedApiUrlImageView coverImageView;
    @BindView(R.id.issue_list_element_delete_selection_icon)
    ImageView elementDeleteSelectionOverlayIcon;

    @BindView(R.id.issue_list_action_button)
    ProductActionButton productActionButton;
    @BindView(R.id.issue_list_element_preview)
    IssuePreviewTextView previewButton;
    @BindView(R.id.preview_icon)
    ImageView issuePreviewIcon;
    @BindView(R.id.issue_list_element_toc_button)
    ImageView tocButton;

    @BindView(R.id.issue_list_element_options)
    ImageView optionsButton;

    @BindView(R.id.issue_list_element_description)
    PPTextView elementDescriptionTextView;
    @BindView(R.id.issue_list_element_page_number)
    PPTextView elementPageNumberTextView;
    @BindView(R.id.issue_list_element_issue_name)
    PPTextView issueNameTextView;
    @BindView(R.id.issue_list_publication_name)
    PPTextView publicationNameTextView;

    @BindView(R.id.issue_list_element_date)
    PPTextView elementDate;
    @BindView(R.id.issue_list_element_price)
    ProductPriceTextView elementPriceTextView;

    protected ConfigurationView configuration;
    protected Context context;
    protected int layoutId;
    protected final LayoutMetrics renderer;
    /**
     * Set by bindSelectable and read by subclass hooks; null until the first bind.
     */
    protected DataType item;

    /**
     * Null until bindSelectable runs; while null, clicks the interceptor does not consume are
     * dropped.
     */
    private SelectionViewCallbacks clickHandler;

    IssueActionCallbacks callbacks;

    /**
     * Optional; when present it sees every click first and may consume it.
     */
    private SelectionHandler interceptor;

    public void bindSelectable(Selectable<DataType> model, int globalPosition, boolean firsLayout, SelectionHandler interceptor,
                               SelectionViewCallbacks clickHandler, FragmentActivity activity) {
        // Stored before bindContent because the hooks read item. globalPosition becomes
        // bindContent's layoutID argument, while the layoutId field set in the constructor stays
        // as it is.
        this.item = model.getItem();
        this.interceptor = interceptor;
        this.clickHandler = clickHandler;
        bindContent(globalPosition, firsLayout, activity);
    }

    protected void bindContent(int layoutID, boolean firstLayout, FragmentActivity activity) {
        // Layout binding precedes every content hook, and listeners are reattached on each bind,
        // replacing those from the previously bound item. applyAccentTints runs last, after all
        // hooks have set their views.
        bindLayout(layoutID);
        attachClickListeners();
        bindCover();
        bindTitle();
        bindPrice();
        bindPublicationName(firstLayout);
        bindDescription();
        bindStatus();
        bindPreview();
        onActivityAttached(activity);
        bindToc();
        applyAccentTints();
    }

    SPViewHolder(ConfigurationView conf, int layoutId, View view, IssueActionCallbacks fa, LayoutMetrics lm) {
        super(view);
        // Fills the @BindView fields from view; this must happen before any bind method touches
        // them.
        ButterKnife.bind(this, view);
        configuration = conf;
        callbacks = fa;
        renderer = lm;
        this.layoutId = layoutId;
        context = view.getContext();
    }

    protected abstract void bindLayout(int layoutID);

    protected abstract void onActivityAttached(FragmentActivity fa);

    protected abstract void bindCover();

    protected abstract void bindTitle();

    protected abstract void bindPrice();

    protected abstract void bindPublicationName(boolean firstLayout);

    protected abstract void bindDescription();

    protected abstract void bindStatus();

    protected abstract void bindPreview();

    protected abstract void bindToc();

    private void attachClickListeners() {
        // One listener instance serves every clickable child; onElementClicked tells them apart by
        // identity.
        View.OnClickListener client = view -> onElementClicked(view);
        // Attach click listeners

        itemView.setOnClickListener(client);
        // The cover is wired without a null check, unlike the optional views below.
        coverImageView.setOnClickListener(client);
        if (elementPriceTextView != null) {
            elementPriceTextView.setOnClickListener(client);
        }
        if (tocButton != null) {
            tocButton.setOnClickListener(client);
        }
        if (productActionButton != null) {
            productActionButton.setOnClickListener(client);
        }
        if (optionsButton != null) {
            optionsButton.setOnClickListener(client);
        }
    }

    // Click listeners.
    protected void onElementClicked(View view) {
        // A true result from the interceptor ends handling; false falls through to the client
        // handler.
        if (interceptor != null && interceptor.onItemClick(view)) {
            // Swallow event
            return;
        }
        // If shouldn't swallows the event it should be handled locally by the client
        if (clickHandler != null) {
            // Dispatch compares the clicked view against each field. Anything unmatched, such as
            // itemView or views added by subclasses, counts as a whole-item click.
            if (view.equals(optionsButton)) {
                clickHandler.onOptionsButtonClicked(view);
            } else if (view.equals(coverImageView)) {
                clickHandler.onCoverClicked(view);
            } else if (view.equals(elementPriceTextView)) {
                clickHandler.onPriceClicked(view);
            } else if (view.equals(productActionButton)) {
                clickHandler.onActionButtonClicked(view);
            } else if (view.equals(tocButton)) {
                clickHandler.onTocButtonClicked(view);
            } else {
                // Assume that the whole layout is "clickable"
                clickHandler.onItemClicked(view);
            }
        }
    }

    protected void applyAccentTints() {
        // Text views are registered through addView and background and overlay views through
        // showView; releaseTints reverses both with hideView.
        configuration.addView(issueNameTextView);
        configuration.addView(publicationNameTextView);
        configuration.addView(elementDescriptionTextView);
        configuration.showView(elementBackground);
        configuration.showView(elementDetailBackground);
        configuration.showView(elementSelectedHighlight);
        configuration.showView(elementDeleteSelectionOverlayIcon);
    }

    /**
     * cleanup function
     */
    void releaseTints() {
        // Also hides the price view and the action button, which applyAccentTints does not
        // register.
        configuration.hideView(elementPriceTextView);
        configuration.hideView(issueNameTextView);
        configuration.hideView(publicationNameTextView);
        configuration.hideView(elementDescriptionTextView);
        configuration.hideView(elementBackground);
        configuration.hideView(elementDetailBackground);
        configuration.hideView(elementSelectedHighlight);
        configuration.hideView(elementDeleteSelectionOverlayIcon);
        configuration.hideView(productActionButton);
    }

    /*
     * Selectable implementation
     */

    @Override
    public View getView() {
        // Returns the row's root view, the same view that gets the whole-item click listener.
        return itemView;
    }

    @Override
    public void setVisibleState(boolean state) {
        // Acts only when the renderer reports the item as not selected for layoutId, and only if
        // the layout has a highlight view.
        if (!renderer.isItemSelectedN(layoutId)) {
            if (elementSelectedHighlight != null) {
                applyHighlight(state);
            }
        }
    }

    /**
     * Applies only when the renderer reports the item enabled for layoutId; isItemSelectedL forces
     * the highlight on, so hilight=false with isItemSelectedL=true still shows it.
     */
    void updateSelectedHighlight(boolean hilight) {
        if (elementSelectedHighlight != null) {
            if (renderer.isItemEnabledJ(layoutId)) {
                applyHighlight(hilight || renderer.isItemSelectedL(layoutId));
            }
        }
    }

    @Override
    public void setHighlighted(boolean hilight) {
        // Nothing is highlighted by default
    }

    private void applyHighlight(boolean highlight) {
        if (highlight) {
            // Turning the highlight on delegates its appearance to the renderer; turning it off
            // clears the background and hides the view through the configuration.
            renderer.applyViewLayout(context, elementSelectedHighlight, layoutId, configuration);
        } else {
            ViewUtils.setBackground(elementSelectedHighlight, null);
            configuration.hideView(elementSelectedHighlight);
        }
    }

    @Override
    public void setEnabledState(boolean state) {
        if (elementDeleteSelectionOverlay != null) {
            // The delete selection overlay is visible exactly when the state is true.
            elementDeleteSelectionOverlay.setVisibility(state ? View.VISIBLE : View.GONE);
        }
    }

    public void releaseViews() {
        // Teardown counterpart of the bind's applyAccentTints.
        releaseTints();
    }

    public ProductActionButton getProductActionButton() {
        return productActionButton;
    }

    public PPTextView getIssueNameTextView() {
        return issueNameTextView;
    }

    public PPTextView getElementDescriptionTextView() {
        return elementDescriptionTextView;
    }

    public View getElementBackground() {
        return elementBackground;
    }

    public View getElementDetailBackground() {
        return elementDetailBackground;
    }

    public ImageView getDeleteSelectionOverlayIcon() {
        return elementDeleteSelectionOverlayIcon;
    }

    public PPTextView getElementPageNumberTextView() {
        return elementPageNumberTextView;
    }

    public PPTextView getPublicationNameTextView() {
        return publicationNameTextView;
    }

    public ProductPriceTextView getElementPriceTextView() {
        return elementPriceTextView;
    }

    public IssuePreviewTextView getPreviewButton() {
        return previewButton;
    }

    public ImageView getTocButton() {
        return tocButton;
    }
}
