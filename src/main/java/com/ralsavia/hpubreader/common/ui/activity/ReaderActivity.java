/*
 * Hosts an HTML publication reader by first downloading the issue model passed in the intent, then
 * either building the reader content fragment or falling back to an HpubController fragment that
 * owns the download. onCreate injects collaborators, restores state and, only on a fresh start,
 * calls loadIssueData; its callbacks lead to startReaderLoad, which sets menuReady once content is
 * ready. The toolbar menu stays empty until menuReady is true, after which bookmark, share and
 * configured command items are added and tinted. Page changes reported by fragments update the
 * one-based pageIndex, the page-read analytics and the bookmark icon.
 */
package com.ralsavia.hpubreader.common.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.DispatcherHolder;
import com.ralsavia.hpubreader.common.PageUtils;
import com.ralsavia.hpubreader.common.exception.ParseException;
import com.ralsavia.hpubreader.reader.toolbar.BookmarkAdapter;
import com.ralsavia.hpubreader.reader.fragments.BaseFragment;
import com.ralsavia.hpubreader.reader.fragments.BaseGridFragment;
import com.ralsavia.hpubreader.reader.fragments.HpubController;
import com.ralsavia.hpubreader.reader.fragments.ReaderFragment;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PageIndex;
import com.ralsavia.reader.IssueReader;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.ImageLoader;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.Refreshable;
import com.ralsavia.reader.util.ActivityDataListener;
import com.ralsavia.reader.util.IssueActionListener;
import com.ralsavia.reader.util.ReaderUtilities;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.readers.ShareProcessor;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.ui.GestureTouchListener;

import java.util.List;

/**
 * Implements a Reader App for Html-Pubs.
 * The Activity integrates the Html reader layer with the rest of the sdk.
 */
