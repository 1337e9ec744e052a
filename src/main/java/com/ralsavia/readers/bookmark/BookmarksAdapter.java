/*
 * Backs the bookmarks list with the application-wide favourites list and a store that adds entries
 * to it and removes them. Each row is bound through a holder that loads the thumbnail, title and
 * optional kicker. The holder also wires the row click to open the bookmark and the remove icon to
 * delete it. Opening parses the bookmark's unique id as a URI, rebuilds an issue model from it and
 * hands the model and a page to the issue opener behind a loading dialog. Removal refreshes the
 * list, the fragment's add button and the options menu.
 */
package com.ralsavia.readers.bookmark;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.ui.dialog.LoadingDialog;
import com.ralsavia.reader.util.ProgressColorStyler;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.readers.R;
import com.ralsavia.readers.ReaderInjector;

import java.util.List;

/**
 * Provides access to the data used by the bookmarks panel of the reader. Displays
 * every bookmark along with a remove button. It also allows going to bookmarked location.
 */
public class BookmarksAdapter extends BaseAdapter {

    /**
     * Package-private so they can be assigned from outside the class;
     * ReaderInjector.injectBookmarksAdapter fills them during construction.
     */
    IssueActions issueOpener;
    AnalyticsTracker analytics;
    AppConfiguration appConfig;
    ConfigurationView readerConfig;

    /**
     * Holder of the row bound most recently; getView reads it right after bindView, so the two
     * calls must run in that order on one thread.
     */
    private BookmarkViewHolder currentHolder;

    private final FavoriteList bookmarks;
    private final FavoriteStore bookmarkManager;
    private final BookmarksFragment fragment;
    private final FragmentActivity activity;
    private final ProgressColorStyler themeHelper;
    private final boolean useTheme;

    public BookmarksAdapter(BookmarksFragment fragment) {
        this.bookmarks = PPApplication.getInstance().getFavorites();
        this.bookmarkManager = new FavoriteStore();
        this.themeHelper = new ProgressColorStyler();

        // Injection must run before the next line, which reads appConfig.
        ReaderInjector.injectBookmarksAdapter(this);

        this.useTheme = appConfig.isPlatformEnabled();

        this.fragment = fragment;
        // The activity is taken from the fragment at construction time, so the fragment must
        // already be attached for opening and removing to work later.
        this.activity = fragment.getActivity();
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids derive from the hash of the unique id string, so they follow the bookmark rather
        // than its position.
        return bookmarks.get(position).getUniqueId().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindView(convertView, parent, position);
        return currentHolder.itemView;
    }

    private void openBookmark(int position) {
        // The unique id is read as a URI whose first two path segments are taken as publication
        // and issue names; an id with fewer than two segments throws on get(1).
        new LoadingDialog().show(activity.getSupportFragmentManager(), "loading_dialog");

        Favorite bookmark = bookmarks.get(position);
        Uri bookmarkUri = Uri.parse(bookmark.getUniqueId());

        List<String> segments = bookmarkUri.getPathSegments();

        String pubName = segments.get(0);
        String issueName = segments.get(1);
        openIssue(bookmark, segments, pubName, issueName);
    }

    private void openIssue(Favorite bookmark, List<String> segments, String bookmarkRef,
            String issueRef) {
        String layout;
        int page;
        boolean isOffline;

        // With exactly three path segments, the third is parsed as the page and the layout is
        // "none", e.g. path /pubA/issue7/4 gives pubA, issue7 and page 4; otherwise every field,
        // page included, comes from the stored bookmark and the URI names are replaced.
        if (segments.size() == 3) {
            layout = "none";
            page = Integer.parseInt(segments.get(2));
            isOffline = false;

        } else {
            bookmarkRef = bookmark.getPublicationId();
            issueRef = bookmark.getIssueId();
            layout = bookmark.getVariantType();
            page = bookmark.getPage();
            isOffline = bookmark.getIssuePreview();
        }

        // The page is shifted by variant in both branches: hpub goes one back and anything else
        // one forward, so page 4 opens as 3 for hpub and 5 otherwise; getVariantType must not be
        // null here.
        if (bookmark.getVariantType().equalsIgnoreCase("hpub")) {
            page -= 1;
        } else {
            page += 1;
        }

        // Only identity, layout, offline flag and page are known; title and subtitle are empty,
        // and cover and page numbers are null.
        IssueModel pi = new IssueModel();
        pi.setPublication(bookmarkRef);
        pi.setId(issueRef);
        pi.setTitle("");
        pi.setSubtitle("");
        pi.setLayout(layout);
        pi.setState(com.ralsavia.reader.model.issue.IssueStatus.NULL);
        pi.setCoverUri((Uri)null);
        pi.setOffline(isOffline);
        pi.setPageNumbers((int[])null);

        issueOpener.showIssueRange(activity, pi, page, null);
    }

