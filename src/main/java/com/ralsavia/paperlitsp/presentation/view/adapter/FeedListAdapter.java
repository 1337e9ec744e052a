/*
 * Binds a list of NewsItem feeds to a RecyclerView as cards showing a title, an abstract, an
 * optional author, an optional date and a thumbnail, and reports each tap as an item position to a
 * FeedView. View-type lookup, holder creation, binding and the loading row are forwarded to an
 * EndlessScrollAdapter, which gets this adapter as both its item source and its page callbacks.
 * View type 2 gets the larger first-item layout. When the RecyclerView is an
 * AsymmetricRecyclerView, row sizes are derived from the screen size, and createAsymmetricItem
 * gives position 0 a two-by-two span.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.domain.NewsItem;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.RalsaviaUtils;
import com.ralsavia.paperlitsp.presentation.view.FeedView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricBaseAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricItem;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerFactory;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedListAdapter extends AsymmetricBaseAdapter implements PageCallbacks, PagedItemSource {

    private Context context;
    private RecyclerView recyclerView;
    private List<NewsItem> feeds;
    private PagerItemAdapterDelegate delegate;
    private FeedView listener;

    /**
     * This constructor leaves feeds, recyclerView, listener and delegate null. Only the
     * three-argument constructor sets up the list and the delegate.
     */
    public FeedListAdapter(Context context) {
        this.context = context;
    }

    public FeedListAdapter(Context context, RecyclerView recyclerView, FeedView listener) {
        this(context);
        // Starting with an empty list makes getItemCount return 0 and lets addLoadingItem append a
        // row before setFeeds is first called.
        feeds = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.delegate = new EndlessScrollAdapter(context, recyclerView, this, this);
    }

    @Override
    public int getItemViewType(int position) {
        return this.delegate.getItemType(position);
    }

    @Override
    public void setCallback(LoadMoreListener loadMoreListener) {
        delegate.setCallback(loadMoreListener);
    }

    @Override
    public void showLoadingItem() {
        delegate.showLoadingItem();
    }

    @Override
    public void hideLoadingItem() {
        delegate.hideLoadingItem();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindViewHolder(holder, position);

    }

    /**
     * The caller's list becomes the backing list itself, so addLoadingItem and removeItem change
     * that list from then on.
     */
    public void setFeeds(List<NewsItem> feeds) {
        this.feeds = feeds;
    }

    @Override
    public int getItemCount() {
        return feeds != null ? feeds.size() : 0;
    }

    @Override
    public Object getItemAt(int position) {
        return feeds.get(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        // The screen metrics are read again for every new holder and are used only to size it in
        // createLayoutParams.
        DisplayMetrics display = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(display);

        // Only view type 2 is treated as full span and gets feed_list_first_item. Every other type
        // gets feed_list_item.
        boolean fullSpan = viewType == 2;
        // This depends on the runtime class of the RecyclerView passed to the constructor, not on
        // the view type.
        boolean isAsymmetric = recyclerView instanceof AsymmetricRecyclerView;

        View view = inflater.inflate(layoutFor(fullSpan), parent, false);
        RecyclerView.LayoutParams params = createLayoutParams(display, fullSpan, isAsymmetric);
        // Null params keep whatever inflate produced from the layout XML and the parent.
        if (params != null) {
            view.setLayoutParams(params);
        }

        return new FeedViewHolder(view);
    }

    /**
     * On a 1080x1920 screen, an asymmetric full-span row is 540x960 and a non-asymmetric full-span
     * row is match-parent by 640. An asymmetric normal row is 360x640, and a non-asymmetric normal
     * row gets null. Integer division truncates, so a width of 1000 divided by 3 gives 333.
     */
    private RecyclerView.LayoutParams createLayoutParams(DisplayMetrics display, boolean fullSpan, boolean isAsymmetric) {

        return fullSpan
            ? isAsymmetric
            ? new RecyclerView.LayoutParams(display.widthPixels / 2, display.heightPixels / 2)
            : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, display.heightPixels / 3)
            : isAsymmetric
            ? new RecyclerView.LayoutParams(display.widthPixels / 3, display.heightPixels / 3)
            : null;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {

        NewsItem item = feeds.get(position);
        FeedViewHolder newsViewHolder = (FeedViewHolder) holder;
        bindTitleAndDescription(item, newsViewHolder);
        bindAuthor(item, newsViewHolder);
        bindDate(item, newsViewHolder);
        bindThumb(item, newsViewHolder);
        bindClickListener(position, newsViewHolder);
    }

    private void bindTitleAndDescription(NewsItem item, FeedViewHolder newsViewHolder) {
        PPTextView title = newsViewHolder.feedTitle;
        title.setText(item.getTitle());

        PPTextView description = newsViewHolder.feedDescription;
        description.setText(item.getAbstract());
    }

    private void bindAuthor(NewsItem item, FeedViewHolder newsViewHolder) {
        PPTextView authorTextView = newsViewHolder.feedAuthor;
        // Visibility is set in both branches because holders are reused. A holder last bound to an
        // item with an author must hide that view for an item without one, and GONE also removes
        // the space it took up.
        if (item.getAuthor() != null) {
            // Inserts the author into the feed_author format string as its single argument.
            authorTextView.setText(String.format(context.getString(R.string.feed_author), item.getAuthor()));
            authorTextView.setVisibility(View.VISIBLE);
        } else {
            authorTextView.setVisibility(View.GONE);
        }
    }

    private void bindDate(NewsItem item, FeedViewHolder newsViewHolder) {
        PPTextView dateTextView = newsViewHolder.feedDate;
        // If the parse returns null, the date view is hidden rather than left showing text from an
        // earlier item.
        Date date = RalsaviaUtilities.parseDateTime(item.getDate());
        if (date != null) {
            dateTextView.setText(RalsaviaUtils.formatDate(context, date));
            dateTextView.setVisibility(View.VISIBLE);
        } else {
            dateTextView.setVisibility(View.GONE);
        }
    }

    private void bindThumb(NewsItem item, FeedViewHolder newsViewHolder) {
        CachedUrlImageView thumb = newsViewHolder.feedThumb;
        Uri imageUrl = item.getImageUri();

        thumb.setImageURI(imageUrl);

        if (imageUrl != null) {
            StringUtils.isEmpty(imageUrl.getHost());
        }
    }

    private void bindClickListener(final int position, FeedViewHolder newsViewHolder) {
        newsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound, not a position read from
                // the holder at click time.
                listener.showFeedPosition(position);
            }
        });
    }

    // Appends a null placeholder entry (used as the loading row)
    @Override
    public void addLoadingItem() {
        // Needs a non-null, modifiable list. The constructor's empty ArrayList satisfies this
        // until setFeeds replaces it.
        this.feeds.add(null);
    }

    @Override
    public void removeItem(int loadingPosition) {
        // The int argument selects List.remove(int), so the entry at that index is removed.
        this.feeds.remove(loadingPosition);
    }

    @Override
    public AsymmetricItem createAsymmetricItem(final int position) {
        // The first item spans two cells, all others one
        return new AsymmetricItem() {
            @Override
            public int getColumnSpan()
            {
                // Position 0 takes 2 columns and, through getRowSpan, 2 rows, so it covers 4
                // cells. Position 5, like every later position, takes 1 by 1.
                return position != 0 ? 1 : 2;
            }

            @Override
            public int getRowSpan()
            {
                return position != 0 ? 1 : 2;
            }

            @Override
            public int describeContents()
            {
                // Zero is the standard Parcelable value for contents that carry no special objects
                // such as file descriptors.
                return 0;
            }

            // Nothing is written, so a parceled item keeps neither its position nor its spans.
            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        };
    }

    @Override
    public RecyclerPagerFactory.EmptyHolder createPagedHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /**
     * Uses the same fullSpan flag as createItemHolder, so view type 2 always pairs with the
     * first-item layout.
     */
    private int layoutFor(boolean fullSpan) {
        return fullSpan
            ? R.layout.feed_list_first_item
            : R.layout.feed_list_item;
    }

    /**
     * ButterKnife fills these fields from the matching view ids when the holder is constructed, so
     * every bind reuses the same views without looking them up again.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.feed_thumb)
        CachedUrlImageView feedThumb;

        @BindView(R.id.feed_title)
        PPTextView feedTitle;

        @BindView(R.id.feed_description)
        PPTextView feedDescription;

        @BindView(R.id.feed_author)
        PPTextView feedAuthor;

        @BindView(R.id.feed_date)
        PPTextView feedDate;

        public FeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
