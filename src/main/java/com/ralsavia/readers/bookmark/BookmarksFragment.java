/*
 * Shows the bookmark panel as a sliding overlay, listing saved bookmarks through BookmarksAdapter
 * and offering a button to bookmark the current page. A candidate bookmark is built from the
 * host's view state for the current page. The add button is hidden once that bookmark is in the
 * list and shown again after a removal. The host activity must implement IssueReader, since it is
 * cast to it whenever a bookmark is built. showPanel and hidePanel slide the root in and out, and
 * isPanelVisible reports the resulting state.
 */
package com.ralsavia.readers.bookmark;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.reader.IssueReader;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.util.ProgressColorStyler;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.readers.R;
import com.ralsavia.readers.ReaderInjector;

/**
 * Provides the bookmark panel
 */
public class BookmarksFragment extends Fragment {

    /**
     * Set by ReaderInjector.injectBookmarks, which onCreateView calls before either field is used.
     */
    AppConfiguration appConfig;
    ConfigurationView readerConfig;

    private LinearLayout rootView;
    private BookmarksAdapter bookmarksAdapter;
    private LinearLayout addButtonLayout;

    private final ProgressColorStyler themeHelper = new ProgressColorStyler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ReaderInjector.injectBookmarks(this);

        rootView = (LinearLayout)inflater
                .inflate(R.layout.reader_bookmarks_list, parent, false);

        // Returning true consumes every touch, so taps on the panel are not passed on to its
        // parent views.
        rootView.setOnTouchListener((view, motionEvent) -> true);

        themeHelper.applyBackgroundColor(getResources(), "ui-panels-darkening-layer",
                R.color.panels_darkening_layer, rootView);

        ReaderInjector.injectBookmarks(this);

        // The list must be set up before any visibility check, because updateAddButtonVisibility
        // uses the adapter.
        setupList(rootView);
        setupAddButton();

        // The tints apply only when the app configuration enables the platform; the adapter reads
        // the same flag for its rows.
        if (appConfig.isPlatformEnabled()) {
            applyTextTints();
        }