    private void onBookmarkRemoved(Favorite bookmark) {
        // The store removes the entry from the shared list first. notifyDataSetChanged then
        // redraws the rows, the fragment rechecks whether the current page can be bookmarked
        // again, and the options menu is invalidated so it is recreated.
        removeBookmark(bookmark);
        notifyDataSetChanged();

        fragment.updateAddButtonVisibility();

        activity.invalidateOptionsMenu();
    }

    private void bindView(View convertView, ViewGroup parent, int position) {
        // A row is inflated only when no view is recycled; a recycled view carries its holder in
        // its tag, and that holder is rebound below with the new position.
        if (convertView == null) {
            currentHolder = new BookmarkViewHolder();
            LayoutInflater inflater = (LayoutInflater)activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currentHolder.itemView = inflater
                    .inflate(R.layout.reader_bookmark_list_item, parent, false);
            currentHolder.itemView.setTag(currentHolder);
        } else {
            currentHolder = (BookmarkViewHolder)convertView.getTag();
        }

        // bind looks up the child views again and replaces the listeners on every call, so a
        // recycled row does not keep the previous bookmark's handlers.
        currentHolder.bind(this, position);

        // Theme colours from the reader configuration are applied after binding, and only when the
        // platform flag read at construction was on.
        if (useTheme) {
            currentHolder.applyTheme(readerConfig);
        }
    }

    /*
     * Bookmark manipulation
     */

    boolean containsBookmark(Favorite bookmark) {
        // Membership depends on the list's contains, and so on how Favorite compares its
        // instances.
        return bookmarks.contains(bookmark);
    }

    public void removeBookmark(Favorite bookmark) {
        bookmarkManager.removeFavorite(bookmark, bookmarks);
    }

    public void addBookmark(Favorite bookmark) {
        bookmarkManager.addFavorite(bookmark, bookmarks);

        // Analytics tracking
        int page = bookmark.getPage();
        // The tracked page is the stored page plus one, e.g. a stored 0 is sent as 1.
        analytics.trackBookmarkSaved(bookmark.getPublicationId(), bookmark.getIssueId(), page + 1);
    }

    private Favorite getBookmark(int position) {
        return bookmarks.get(position);
    }

    /*
     * Embodies the entry of a list of bookmarks.
     */
    private static class BookmarkViewHolder {
        View itemView;

        ImageView thumbnail;
        PPTextView titleView;
        PPTextView kickerView;

        ImageView removeButton;

        /**
         * The bookmark this row currently shows; the remove listener reads it at click time, so it
         * removes whichever bookmark was bound last.
         */
        Favorite bookmark;

        /*
         * Binds a bookmark inside this {@code BookmarkViewHolder}.
         */
        public void bind(BookmarksAdapter adapter, int position) {
            bookmark = adapter.getBookmark(position);

            thumbnail = (ImageView)itemView.findViewById(R.id.toc_image);
            titleView = (PPTextView)itemView.findViewById(R.id.toc_title_name);
            kickerView = (PPTextView)itemView.findViewById(R.id.toc_kicker_name);
            removeButton = (ImageView)itemView.findViewById(R.id.remove_bookmark);

            loadThumbnail();
            bindTitle();
            bindKicker();
            bindRemoveButton(adapter);

            // The click captures the position at bind time, so if the list changes without a
            // rebind, openBookmark opens whichever entry now sits at that index.
            itemView.setOnClickListener((view) -> onItemClicked(adapter, position, view));
        }

        private static void onItemClicked(BookmarksAdapter adapter, int position, View v) {
            adapter.openBookmark(position);
        }

        private void loadThumbnail() {
            // A null image URL gives a null URI, which clears the image instead of leaving a
            // recycled row's old thumbnail.
            Uri imagePath = (bookmark.getImageUrl() != null ?
                    Uri.parse(bookmark.getImageUrl()) : null);

            thumbnail.setImageURI(imagePath);
        }

        private void bindTitle() {
            titleView.setText(bookmark.getTitle());
        }

        private void bindKicker() {
            String kicker = bookmark.getSubtitle();

            // A null or empty subtitle hides the kicker with GONE, so it takes no space in the
            // row.
            if (kicker != null && !kicker.equals("")) {
                kickerView.setVisibility(View.VISIBLE);
                kickerView.setText(kicker);

            } else {
                kickerView.setVisibility(View.GONE);
            }
        }

        private void bindRemoveButton(BookmarksAdapter adapter) {
            // The tint is set on every bind; applyTheme may then override it from the reader
            // configuration.
            removeButton.setColorFilter(ViewUtils.getColor(removeButton.getContext(),
                    R.color.primary_tint_color_1));
            removeButton.setOnClickListener(view -> onRemoveClicked(adapter, view));
        }

        private void onRemoveClicked(BookmarksAdapter adapter, View v) {
            adapter.onBookmarkRemoved(bookmark);
        }

        void applyTheme(ConfigurationView readerConfig) {
            // All three views take the same primary tint key.
            readerConfig.setTextLabel(R.string.key_primary_tint_color_1, kickerView);
            readerConfig.setTextLabel(R.string.key_primary_tint_color_1, titleView);
            readerConfig.setImageView(R.string.key_primary_tint_color_1, removeButton);
        }
    }
}
