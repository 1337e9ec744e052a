/*
 * Shows publications in a RecyclerView, one row per entry, and tracks which one is selected by its
 * id. Rows are inflated from a layout chosen by the display mode, and each holder registers its
 * views with the shared configuration when it is built, so colors and visibility can be driven
 * from it. Binding sets the title, cover and selection overlay. A click stores the new id, tells
 * the listener, then redraws the border state of every holder created so far. releaseHolders hides
 * the registered views and forgets the holders.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.drawable.CachedImageLoader;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

public class PublicationListAdapter extends RecyclerView.Adapter {
    private PublicationList publications;
    /**
     * Holds every holder this adapter created, not only the ones now showing, so a click can
     * restyle all of them; it grows until releaseHolders clears it.
     */
    private List<PublicationViewHolder> boundHolders = new ArrayList<>();
    private Context context;
    private LayoutMetrics itemRenderer;
    private int displayMode;
    private final LayoutInflater inflater;

    private PublicationSelectionListener listener;
    private String selectedPublicationName;
    private ConfigurationView configuration;
    private CachedImageLoader imageLoader;

    public interface PublicationSelectionListener {
        void onPublicationItemClicked(PublicationModel publication);
    }

    /**
     * Inner class because it reads the adapter's configuration, listener, publications and
     * selection directly; the adapter constructor must set configuration before any holder is
     * built, since the holder constructor uses it.
     */
    public class PublicationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.publication_name_text)
        PPTextView publicationTextView;
        @BindView(R.id.publication_cover_image)
        CachedApiUrlImageView coverImageView;
        @BindView(R.id.row_publication_name_selected)
        RelativeLayout publicationTextSelected;
        @BindView(R.id.row_publication_name_selected_border)
        View publicationSelectedBorder;
        @BindView(R.id.row_publication_name_selected_icon)
        ImageView rowPublicationSelectedIcon;
        @BindView(R.id.publication_view)
        View publicationView;

        private int position;
        Drawable iconDrawable;

        public PublicationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            applyIconTint();

            if (publicationSelectedBorder != null) {
                configuration.showView(publicationSelectedBorder);
            }

            if (publicationTextView != null) {
                configuration.showView(publicationTextView);
                configuration.setTextView(R.string.key_secondary_tint_color_1, publicationTextView);
            }
        }

        /**
         * refreshBorder reads the position stored first; the click listener is replaced on every
         * bind so it always carries the current item.
         */
        public void bind(int position, final PublicationModel item) {
            this.position = position;
            String publicationTitle = item.getTitle();
            String publicationId = item.getId();
            setPublicationName(publicationTitle);
            loadCover(publicationId);
            updateSelection(publicationId);
            refreshBorder();

            itemView.setOnClickListener(view -> onItemClicked(item, view));
        }

        private void onItemClicked(PublicationModel publication, View view) {
            selectPublication(publication);
        }

        private void setPublicationName(String title) {
            publicationTextView.setText(title);
            configuration.addTextView(publicationTextView);
        }

        private void updateSelection(String itemPublicationName) {
            if (publicationTextSelected != null) {
                // Example: item id "a" with selection "a" shows the overlay, while any other id
                // hides it with GONE so it takes no space.
                int isSelected = StringUtils.isEqual(itemPublicationName, selectedPublicationName) ? View.VISIBLE : View.GONE;
                publicationTextSelected.setVisibility(isSelected);
            }
        }

        private void selectPublication(PublicationModel publication) {
            selectedPublicationName = publication.getId();
            if (listener != null) {
                listener.onPublicationItemClicked(publication);
            }

            // Rows that are not rebound still pick up the new selection's border this way.
            for (PublicationViewHolder viewHolder : boundHolders) {
                viewHolder.refreshBorder();
            }
        }

        private void loadCover(String publicationId) {
            // No load starts when the cover view's tag already equals this id; equals on a
            // non-String tag never matches, so such a view is loaded again.
            if (coverImageView != null && !publicationId.equals(coverImageView.getTag())) {
                imageLoader.loadImage(publicationId, coverImageView);
            }
        }

        private void applyIconTint() {
            if (rowPublicationSelectedIcon != null) {
                iconDrawable = rowPublicationSelectedIcon.getDrawable();
                // Initial tint comes from the accent color resource; SRC_IN keeps the icon's shape
                // and replaces its colors.
                iconDrawable.setColorFilter(context.getResources().getColor(R.color.accent_background_color_1), PorterDuff.Mode.SRC_IN);

                // Registered per holder so a later configuration value retints the icon; a value
                // that can't be read as a color falls back to black.
                configuration.setConfigurationItem(R.string.key_accent_background_color_1, new ViewTarget(rowPublicationSelectedIcon) {
                    @Override
                    public void setData(Object obj) {
                        int color = RalsaviaUtilities.getColorIntOrDefault(obj.toString(), Color.BLACK);
                        iconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                });
            }
        }

        /**
         * Public so selectPublication can call it on other holders; it looks up the publication at
         * the stored position in the current list, so that list must still hold that position.
         */
        public void refreshBorder() {
            if (publicationView != null && publications != null) {
                String publicationId = publications.get(position).getId();
                boolean isSelectedPublication = isSelected(publicationId);
                itemRenderer.applyViewState(context, displayMode, isSelectedPublication, publicationView, configuration);
            }
        }

        public void releaseViews() {
            configuration.hideView(rowPublicationSelectedIcon);
            configuration.hideView(publicationSelectedBorder);
            configuration.hideView(publicationTextView);
            configuration.hideView(publicationView);
        }
    }

    public PublicationListAdapter(Context context, ConfigurationView configuration, LayoutMetrics itemRenderer, int displayMode) {
        this.context = context;
        this.itemRenderer = itemRenderer;
        this.displayMode = displayMode;
        this.configuration = configuration;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new CachedImageLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPublicationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PublicationViewHolder) holder, position);
    }

    public void setPublications(PublicationList publications) {
        this.publications = publications;
        // Triggers a full rebind so every row picks up the new list.
        notifyDataSetChanged();
    }

    /**
     * Only stores the id, with no notify call, so rows already shown change on their next bind or
     * refreshBorder.
     */
    public void setSelectedPublicationName(String selectedPublicationName) {
        this.selectedPublicationName = selectedPublicationName;
    }

    public void setListener(PublicationSelectionListener listener) {
        this.listener = listener;
    }

    public PublicationViewHolder createPublicationViewHolder(ViewGroup parent, final int viewType) {
        // The row layout resource comes from the item renderer for the current display mode;
        // attachToRoot false leaves adding the row to the RecyclerView.
        View rowRoot = inflater.inflate(itemRenderer.getIntValueE(displayMode), parent, false);

        PublicationViewHolder holder = new PublicationViewHolder(rowRoot);
        boundHolders.add(holder);

        return holder;
    }

    public void bindItem(PublicationViewHolder holder, int position) {
        holder.bind(position, publications.get(position));
    }

    private boolean isSelected(String publicationName) {
        // Null on either side never counts as selected, so with no selection set no row is
        // highlighted, even one whose id is null.
        return (publicationName != null && selectedPublicationName != null && StringUtils.isEqual(publicationName, selectedPublicationName));
    }

    @Override
    public int getItemCount() {
        // No list yet means zero rows, so binding never runs before setPublications.
        return publications != null ? publications.size() : 0;
    }

    public void releaseHolders() {
        for (PublicationViewHolder viewHolder : boundHolders) {
            viewHolder.releaseViews();
        }

        // After clearing, a later click refreshes only holders created from now on.
        boundHolders.clear();
    }
}
