/*
 * Binds an IssueModel onto the shared views of SPViewHolder. Those view fields may be null, so
 * each bind step checks its view first. The renderer, queried with layoutId, decides
 * layout-dependent details: price spacing, how names are merged, and when the price is hidden. The
 * preview icon, the cover URL type and the preview button all depend on whether the issue shows a
 * preview, meaning it is not active and has variants. Price state reaches the holder through
 * PriceUpdateListener, which shows or hides the price view.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.RalsaviaUtils;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The {@link SPViewHolder} extension dealing with {@link IssueModel} items.
 *
 */
public class IssueViewHolder extends SPViewHolder<IssueModel> {

    AppConfiguration appConfiguration;
    IssueRepository dataStore;

    IssueViewHolder(final ConfigurationView config, final int layout, final View view, final LayoutMetrics presenterView) {
        super(config, layout, view, null, presenterView);
        // Injection runs after the superclass constructor, so appConfiguration is null during that
        // call and set only from here on.
        ComponentInjector.inject(this);
    }

    @Override
    protected void onActivityAttached(final FragmentActivity activity) {
        if (previewButton != null) {
            previewButton.setActivity(activity);
            // Needs both the configuration flag and issue variants; otherwise the button is
            // removed from the layout.
            if (appConfiguration.isIssuePreviewEnabled() && item.hasVariants()) {
                previewButton.setIssue(item);
            } else {
                previewButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindCover() {
        if (coverImageView != null) {
            // Non-premium issues are drawn in grayscale and premium ones in colour.
            boolean grayscale = !item.isPremium();
            coverImageView.setGrayScale(grayscale);
            // Clears any background left by a previously bound item before the new cover is
            // requested.
            ViewUtils.setBackground(coverImageView, null);
            // 63 is passed for covers of issues that show a preview
            int urlType = showsPreview() ? 63 : 0;
            coverImageView.setImageUriWithOpacity(item.getCoverUri(), urlType);
        }
    }

    @Override
    protected void bindTitle() {
        if (issuePreviewIcon != null) {
            int visibility = showsPreview() ? View.VISIBLE : View.GONE;
            issuePreviewIcon.setVisibility(visibility);
        }
    }

    @Override
    protected void bindLayout(int spanCount) {
        renderer.bindViewHolderA(layoutId, context, configuration, this, spanCount);
    }

    private boolean showsPreview() {
        // Example: an inactive issue with variants shows a preview; an active issue, or one
        // without variants, does not.
        return !item.getState().isActive() && item.hasVariants();
    }

    @Override
    protected void bindPrice() {
        if (elementPriceTextView != null) {
            int iteSpan = renderer.getItemSpacingA(layoutId);
            elementPriceTextView.showIssueWithLabel(item, new PriceUpdateListener(), iteSpan);
        }
    }

    @Override
    protected void bindPublicationName(boolean showPublication) {
        String issueName = item.getSubtitle();
        String publicationName = getPublicationName();
        // If either text view is missing, the text is merged into one string and written to
        // whichever view exists.
        if ((issueNameTextView == null) || (publicationNameTextView == null)) {
            if (renderer.isIntValueN(layoutId)) {
                // Puts the publication name on a second line. When isItemHiddenQ holds instead,
                // the publish date is appended, and with neither the subtitle is used alone.
                issueName += "\n" + publicationName;
            } else if (renderer.isItemHiddenQ(layoutId)) {
                // Pattern gives day, full month name and year in the default locale, formatted in
                // UTC so the day does not shift with the device time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateTabletFormat = sdf.format(item.getPublishDate());
                issueName += " - " + dateTabletFormat;
            }

            if (issueNameTextView != null) {
                issueNameTextView.setText(issueName);
            } else if (publicationNameTextView != null) {
                publicationNameTextView.setText(issueName);
            }
        } else {
            issueNameTextView.setText(issueName);
            // Writes the publication name only when showPublication is false or isIntValueM holds
            // for this layout; otherwise the view keeps its current text.
            if (!showPublication || renderer.isIntValueM(layoutId)) {
                publicationNameTextView.setText(publicationName);
            }
        }
    }

    private String getPublicationName() {
        return item.getFolder();
    }

    @Override
    protected void bindDescription() {
        //do nothing
    }

    @Override
    protected void bindStatus() {
        if (elementDescriptionTextView != null) {
            elementDescriptionTextView.setText(item.getTitle());
        }
    }

    @Override
    protected void bindToc() {
        if (tocButton == null) return;
        // The table-of-contents button shows only when the gallery URL is non-empty.
        if (!StringUtils.isEmpty(item.getGalleryUrl())) {
            tocButton.setVisibility(View.VISIBLE);
        } else {
            tocButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindPreview() {
        if (productActionButton != null) {
            productActionButton.setTextLabel(item.getState());
        }
    }

    /**
     * Inner class, so each callback reads the item and views the holder has when it runs.
     */
    private class PriceUpdateListener implements IssuePriceListener {
        @Override
        public void onPriceUpdated() {
            showPrice();
        }

        @Override
        public void onForSaleLogin(ProductPriceTextView priceTextView) {
            // The price is hidden for login-to-buy, archived, downloadable and consumable states;
            // plain for-sale leaves it as is.
            hidePrice();
        }

        @Override
        public void onArchived(ProductPriceTextView priceTextView) {
            hidePrice();
            RalsaviaUtils.setViewVisibility(previewButton, View.GONE);
        }

        @Override
        public void onForSale(ProductPriceTextView priceTextView) {
            //do nothing
        }

        @Override
        public void onDownloadable(ProductPriceTextView priceTextView) {
            hidePrice();
        }

        @Override
        public void onConsumable(ProductPriceTextView priceTextView) {
            hidePrice();
        }

        @Override
        public void onError() {
            //do nothing
        }

        private void hidePrice() {
            // Only layouts where isItemVisibleD holds hide the price, and INVISIBLE keeps its
            // space in the layout.
            if ((elementPriceTextView != null) && renderer.isItemVisibleD(layoutId)) {
                elementPriceTextView.setText("");
                elementPriceTextView.setVisibility(View.INVISIBLE);
            }
        }

        private void showPrice() {
            RalsaviaUtils.setViewVisibility((View) elementPriceTextView, View.VISIBLE);
        }
    }
}
