/*
 * Lists the entries of a table of contents in a RecyclerView, one row per PageLink. Filling a row
 * is left to the TocElementBinder: for each position the adapter calls bindItem, bindImage and
 * bindClick in that order. bindClick also receives the current listener so the binder can report
 * the chosen entry. Every holder created is kept in viewHolders until clearViewHolders empties
 * that list. setTocElements swaps the list and refreshes all rows, while the list given to the
 * constructor is used as it is.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.model.PageLink;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

public class TableOfContentsAdapter extends RecyclerView.Adapter<TableOfContentsAdapter.TOCElementViewHolder> {

    private final LayoutInflater inflater;
    private TocElementBinder elementBinder;
    /**
     * Must not be null, because getItemCount calls size on it directly.
     */
    private List<PageLink> tocElements;
    private List<TOCElementViewHolder> viewHolders;
    private Context context;
    private ConfigurationView configuration;
    /**
     * Stays null until setListener is called, and is then passed to the binder as it is.
     */
    private TocElementListener listener;

    public TableOfContentsAdapter(Context context, TocElementBinder elementBinder, List<PageLink> tocElements, ConfigurationView configuration) {
        this.context = context;
        this.viewHolders = new ArrayList<>();
        this.elementBinder = elementBinder;
        this.tocElements = tocElements;
        this.configuration = configuration;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public interface TocElementListener {
        void onElementSelected(PageLink pageLink);
    }

    /**
     * The adapter reads this field on each bind, so rows bound before the call were handed the
     * previous value.
     */
    public void setListener(TocElementListener listener) {
        this.listener = listener;
    }

    @Override
    public TOCElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.toc_list_element, parent, false);
        TOCElementViewHolder holder = new TOCElementViewHolder(v);
        // Every created holder is also recorded here; the list only grows until clearViewHolders
        // is called.
        viewHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(TOCElementViewHolder holder, int position) {
        PageLink pageLink = tocElements.get(position);
        elementBinder.bindItem(holder, position, pageLink);
        // The image is bound after the item and before the click, so all three binder calls happen
        // for every position.
        elementBinder.bindImage(holder, pageLink);
        elementBinder.bindClick(holder, pageLink, listener);
    }

    @Override
    public int getItemCount() {
        return tocElements.size();
    }

    class TOCElementViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.toc_list_element_image_container)
        View imageViewContainer;

        @BindView(R.id.toc_list_element_image)
        CachedUrlImageView elementImage;

        @BindView(R.id.toc_list_element_title_left)
        PPTextView elementTitleTextViewLeft;

        @BindView(R.id.toc_list_element_description_left)
        PPTextView elementDescriptionTextViewLeft;

        @BindView(R.id.toc_list_element_title_right)
        PPTextView elementTitleTextViewRight;

        @BindView(R.id.toc_list_element_description_right)
        PPTextView elementDescriptionTextViewRight;

        /**
         * Private, so holders are only created by this adapter in onCreateViewHolder.
         */
        private TOCElementViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public void setTocElements(List<PageLink> tocElements) {
        this.tocElements = tocElements;
        // notifyDataSetChanged redraws every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public void clearViewHolders() {
        // Empties only the adapter's record of holders; the RecyclerView still keeps and reuses
        // the holders themselves.
        viewHolders.clear();
    }
}