public abstract class ReaderActivity extends AppCompatActivity
        implements HpubController.IssueFragmentListener, ReaderFragment.ReaderFragmentListener,
        BaseFragment.ContentFragmentListener, BaseGridFragment.LoaderFragmentListener, IssueReader,
        ActivityDataListener {

    public static final String TAG = "b";

    /**
     * None of the collaborator fields below are assigned in this class; they must already be set
     * before onCreate's later steps and the lifecycle callbacks use them.
     */
    protected IssueActionListener readerController;
    protected IssueTask issueLoader;
    protected IssueArchive issueSaver;
    protected IssueActions issueActions;

    AnalyticsTracker analyticsTracker;

    protected FavoriteStore pageBookmarks;
    private BookmarksFragment bookmarksFragment;
    private Refreshable progressListener;

    AppConfiguration commandProvider;

    LinkHandler toolbarCommandHandler;

    RestartingExecutor executor;

    protected IssueModel issueModel;
    protected Favorite currentBookmark;
    protected PPIssue issue;

    /**
     * One-based after the first onPageLoaded call; stays 0 until then unless it comes from the
     * intent or saved state.
     */
    protected int pageIndex = 0;
    protected String pageTitle = "";

    /**
     * Maps the id of each dynamically added toolbar command item to that command's URL, so
     * onOptionsItemSelected can route a tap back to its link.
     */
    private SparseArray<String> commandKeys = new SparseArray<>();
    private Toolbar toolbar;

    /**
     * Gates onCreateOptionsMenu: while false the menu is left empty. Set only when content loading
     * succeeds, and kept across recreation through the saved bundle.
     */
    protected boolean menuReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before restoreState and loadIssueData, which rely on issueLoader, issueSaver and
        // the other collaborator fields.
        DispatcherHolder.injectReaderActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_reader);
        setupToolbar();
        restoreState(savedInstanceState);

        bookmarksFragment = (BookmarksFragment) getSupportFragmentManager()
                .findFragmentById(com.ralsavia.readers.R.id.bookmarks_fragment);

        // After recreation the issue comes from the bundle and the fragment manager restores the
        // fragments, so the download is started only on a fresh launch.
        if (savedInstanceState == null)
            loadIssueData();

        setupBookmarks();
    }

    /**
     * A saved bundle wins over the intent; the intent path sets only the model and page, leaving
     * issue null until loadIssueData delivers it. Either way issueModel must end up non-null,
     * which the assertion checks.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            issueModel = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            pageIndex = savedInstanceState.getInt("READER_INTENT_PAGE_NUMBER", 0);
            menuReady = savedInstanceState.getBoolean("READER_MENU_READY", false);
            issue = savedInstanceState.getParcelable("READER_ISSUE");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                issueModel = intent.getParcelableExtra("paperlitsp.issuemodel");
                pageIndex = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);
            }
        }

        Assertions.assertNotNull(issueModel);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("paperlitsp.issuemodel", issueModel);
        outState.putInt("READER_INTENT_PAGE_NUMBER", pageIndex);
        outState.putBoolean("READER_MENU_READY", menuReady);
        outState.putParcelable("READER_ISSUE", issue);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PPApplication.setCurrentActivity(this);
        // WebView timer resumption is posted to the main thread rather than run inline; it runs
        // after the rest of onResume.
        scheduleWebViewResume();
        supportInvalidateOptionsMenu();
        refreshReader();
        dismissLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A fresh PPIssue is built from issueModel rather than using the issue field, which can
        // still be null if the download has not finished.
        PPIssue issue = new PPIssue(issueModel);
        analyticsTracker.trackPageReadEnd(issue, pageIndex);
        // Analytics for the current page are closed before the background timer is started.
        PPApplication.startBackgroundTimer(this);
    }

    @Override
    public boolean isPagesReady() {
        return false;
    }

    @Override
    public int getCurrentPage() {
        return pageIndex;
    }

    @Override
    public PageIndex getPageIndex() {
        return new PageIndex(pageIndex, PageIndex.IndexBase.ONE_BASED);
    }

    @Override
    public PPIssue getIssue() {
        return issue;
    }

    @Override
    public boolean isIssueLoaded() {
        // A missing model counts as not loaded; otherwise the model's offline flag decides.
        return issueModel == null ? false : issueModel.isOffline();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the page grid, then the bookmarks panel, and only then leaves the
        // activity. dispatchFragmentBack runs after whichever branch was taken, so any
        // HpubController download is cancelled on every back press.
        if (hasCommandFragment()) {
            showCurrentFragment();
        } else if (bookmarksFragment != null && bookmarksFragment.isPanelVisible()) {
            bookmarksFragment.hidePanel();
        } else {
            super.onBackPressed();
        }

        dispatchFragmentBack();
    }

    /**
     * ACTION MENU SECTION
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // The menu is filled only after content is ready; returning true even when empty keeps the
        // menu so a later invalidate can fill it.
        if (menuReady) {
            menuInflater.inflate(R.menu.menu_reader, menu);
            addToolbarCommands(menu);
            setBookmarkIcon(menu);
            setShareIcon(menu);
            tintMenuIcons(menu);
        }

        return true;
    }

    @Override
    public void onDownloadComplete() {
        // Reports the downloaded content size on a separate thread, then starts building the
        // reader content.
        saveInBackground();
        startReaderLoad();
    }

    @Override
    public void onReaderAttached() {
        invalidateOptionsMenu();
    }

    @Override
    public void onReaderDetached() {
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored and the method always reports the item as handled.
        super.onOptionsItemSelected(item);

        int menuItemId = item.getItemId();
        // Built-in items have no entry in commandKeys, so their URL lookup yields null unless
        // their id matches a command index. When the link handler accepts the URL the activity
        // finishes; otherwise the id is matched against the bookmark and share items.
        String url = commandKeys.get(menuItemId);
        if (toolbarCommandHandler.handleLink(this, url)) {
            finish();
        } else {
            Log.d(TAG, "action=" + item.getTitle());
            if (menuItemId == R.id.action_bookmark) {
                toggleBookmarks();
            } else if (menuItemId == R.id.action_share) {
                shareIssue();
            }
        }

        return true;
    }

    @Override
    public void onPageLoaded(int pageIndex, String pageTitle) {
        // The fragment reports a zero-based index while pageIndex is one-based; for example a
        // report of 0 becomes page 1.
        int newPageIndex = pageIndex + 1;

        // Must run before the field is updated: saveProgressAt ends tracking of the old
        // this.pageIndex and starts it for the new one.
        saveProgressAt(newPageIndex);

        this.pageIndex = newPageIndex;
        this.pageTitle = pageTitle;
        // Rebuilding the menu lets setBookmarkIcon recompute the bookmark state for the new page.
        invalidateOptionsMenu(); // Cause bookmark icon update
    }

    @Override
    public void onPageSelected(int sectionIndex) {
        BaseFragment readerFragment = getReaderFragment();
        if (readerFragment != null) {
            readerFragment.goToPage(sectionIndex);
        }

        // Removes the grid if it is showing; if no grid is present this adds one instead.
        showCurrentFragment();
    }

    /*
        CONTENT FRAGMENT SECTION
     */
    public BaseFragment getReaderFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(BaseFragment.TAG);
    }

    /*
        SHARE SECTION
     */

    public abstract String getIssueKey();

    public void shareIssue() {
        new ShareProcessor().share(this);
    }

    public abstract void loadIssueContent(ContentLoadCallback dataLoadListener) throws ParseException;

    public void showPaywall() {
        if (issueActions != null)
            issueActions.showPaywall(this, issue);
    }

    // Removes the loader fragment when it is shown, otherwise adds it
    public void showCurrentFragment() {
        if (hasCommandFragment()) {
            removeFragment(getLoaderFragment());
        } else {
            addFragment(createLoaderFragment(), BaseGridFragment.TAG);
        }
    }

    public void refreshNavigation() {
        // progressListener is the BookmarkAdapter created in setupBookmarks, so this is a no-op if
        // called before onCreate finishes.
        if (progressListener != null) {
            progressListener.refresh();
        }
    }

    public abstract BaseFragment createContentFragment();

    public abstract BaseGridFragment createLoaderFragment();

    protected void refreshReader() {
        readerController.onStart();
    }

    /**
     * Renders the reader fragment's current view into an ARGB_8888 bitmap of the view's size and
     * hands it to the callback. A missing fragment or view reports an error; so does any
     * exception, such as the IllegalArgumentException createBitmap throws when the view has not
     * been laid out and its width or height is 0.
     */
    @Override
    public void setCallback(ImageLoader.ImageCallback callback) {
        try {
            BaseFragment readerFragment = getReaderFragment();
            if (readerFragment == null || readerFragment.getView() == null) {
                callback.onError();
                return;
            }
            View view = getReaderFragment().getView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onLoaded(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    protected void openIssue(PPIssue issue) {
        readerController.onIssueAction(this, issue, this);
    }

    /**
     * Downloads the issue from the model; on success the issue is stored and its availability
     * checked, leading either to startReaderLoad or to an HpubController fragment. On error,
     * issue-download-failure analytics are sent on a background thread before the superclass error
     * handling.
     */
    protected void loadIssueData() {
        issueLoader.withIssue(new PPIssue(issueModel));
        issueLoader.downloadWithOptions(new CacheCallback() {
            @Override
            public void onIssueReady(PPIssue issue) {
                super.onIssueReady(issue);

                Log.d(TAG, "onIssueLoaded: issueId=" + issue.getGalleryId());

                // Stored before the availability check, because both startReaderLoad and
                // showContentFragment read the issue's fields.
                ReaderActivity.this.issue = issue;
                issueSaver.checkAvailability(
                        issueModel.getPublication(), issueModel.getId(),
                        isThereAvailability -> onAvailabilityChecked(isThereAvailability));
            }

            private void onAvailabilityChecked(Boolean isThereAvailability) {
                if (isThereAvailability)
                    startReaderLoad();
                else
                    showContentFragment();
            }

            @Override
            public void onError(Exception e) {
                ReaderActivity.this.loadIssueInBackground();
                super.onError(e);
            }
        }, false);
    }

    public IssueModel getIssueModel() {
        return issueModel;
    }

    /**
     * The same BookmarkAdapter serves as progressListener for refreshNavigation and as the target
     * of the gesture listener on both touch areas.
     */
    private void setupBookmarks() {
        BookmarkAdapter changeFragmentAction =
                new BookmarkAdapter(toolbar, bookmarksFragment);
        progressListener = changeFragmentAction;

        View.OnTouchListener gestureTouch;
        gestureTouch = new GestureTouchListener(this, changeFragmentAction);
        setTouchListener(gestureTouch, com.ralsavia.readers.R.id.reader_bookmarks_empty_space);
        setTouchListener(gestureTouch, R.id.ui_touch_area_bottom);
    }

    /**
     * commit throws IllegalStateException once state has been saved; the exception is caught and
     * the transaction is dropped, so the fragment is not added.
     */
    private void addFragment(Fragment fragment, String tag) {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, fragment, tag)
                    .commit();
        } catch (IllegalStateException e) {
        }
    }

    private void setTouchListener(View.OnTouchListener touchListener,
                                  int id) {
        // Views missing from the current layout are skipped. The click listener is cleared so only
        // the gesture listener reacts to touches on the area.
        View view = findViewById(id);

        if (view == null) {
            return;
        }

        view.setOnTouchListener(touchListener);
        view.setOnClickListener(null);
    }

    private void saveIssue() {
        issueSaver.archiveIssue(issue);
    }

    /*
           * Dispatch back to the current view (html-pub style)
    */
    private void dispatchFragmentBack() {
        // Only acts when an HpubController fragment is present, cancelling its download; otherwise
        // nothing happens.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HpubController.TAG);
        if (fragment != null) {
            HpubController issueFragment = (HpubController) fragment;
            issueFragment.cancelDownload();
        }
    }

    private void scheduleWebViewResume() {
        PPApplication.postOnMainThread(new Runnable() {
            @Override
            public void run() { resumeWebViewTimers(); }
        });
    }

    /**
     * WebView.resumeTimers applies to all WebViews in the process, so a throwaway instance is
     * enough to call it.
     */
    private void resumeWebViewTimers() {
        WebView webview = new WebView(this);
        webview.resumeTimers();
    }

    private boolean hasCommandFragment() {
        return getLoaderFragment() != null;
    }

    /**
     * On success the content fragment replaces whatever is in content_frame, the issue is archived
     * and registered with the application, opened through readerController and refreshed, and only
     * then is menuReady set. A load failure or ParseException shows the HpubController fragment
     * instead.
     */
    private void startReaderLoad() {
        try {
            loadIssueContent(new ContentLoadCallback() {
                @Override
                public void onLoadReady() {
                    replaceFragment(R.id.content_frame, createContentFragment(), BaseFragment.TAG);

                    saveIssue();
                    ((ReaderHost) getApplication()).setIssue(issue);
                    openIssue(issue);
                    refreshReader();
                    // menuReady is not followed by an invalidate here; the menu is filled on the
                    // next rebuild, such as the one onReaderAttached or onPageLoaded triggers.
                    menuReady = true;
                }

                @Override
                public void onLoadFailed() {
                    showContentFragment();
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
            showContentFragment();
        }
    }

    private BaseGridFragment getLoaderFragment() {
        return (BaseGridFragment) getSupportFragmentManager().findFragmentByTag(BaseGridFragment.TAG);
    }

    private void removeFragment(Fragment fragment) {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commit();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * dismissAllowingStateLoss lets this run even when the activity state has already been saved.
     */
    public void dismissLoadingDialog() {
        DialogFragment fragment =
                (DialogFragment) getSupportFragmentManager().findFragmentByTag("loading_dialog");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    private void replaceFragment(int container, Fragment fragment, String tag) {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(container, fragment, tag)
                    .commit();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * The icon id is only checked for being positive to show and enable the item, or hide and
     * disable it; the item's drawable is not changed here.
     */
    private void setItemEnabled(MenuItem item, int icon) {
        if (icon > 0) {
            item.setVisible(true);
            item.setEnabled(true);
        } else {
            item.setVisible(false);
            item.setEnabled(false);
        }
    }

    /**
     * PRIVATE METHODS
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setupNavigationIcon();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationClicked(view);
            }
        });
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    private void setupNavigationIcon() {
        Drawable navIcon = getBackIcon();
        if (navIcon != null) {
            // SRC_IN keeps the icon's alpha shape and replaces its colour with the tint.
            int primaryColor = getResources().getColor(R.color.primary_tint_color_1);
            navIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        toolbar.setNavigationIcon(navIcon);
    }

    private Drawable getBackIcon() {
        Drawable navIcon;
        // From API 21 the theme-aware getDrawable overload is used; older versions use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            navIcon = getResources().getDrawable(R.drawable.ic_back, getTheme());
        } else {
            navIcon = getResources().getDrawable(R.drawable.ic_back);
        }
        return navIcon;
    }

    private void addToolbarCommands(Menu menu) {
        // Add dynamic menu items based on the configured toolbar commands
        List<ToolbarCommand> commands = commandProvider.getReaderToolbarCommands();
        // Item ids are list indices, so disabled commands leave gaps: for commands [A disabled, B
        // enabled] only B is added, with id 1 and commandKeys {1: B's URL}. Re-creating the menu
        // writes the same keys again, overwriting the earlier URLs.
        for (int commandId = 0; commandId < commands.size(); commandId++) {
            final ToolbarCommand command = commands.get(commandId);
            if (command.isEnabled()) {
                try {
                    final MenuItem menuItem = menu.add(Menu.NONE, commandId, Menu.NONE, command.getTitle());
                    commandKeys.put(menuItem.getItemId(), command.getUrl());

                    // Load the menu item icon in the background
                    String iconUrl = command.getIconUrl();
                    if (!StringUtils.isEmpty(iconUrl)) {
                        // Icons load off the main thread; the item first appears with its title
                        // only, and the icon is set later by loadCommandIcon.
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                loadCommandIcon(command, menuItem);
                            }
                        });
                    }

                    MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadCommandIcon(ToolbarCommand command, final MenuItem menuItem) {
        // Runs on the executor thread; only the resulting setIcon call is posted back to the main
        // thread.
        final Bitmap notCroppedIcon = PPApplication.getInstance().loadBitmap(command.getIconUrl());
        PPApplication.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                setMenuIcon(notCroppedIcon, menuItem);
            }
        });
    }

    private void setMenuIcon(Bitmap notCroppedIcon, MenuItem menuItem) {
        menuItem.setIcon(new BitmapDrawable(getResources(), notCroppedIcon));
    }

    /**
     * Requires issue to be non-null, as its download path is passed to the new HpubController
     * fragment.
     */
    private void showContentFragment() {
        HpubController fragment = HpubController.newInstance(issueModel, issue.getDownloadPath());
        replaceFragment(R.id.content_frame, fragment, HpubController.TAG);
    }

    private void toggleBookmarks() {
        // No-op when the layout has no bookmarks fragment.
        if (bookmarksFragment == null)
            return;

        if (bookmarksFragment.isPanelVisible()) {
            bookmarksFragment.hidePanel();
        } else {
            bookmarksFragment.showPanel();
        }
    }

    private void loadIssueInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveIssueProgress();
            }
        }).start();
    }

    /**
     * Sends the issue-download-failure event with the download path and current session id;
     * skipped when no issue has been delivered yet.
     */
    private void saveIssueProgress() {
        if (issue == null)
            return;

        String sessionId = PPApplication.getInstance().getSessionId();
        analyticsTracker.trackIssueDownloadFailed(issue, issue.getDownloadPath(), sessionId);
    }

    private void saveInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveReadingState();
            }
        }).start();
    }

    private void saveReadingState() {
        String sessionId = PPApplication.getInstance().getSessionId();
        // Content size is read from the shared ResourceCache for the issue's download path; issue
        // must be non-null, which holds when called after a finished download.
        int contentSize = ReaderUtilities.getContentLengthOf(ResourceCache.getInstance(), issue.getDownloadPath());
        analyticsTracker.trackIssueDownloadCanceled(issue, contentSize, sessionId);
    }

    private void saveProgressAt(int pageIndex) {
        PPIssue issue = new PPIssue(issueModel);
        // Uses the field for the page being left and the parameter for the page being entered;
        // page 3 to 4 ends 3 and starts 4.
        analyticsTracker.trackPageReadEnd(issue, this.pageIndex);
        analyticsTracker.trackPageReadStart(issue, pageIndex, null);
    }

    /**
     * Treats the item at menu position 0 as the bookmark item. The lookup key combines
     * publication, issue id, current page, issue key and offline flag, and currentBookmark is
     * updated as a side effect.
     */
    private void setBookmarkIcon(Menu menu) {
        MenuItem item = menu.getItem(0);

        if (item != null) {
            String key = Favorite.buildUrl(
                    issueModel.getPublication(),
                    issueModel.getId(),
                    pageIndex,
                    getIssueKey(),
                    issueModel.isOffline());
            currentBookmark = PageUtils.findBookmark(pageBookmarks.load(), key);
            int resid = (currentBookmark != null) ?
                    R.drawable.ic_bookmark_fill : R.drawable.ic_bookmark;

            setItemEnabled(item, resid);
        }
    }

    private void tintMenuIcons(Menu menu) {
        int primaryColor = getResources().getColor(R.color.primary_tint_color_1);

        // Icons present now are tinted directly; command icons set later by setMenuIcon are not
        // covered by this loop.
        for (int menuPos = 0; menuPos < menu.size(); menuPos ++) {
            MenuItem item = menu.getItem(menuPos);
            Drawable itemIcon = item.getIcon();
            if (itemIcon != null) {
                tintDrawable(primaryColor, itemIcon);
            }
        }

        for (int toolbarPos = 0; toolbarPos < toolbar.getChildCount(); toolbarPos ++) {
            View childAt = toolbar.getChildAt(toolbarPos);
            // Image children are tinted now; for the ActionMenuView a listener tints image
            // children added to it afterwards.
            if (childAt instanceof ImageView) {
                Drawable drawable = ((ImageView) childAt).getDrawable();
                tintDrawable(primaryColor, drawable);
            } else if (childAt instanceof ActionMenuView) {
                ((ActionMenuView) childAt).setOnHierarchyChangeListener(
                        new ToolbarTintListener(primaryColor));
            }
        }
    }

    private void tintDrawable(int primaryColor, Drawable drawable) {
        drawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
    }

    private void setShareIcon(Menu menu) {
        // Treats the item at menu position 1 as the share item.
        MenuItem item = menu.getItem(1);
        if (item != null) {
            setItemEnabled(item, R.drawable.share);
        }
    }

    /**
     * Passed to loadIssueContent; exactly one of the two methods is expected per load, choosing
     * between the content fragment and the HpubController fallback.
     */
    public interface ContentLoadCallback {
        void onLoadReady();
        void onLoadFailed();
    }

    /**
     * Tints image children as they are added to the observed view group using the colour fixed at
     * construction; removals need no action.
     */
    private class ToolbarTintListener implements ViewGroup.OnHierarchyChangeListener {
        private final int tintColor;

        ToolbarTintListener(int tintColor) {
            this.tintColor = tintColor;
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof ImageView) {
                Drawable drawableChild = ((ImageView) child).getDrawable();
                tintDrawable(tintColor, drawableChild);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }
}
