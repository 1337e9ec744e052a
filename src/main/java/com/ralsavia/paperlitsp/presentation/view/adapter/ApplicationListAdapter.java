/*
 * Shows a RecyclerView list of AppBundle rows, each with the bundle name, bundle id and poster
 * icon, and reports taps and long presses to an ApplicationClickListener. The view-type,
 * holder-creation, binding and loading-row calls are all forwarded to an EndlessScrollAdapter
 * built in the constructor, which is given this adapter as both its PagedItemSource and its
 * PageCallbacks. The backing list comes from setData and is null until then, so getItemCount
 * reports 0 before it. A loading row is a null entry appended to that same list and later removed
 * by index.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.domain.AppBundle;
import com.ralsavia.paperlitcore.domain.BundleResponse;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerFactory;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

public class ApplicationListAdapter extends RecyclerView.Adapter implements PageCallbacks, PagedItemSource {

    /**
     * Null until setData is called. When a loading row is showing, the list also holds its null
     * placeholder, so its size counts that row.
     */
    private List<AppBundle> applications;
    /**
     * The click handlers call this directly, so it must be set through setListener before any row
     * is tapped.
     */
    private ApplicationClickListener listener;
    private PagerItemAdapterDelegate delegate;

    public ApplicationListAdapter(Context context, RecyclerView recyclerView) {
        // The delegate gets this object through both interface types. It can therefore call the
        // item methods below (getItemAt, createItemHolder, bindItem) and the loading-row methods
        // (addLoadingItem, removeItem).
        this.delegate = new EndlessScrollAdapter(context, recyclerView, this, this);
    }

    @Override
    public Object getItemAt(int position) {
        return applications.get(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {

        return inflateViewHolder(layoutInflater, parent, viewType);
    }

    @Override
    public RecyclerPagerFactory.EmptyHolder createPagedHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @NonNull
    public ApplicationViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {

        // Passing attachToRoot as false leaves adding the row to the RecyclerView, while the
        // parent is still used to build the layout params.
        View view = inflater.inflate(R.layout.application_list_element, parent, false);
        return new ApplicationViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemType(position);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {

        ApplicationViewHolder applicationViewHolder = (ApplicationViewHolder) holder;
        // The bundle is final so each anonymous listener below keeps the bundle from this bind. A
        // recycled holder gets fresh listeners the next time it is bound.
        final AppBundle bundle = applications.get(position);

        String bundleName = bundle.getBundleName();
        String bundleId = bundle.getBundleId();
        String posterUrl = bundle.getPosterUrl();

        applicationViewHolder.appNameTextView.setText(bundleName);
        applicationViewHolder.bundleIdTextView.setText(bundleId);

        applicationViewHolder.iconImageView.setPlaceholderResource(R.drawable.project_icon);
        applicationViewHolder.iconImageView.setImageURI(Uri.parse(posterUrl));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(bundle);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemLongClick(bundle);
                // Returning true marks the long press as consumed, so the same touch does not also
                // fire the click listener.
                return true;
            }
        });

    }

    // Appends a null placeholder entry (used as the loading row)
    @Override
    public void addLoadingItem() {
        applications.add(null);
    }

    @Override
    public void removeItem(int loadingPosition) {
        // Because the argument is an int, this calls List.remove(int), which removes by index
        // rather than by value.
        applications.remove(loadingPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return delegate.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        delegate.bindViewHolder(holder, position);
    }

    @Override
    public void setCallback(LoadMoreListener loadMoreListener) {
        this.delegate.setCallback(loadMoreListener);
    }

    @Override
    public void showLoadingItem() {
        this.delegate.showLoadingItem();
    }

    @Override
    public void hideLoadingItem() {
        this.delegate.hideLoadingItem();
    }

    public void setData(BundleResponse issues) {

        // Swaps in a new list reference as a whole, so a loading placeholder in the previous list
        // does not carry over.
        this.applications = issues.getBundleList().getBundles();
    }

    @Override
    public int getItemCount() {
        return applications != null ? applications.size() : 0;
    }

    public void setListener(ApplicationClickListener listener) {
        this.listener = listener;
    }


    public interface ApplicationClickListener {

        void onItemClick(AppBundle bundle);

        void onItemLongClick(AppBundle bundle);
    }

    public class ApplicationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.application_list_element_icon)
        CachedUrlImageView iconImageView;

        @BindView(R.id.application_list_element_app_name)
        PPTextView appNameTextView;

        @BindView(R.id.application_list_element_bundle_id)
        PPTextView bundleIdTextView;

        public ApplicationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