        return rootView;
    }

    private void applyTextTints() {
        readerConfig.setTextView(R.string.key_primary_tint_color_1,
                rootView.findViewById(R.id.tv_title));
        readerConfig.setTextView(R.string.key_primary_tint_color_1,
                rootView.findViewById(R.id.add_to_bookmarks_button_text));
        readerConfig.setTextView(R.string.key_primary_tint_color_1,
                rootView.findViewById(R.id.reader_bookmarks_empty));
        readerConfig.setImageView(R.string.key_primary_tint_color_1,
                rootView.findViewById(R.id.add_to_bookmarks_button_image));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        View mainView = getView();

        // Each tinted view is handed to hideView only while the fragment's view still exists.
        if (mainView != null) {
            readerConfig.hideView(mainView.findViewById(R.id.tv_title));
            readerConfig.hideView(mainView.findViewById(R.id.add_to_bookmarks_button_text));
            readerConfig.hideView(mainView.findViewById(R.id.reader_bookmarks_empty));
            readerConfig.hideView(mainView.findViewById(R.id.add_to_bookmarks_button_image));
        }
    }

    private void setupList(ViewGroup parent) {
        ListView list = (ListView)rootView.findViewById(R.id.reader_bookmarks);

        bookmarksAdapter = new BookmarksAdapter(this);
        list.setAdapter(bookmarksAdapter);

        // The ListView shows this empty view whenever the adapter reports zero rows.
        list.setEmptyView(parent.findViewById(R.id.reader_bookmarks_empty));
    }

    private void setupAddButton() {
        addButtonLayout = (LinearLayout)rootView
                .findViewById(R.id.add_to_bookmarks_button_layout);
        ((ImageView)rootView.findViewById(R.id.add_to_bookmarks_button_image))
                .setOnClickListener(view -> onAddButtonClicked(view));
    }

    private void onAddButtonClicked(View v) {
        addCurrentBookmark();
    }

    private void addCurrentBookmark() {
        // Adds the bookmark for the current page, refreshes the list, hides the add button because
        // the page is now bookmarked, and invalidates the options menu; nothing happens while
        // detached.
        final FragmentActivity activity = getActivity();

        if (activity != null) {
            Favorite bookmark = buildBookmark(((IssueReader)activity).getCurrentPage());
            if (bookmark != null) {
                bookmarksAdapter.addBookmark(bookmark);
                bookmarksAdapter.notifyDataSetChanged();
                addButtonLayout.setVisibility(View.GONE);
                activity.invalidateOptionsMenu();
            }
        }
    }

    public void updateAddButtonVisibility() {
        // Requires onCreateView to have run, since both the root and the add button layout are
        // used.
        Assertions.assertNotNull(rootView);
        Assertions.assertNotNull(addButtonLayout);

        final FragmentActivity activity = getActivity();

        // When detached, the button keeps its current visibility; otherwise it is hidden only if
        // the list already holds an equal bookmark.
        if (activity != null) {
            Favorite bookmark = buildBookmark(((IssueReader)activity).getCurrentPage());
            if (bookmark != null) {
                int value = View.VISIBLE;

                if (bookmarksAdapter.containsBookmark(bookmark)) {
                    value = View.GONE;
                }

                addButtonLayout.setVisibility(value);
            }
        }
    }

    /**
     * Returns null only when detached; otherwise every value comes from the reader's view state
     * for the given page, passed to Favorite by position, so the locals hold what is assigned to
     * them, e.g. title holds the publication id and kicker the cover URL.
     */
    private Favorite buildBookmark(int position) {
        String kicker;
        String title;
        String thumbnailUri;
        String subtitle;
        String sectionName;
        String sectionUid;
        String tocUid;
        boolean isOffline;

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        IssueReader reader = (IssueReader)activity;
        IssueContent viewState = reader.getViewState();

        Uri uri = viewState.getPageUri(position);
        // A missing page image gives an empty thumbnail string; otherwise the scheme-specific part
        // is kept, e.g. file:/a/b.jpg gives /a/b.jpg.
        if (uri != null) {
            thumbnailUri = uri.getSchemeSpecificPart();
        } else {
            Log.i("Ralsavia",
                    "PPFolioreaderActivity.updateSearchButton - image for bookmark button not found");
            thumbnailUri = "";
        }

        title = viewState.getPublicationId();
        // A null default keeps a missing title as null instead of the text "null"; any other value
        // is converted with toString.
        subtitle = java.util.Objects.toString(viewState.getTitle(), null);
        sectionName = viewState.getPageText(position);
        tocUid = viewState.getSectionName(position);
        sectionUid = viewState.getPageName(position);
        kicker = viewState.getCoverUrl();
        // The offline flag records whether the issue is loaded in the reader.
        isOffline = reader.isIssueLoaded();

        return new Favorite(title, subtitle, position, sectionName, tocUid, thumbnailUri, sectionUid,
                kicker, isOffline);
    }

    public void showPanel() {
        Assertions.assertNotNull(rootView);

        // The add button is refreshed before each showing, since the current page may have changed
        // while the panel was hidden.
        updateAddButtonVisibility();
        Animation show = AnimationUtils
                .loadAnimation(getActivity(), R.anim.slide_in_from_right);
        // The background stays transparent while sliding in and turns to the panels colour only at
        // the end; the null check skips this if the fragment has detached meanwhile.
        show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Context ctx = getContext();
                if (ctx != null) {
                    rootView.setBackgroundColor(ViewUtils
                            .getColor(ctx, R.color.panels_background));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // Both slide animations run for 250 ms, replacing whatever duration the animation resource
        // sets.
        show.setDuration(250L);
        // The root is made visible before the animation starts, so the slide-in is drawn from its
        // first frame.
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(show);
    }

    public void hidePanel() {
        // Visibility is read from the inner bookmarks layout if the root contains one, else from
        // the root itself; the root is the view that slides out and becomes GONE when the
        // animation ends.
        View reader = rootView.findViewById(R.id.reader_bookmarks_layout);
        View panel = (reader != null ? reader : rootView);

        // A panel that is already gone is not animated again.
        if (panel.getVisibility() != View.GONE) {
            final View panelFinal = rootView;
            Animation hide = AnimationUtils
                    .loadAnimation(getActivity(), R.anim.slide_out_to_right);
            hide.setDuration(250L);
            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation paramAnimation) {
                    panelFinal.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            rootView.startAnimation(hide);
        }
    }

    /**
     * Returns <code>true</code> if this panel is currently visible.
     */
    public boolean isPanelVisible() {
        // Uses the same view as hidePanel to judge visibility; INVISIBLE and GONE both count as
        // not visible.
        View v = rootView.findViewById(R.id.reader_bookmarks_layout);
        if (v == null) {
            v = rootView;
        }
        return (v.getVisibility() == View.VISIBLE);
    }

}
