/*
 * Serves as the shared base for reader screens. It loads the issue model from saved state or the
 * launch intent, lets ReaderInjector fill its collaborators, builds the options menu from
 * configuration, and routes menu taps to links or to panels. Lifecycle callbacks register
 * listeners and receivers, and onActivityResult passes each result to the active Session, a local
 * broadcast and the registered fragment listeners. An interstitial overlay is driven in steps:
 * setFullscreen asks the ad service for one, onInterstitialReady places the fragment, onDismissed
 * animates it in and attaches a fling detector, and hideInterstitial animates it out and removes
 * it. Subclasses supply page, issue and panel behaviour through the abstract methods.
 */
package com.ralsavia.readers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.Session;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.render.PageRenderer;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.ActivityResultSource;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.ReaderActivityHost;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.ReaderView;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.activity.HeaderMode;
import com.ralsavia.reader.advertising.AdvCallback;
import com.ralsavia.reader.advertising.service.AdvServiceContract;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.listener.Listener;
import com.ralsavia.reader.ui.dialog.RemoteArchiveNotifyDialog;
import com.ralsavia.reader.panel.article.WebPanelFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.service.firebase.FirebaseListenerManager;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;
import com.ralsavia.reader.util.ActivityDataListener;
import com.ralsavia.reader.util.CurrentPagePersistenceHelper;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.IssueActionListener;
import com.ralsavia.reader.util.IssueListener;
import com.ralsavia.reader.util.MergedJsonLoader;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ResultListener;
import com.ralsavia.reader.util.StringPair;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.menu.MenuBuilder;
import com.ralsavia.reader.util.menu.MenuBuilderFactory;
import com.ralsavia.reader.util.pageload.PdfCache;
import com.ralsavia.reader.navigation.IssueContent;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseReaderActivity extends AppCompatActivity implements AdvCallback,
        ActivityResultSource, Listener, ReaderActivityHost, ActivityDataListener, ResultListener {

    /**
     * Taken from PdfCache.getInstance() when the activity object is constructed, so every reader
     * instance holding it shares whatever that accessor returns.
     */
    public PdfCache pdfCache = PdfCache.getInstance();
    /**
     * Used only by setPageNumber, which stores a page number under the subclass's issue and
     * publication ids.
     */
    private final CurrentPagePersistenceHelper pageTracker = new CurrentPagePersistenceHelper();
    /**
     * Loaded once in onCreate with the global configuration, passing this activity as the
     * ActivityDataListener.
     */
    private final MergedJsonLoader dataSync = new MergedJsonLoader();
    protected PageRenderer pdfSource;
    protected IssueModel issue;
    /**
     * Boxed so it can be set from either the saved bundle or the intent. It falls back to 0 when
     * the intent carries no READER_INTENT_PAGE_NUMBER extra or the bundle has no "pageNumber" key.
     */
    protected Integer pageNumber;
    /**
     * Starts at Integer.MAX_VALUE and is overwritten at the top of onCreateOptionsMenu before it
     * reaches buildMenu and updateToolbarPage.
     */
    protected int pageCount = Integer.MAX_VALUE;
    /**
     * Upper bound passed to buildMenu each time the options menu is built.
     */
    protected int menuItemLimit = 24;
    /**
     * Dereferenced without a null check in onCreateOptionsMenu, so it must be assigned before the
     * options menu is first created.
     */
    public com.ralsavia.reader.model.ThemeColorSource issueDataModel;
    /**
     * Called unchecked by openIssue, closeIssue and republishIssue, so it must be set before any
     * of them runs.
     */
    public IssueActionListener issueActionListener;

    IssueActions issueActions;
    /**
     * Read in onCreate right after ReaderInjector.injectActivity(this), so it has to be assigned
     * by that call.
     */
    MenuBuilderFactory toolbarProvider;
    LinkHandler linkHandler;
    public AnalyticsTracker analyticsTracker;
    protected ReaderView readerController;

    /**
     * The Application object cast to ReaderHost in onCreate. A host application that does not
     * implement ReaderHost fails there with a ClassCastException.
     */
    private ReaderHost readerApplication;
    private RalsaviaAppState analytics;
    private MenuBuilder toolbar;
    /**
     * Stays null until onResult delivers a service. Until then setFullscreen records the direction
     * but requests no interstitial.
     */
    private AdvServiceContract advService;
    /**
     * Replaced on every menu build after the previous one is stopped, and stopped again in
     * onDestroy, so at most one tint listener runs per activity.
     */
    private FirebaseListenerManager tintFetcher;
    /**
     * Non-null while a republish prompt is on screen. storeIssue checks it so a second prompt is
     * not stacked, and the click handler clears it.
     */
    private Dialog republishDialog;
    /**
     * Notified in insertion order from onActivityResult. Duplicates are allowed and are notified
     * once per entry.
     */
    private ArrayList<ActivityResultListener> fragmentListeners = new ArrayList<ActivityResultListener>();
    /**
     * Set by setFullscreen and read by onDismissed: true slides the overlay in from the right,
     * false from the left.
     */
    private boolean slideFromRight;
    /**
     * Becomes true only when the entrance animation ends, and false as soon as an exit animation
     * starts.
     */
    private boolean overlayVisible;
    /**
     * Maps menu item ids to actions whose key holds the URL to open. It is rebuilt on every
     * onCreateOptionsMenu and read by onOptionsItemSelected.
     */
    private SparseArray<StringPair> menuActions;
    /**
     * Registered in onResume and unregistered in onPause, so archive-state broadcasts reach it
     * only while the screen is resumed.
     */
    private ReasonReceiver archiveStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills issue and pageNumber from the bundle or the intent, then asserts that an issue
        // model was found.
        restoreIssueState(savedInstanceState);
        readerApplication = (ReaderHost) getApplication();
        analytics = RalsaviaAppState.getInstance();

        // Must precede the toolbarProvider call below, which relies on the injected factory.
        ReaderInjector.injectActivity(this);

        super.onCreate(savedInstanceState);
        // Starts the merged JSON load with the global configuration, passing this activity to
        // receive the data.
        dataSync.load(PPConfiguration.getInstance(), this);

        // Built once here with the "ui-toolbar" and "pdf" keys. onCreateOptionsMenu uses it later,
        // so it has to exist before the menu is created.
        toolbar = toolbarProvider.createMenuBuilder("ui-toolbar", "pdf");

        // Reports the activity to the host as resumed while it is still being created.
        readerApplication.onActivityResumed(this);

        // ViewServer registration depends on the host's isLandscape check. onResume and onDestroy
        // repeat the same check for setFocusedWindow and removeWindow, so registration and removal
        // stay matched.
        if (readerApplication.isLandscape()) {
            com.android.debug.hv.ViewServer.get(this).addWindow(this);
        }

        // Created last. onResume and onPause check it for null before registering or unregistering
        // it.
        archiveStateReceiver = new ReasonReceiver(this);
    }

    /**
     * A saved bundle takes priority over the intent. After recreation, the page saved in
     * onSaveInstanceState wins over the intent's READER_INTENT_PAGE_NUMBER, and a missing saved
     * key reads as 0.
     */
    private void restoreIssueState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            issue = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            pageNumber = savedInstanceState.getInt("pageNumber");
        } else {
            Intent intent = getIntent();
            issue = intent.getParcelableExtra("paperlitsp.issuemodel");
            pageNumber = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);
        }
        Assertions.assertNotNull(issue);
    }

    /** starts the reader help if it hasn't been shown once already */
    public void showReaderHelp() {
        String readerHelpUrlString = PPConfiguration.getInstance().getString("reader-help");
        // With no "reader-help" URL configured, nothing is opened and the flag is left untouched.
        if (!StringUtils.isEmpty(readerHelpUrlString)) {
            SharedPreferences sharedPreferences = getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
            // The "reader-help-showed" flag in the private "Ralsavia" preferences makes this
            // one-shot. It is written only after openUrl has been called, and apply() saves it
            // asynchronously.
            if (!sharedPreferences.getBoolean("reader-help-showed", false)) {
                PPApplication.openUrl(this, readerHelpUrlString);
                // reader help has been shown
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("reader-help-showed", true);
                editor.apply();
            }
        }
    }

    protected HeaderMode createToolbar(String readerType) {
        // Looks up a per-reader style key and defaults to "topautohide". For example, readerType
        // "pdf" reads "ui-toolbar-style-pdf".
        return HeaderMode.fromValue(PPConfiguration.getInstance()
                .getString("ui-toolbar-style-" + readerType,
                        "topautohide"));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume but removed only in onDestroy, so the listener stays attached
        // while the screen is paused.
        PPApplication.getInstance().addListener(this);

        if (readerApplication.isLandscape()) {
            com.android.debug.hv.ViewServer.get(this).setFocusedWindow(this);
        }

        // Clears the toolbar's page on each resume. A subclass that returns no navigator simply
        // skips this step.
        com.ralsavia.reader.navigation.ReaderNavigator readerNavigator = getReaderNavigator();
        if (readerNavigator != null) {
            readerNavigator.clearToolbarPage();
        }
        if (archiveStateReceiver != null) {
            // Listens only for local "issue_archive_state_changed" broadcasts.
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(archiveStateReceiver, new IntentFilter("issue_archive_state_changed"));
        }
        // Removes any "loading_dialog" fragment still showing when the reader comes back to the
        // foreground.
        dismissLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (archiveStateReceiver != null) {
            // Mirrors the registration in onResume, using the same null guard.
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(archiveStateReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the tint listener and the navigator's remote styles before super.onDestroy, while
        // the activity is still intact.
        if (tintFetcher != null) {
            tintFetcher.stop();
        }
        if (getReaderNavigator() != null) {
            getReaderNavigator().stopRemoteStyles();
        }
        super.onDestroy();
        // Undoes the addListener call made in onResume.
        PPApplication.getInstance().unregisterListener(this);
        if (readerApplication.isLandscape()) {
            com.android.debug.hv.ViewServer.get(this).removeWindow(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores a new IssueModel built from the subclass's getIssue(). Of the keys written here,
        // restoreIssueState reads back only "paperlitsp.issuemodel" and "pageNumber".
        savedInstanceState.putParcelable("paperlitsp.issuemodel", new IssueModel(getIssue()));
        // Saves the subclass's current page rather than the pageNumber field, so a restore resumes
        // where reading left off.
        savedInstanceState.putInt("pageNumber", getPageNumber());
        savedInstanceState.putString("publicationId", getPublicationId());
        savedInstanceState.putString("isseuId", getIssueId());
        savedInstanceState.putBoolean("issuePreview", isOffline());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Deletes Reader/infoReader.json before leaving, as the home item does. The boolean result
        // of delete() is ignored, so a missing file is harmless.
        FileHelper fileHelper = new FileHelper(PPApplication.getInstance().getApplicationContext());
        File menuFile = fileHelper.getFile("Reader", "infoReader.json");
        menuFile.delete();
        super.onBackPressed();
    }

    /** resets the current preferences set in the application state */
    protected void resetPrefs() {
        // Only cancels the host's notification; no preference values are touched here.
        readerApplication.getNotificationHelper().cancelNotification();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The active Session, if any, sees the result first, before the broadcast and the fragment
        // listeners.
        final Session activeSession = Session.getActiveSession();
        if (activeSession != null) {
            activeSession.onActivityResult(this, requestCode, resultCode, data);
        }
        // forward activity result to any interested broadcast receivers
        if (data != null) {
            // Broadcasts a copy of the result intent, re-tagged with the
            // "PPReaderActivity.Result.Intent" action and carrying the request and result codes as
            // extras.
            Intent intent = new Intent(data);
            intent.setAction("PPReaderActivity.Result.Intent");
            intent.putExtra("Activity.Result.reqcode", requestCode);
            intent.putExtra("Activity.Result.rescode", resultCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Fragment listeners run after the superclass handling, in the order they were added.
        for (int i = 0; i < fragmentListeners.size(); i++) {
            fragmentListeners.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // update issue
        Assertions.assertNotNull(
                issue = (IssueModel) intent.getParcelableExtra("paperlitsp.issuemodel"));
        final PPIssue ppIssue = new PPIssue(issue);

        // A republished issue discards the requested page. For example, an intent asking for page
        // 12 of a republished issue clears the stored state and opens page 0.
        pageNumber = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);
        if (isIssueRepublished(ppIssue)) {
            clearIssueState();
            pageNumber = 0;
        }

        openPage(ppIssue, pageNumber);
    }

    protected void trackPageChange(int pageIndex) {
        // Stores the index minus one, so pageIndex 5 is recorded as "4". trackPageView applies the
        // same offset.
        analytics.putValue("pageId", String.valueOf(pageIndex - 1));
    }

    protected void trackPageView(int pageIndex, float aspectRatio) {
        // Refreshes every analytics key for the page being viewed, including the aspect ratio as a
        // Float.
        analytics.putValue("publicationId", issue.getPublication());
        analytics.putValue("issueId", issue.getId());
        analytics.putValue("tags", issue.getPageNumbers());
        analytics.putValue("pageId", String.valueOf(pageIndex - 1));
        analytics.putValue("publicationName", issue.getFolder());
        analytics.putValue("issueName", issue.getSubtitle());
        analytics.putValue("aspectRatio", Float.valueOf(aspectRatio));

        SharedPreferences sp = getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        // Remembers the last viewed publication id in the "Ralsavia" preferences under the widget
        // provider's key.
        sp.edit().putString("com.ralsavia.reader.widget.PPAppWidgetProvider.publicationId", issue.getPublication())
                .apply();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        PPConfiguration config = PPConfiguration.getInstance();

        // pageCount takes the value returned by issueDataModel.getTintColor(), and that same value
        // is passed to buildMenu and updateToolbarPage below.
        pageCount = issueDataModel.getTintColor();

        // The favorite URL is built only when the subclass returns an issue; otherwise an empty
        // string is passed.
        String issueIdurl = getIssue() != null ?
                Favorite.buildUrl(getPublicationId(),
                        getIssueId(),
                        getPageNumber(),
                        getCoverUrl(),
                        isOffline()) : "";

        // buildMenu fills the Menu and returns the id-to-action map that onOptionsItemSelected
        // uses to resolve taps.
        menuActions = toolbar.buildMenu(menu,
                config,
                this,
                issueIdurl,
                pageCount,
                11,
                menuItemLimit,
                isToolbarHidden());

        // Start configuring the menu icon color
        final Menu finalMenu = menu;
        // Stops the previous tint listener so repeated rebuilds, such as the one triggered by
        // showIssueNotification, don't leave earlier listeners tinting an old Menu.
        if (tintFetcher != null) {
            tintFetcher.stop();
        }
        tintFetcher = new FirebaseListenerManager(
                "ui-reader-navigation-tint-color",
                this,
                new FirebaseValueCallback() {
                    @Override
                    public void onValue(Object value) {
                        // Switch color only if a configuration exists
                        if (value != null) {
                            // The value's string goes through getColorOrDefault with "#FFFFFFFF"
                            // as the fallback. Every item icon is then tinted with SRC_IN, so the
                            // icon's shape keeps its alpha but takes that single colour.
                            int paletteColor = Color
                                    .parseColor(RalsaviaUtilities.getColorOrDefault(value.toString(), "#FFFFFFFF"));
                            for (int i = 0; i < finalMenu.size(); i++) {
                                finalMenu.getItem(i).getIcon().setColorFilter(paletteColor, PorterDuff.Mode.SRC_IN);
                            }
                        }
                    }

                }
        );
        tintFetcher.start();

        boolean created = super.onCreateOptionsMenu(menu);
        // The navigator's toolbar page is updated only when the superclass agrees to show the
        // menu.
        if (created) {
            getReaderNavigator().updateToolbarPage(pageCount);
        }
        return created;
    }

    /**
     * Action bar items handler.
     *
     * @param item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Home deletes the info file, hands the activity to the host through attachActivity, and
        // consumes the event.
        if (id == android.R.id.home) {
            // get rid of infoReader file
            FileHelper fileHelper = new FileHelper(PPApplication.getInstance().getApplicationContext());
            File menuFile = fileHelper.getFile("Reader", "infoReader.json");
            menuFile.delete();
            readerApplication.attachActivity(this);
            return true;
        } else {
            // An id that has no entry or has an empty URL returns false, leaving the tap
            // unhandled.
            StringPair actionParams = menuActions.get(id);
            String url = actionParams != null ? actionParams.key : null;
            if (!StringUtils.isEmpty(url)) {
                Log.d("Ralsavia", "PPPdfReaderActivity.onOptionsItemSelected - itemId: "
                        + id + ", url: " + url);

                // When the link handler accepts the URL, the reader finishes; otherwise the URL is
                // opened through PPApplication.openUrl.
                if (linkHandler.handleLink(this, url)) {
                    finish();
                }
                else {
                    PPApplication.openUrl(this, url);
                }

                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Shows a transition notification for archive remote operations
     *
     * @param message
     */
    public void showIssueNotification(int message) {
        // Invalidates the menu first so it is rebuilt, which also restarts the tint listener,
        // before the notice appears.
        supportInvalidateOptionsMenu();
        Resources res = getResources();
        RemoteArchiveNotifyDialog timerDialog = new RemoteArchiveNotifyDialog();
        Bundle args = new Bundle();
        String msg;
        // Code 1 means the issue was added and code 2 that it was removed. Any other code shows an
        // empty message.
        switch (message) {
            case 1:
                msg = res.getString(R.string.ar_notify_issue_added);
                break;
            case 2:
                msg = res.getString(R.string.ar_notify_issue_removed);
                break;
            default:
                msg = "";
                break;
        }
        args.putString("msg", msg);
        ActionBar actionBar = getSupportActionBar();
        // Offsets the dialog below the bars. For example, an action bar 112 px high and a 63 px
        // status bar give 112 + 63 + 30 = 205 px. With no action bar and no status-bar dimension,
        // the fallbacks give 55 + 30 + 30 = 115 px.
        int topPosition = actionBar != null ? actionBar.getHeight() : 55;
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = (statusBarHeightId > 0) ? getResources().getDimensionPixelSize(statusBarHeightId) : 30;
        args.putInt("top_position", topPosition + statusBarHeight + 30);
        args.putInt("right_position", 20);

        timerDialog.setArguments(args);
        // Skips showing the dialog while the activity is finishing.
        if (!isFinishing()) {
            timerDialog.show(this.getSupportFragmentManager(), "timer_info_dialog_fragment");
        }
    }

    public com.ralsavia.reader.model.ThemeColorSource getThemeColors() {
        return issueDataModel;
    }

    public void showLoginRequired() {
        Toast toast = Toast.makeText(this,
                this.getResources().getString(R.string.ar_notify_login_required),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // Panel Management

    public void showPanel(String title) {
        // Matches substrings in a fixed order and the first match wins. For example, "toc-search"
        // opens the TOC, not search. A title matching none of them does nothing, and a null title
        // throws.
        if (title.contains("thumbnails")) {
            showThumbnails();
        } else if (title.contains("toc")) {
            showToc();
        } else if (title.contains("bookmarks")) {
            showBookmarks();
        } else if (title.contains("search")) {
            showSearch();
        } else if (title.contains("edit")) {
            showEdit();
        } else if (title.contains("share")) {
            showShare();
        }
    }

    private void showShare() {
        // Sharing is handled here by ShareProcessor rather than delegated to the subclass.
        ShareProcessor shareProcessor = new ShareProcessor();
        shareProcessor.share(this);
    }

    protected abstract void showBookmarks();

    protected abstract void showSearch();

    protected abstract void showEdit();

    protected abstract void showThumbnails();

    protected abstract void showToc();

    protected abstract String getPublicationId();

    protected abstract String getCoverUrl();

    /**
     * Defaults to a visible toolbar; subclasses may override. The result is passed to buildMenu.
     */
    protected boolean isToolbarHidden() {
        return false;
    }

    public abstract String getTitle3();

    /**
     * Called by onNewIntent and after a republish download, the latter always with page 0.
     */
    public abstract void openPage(PPIssue issue, int pageNumber);

    /**
     * Decides in onNewIntent whether clearIssueState runs and the page is reset to 0.
     */
    protected abstract boolean isIssueRepublished(PPIssue ppIssue);

    /**
     * @return the page where last reading left off
     */
    protected abstract int getPageNumber();

    @Override
    public abstract PPIssue getIssue();

    public void setPageNumber(int pageNumber) {
        // Persists the page through pageTracker under the subclass's ids. The pageNumber field
        // itself is left unchanged.
        pageTracker.savePageNumber(pageNumber, getIssueId(), getPublicationId());
    }

    public void openIssue(PPIssue issue, String edition) {
        // The edition argument is not used. This activity is passed both as the first argument and
        // as the callback.
        issueActionListener.onIssueAction(this, issue, this);
    }

    public void closeIssue() {
        issueActionListener.onStop();
    }

    protected abstract String getIssueId();

    protected abstract void refreshIssue();

    protected abstract void clearIssueState();

    public void setFullscreen(boolean fullScreen) {
        // Records the direction for the next overlay entrance, then asks the ad service for an
        // interstitial if one has been registered.
        slideFromRight = fullScreen;

        if (advService != null) {
            advService.onInterstitialRequested(this);
        }
    }

    @Override
    public void onInterstitialReady(WebPanelFragment fragment) {
        // Places the fragment under the "INTERSTITIAL" tag but keeps the overlay INVISIBLE;
        // onDismissed later makes it visible. A layout without the overlay view drops the
        // fragment.
        FrameLayout overlay = (FrameLayout)findViewById(R.id.interstitial_overlay);
        if (overlay != null) {
            overlay.setVisibility(View.INVISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.interstitial_overlay_container, fragment, "INTERSTITIAL");
            fragmentTransaction.commit();
        }
    }

    public void hideInterstitial(boolean fromRight) {
        // Runs only when both the overlay and the tagged fragment exist. fromRight picks the exit
        // direction, and the animation lasts 250 ms with deceleration.
        final FrameLayout overlay = (FrameLayout)findViewById(R.id.interstitial_overlay);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment panelFragment = fragmentManager.findFragmentByTag("INTERSTITIAL");
        if (overlay != null && panelFragment != null) {
            // Cleared before the animation starts, so isOverlayVisible reports false while the
            // overlay is still sliding out.
            overlayVisible = false;
            Animation animation;
            if (fromRight) {
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
            } else {
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left);
            }
            animation.setDuration(250);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Once the overlay is off screen, it is hidden, its touch listener is cleared,
                    // and the fragment is removed.
                    overlay.setVisibility(View.INVISIBLE);
                    overlay.findViewById(R.id.interstitial_overlay_gesture_listener).setOnTouchListener(null);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.remove(panelFragment);
                    fragmentTransaction.commit();
                }
            });

            overlay.startAnimation(animation);
        }
    }

    @Override
    public void onDismissed() {
        // Gets the views
        final FrameLayout overlay = (FrameLayout)findViewById(R.id.interstitial_overlay);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment panelFragment = fragmentManager.findFragmentByTag("INTERSTITIAL");
        if (overlay != null && panelFragment != null) {

            Animation animation;
            // When slideFromRight is false, the overlay enters from the left; when true, from the
            // right.
            if (!slideFromRight) {
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
            } else {
                animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
            }
            animation.setDuration(250);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The overlay is shown and flagged visible only after the entrance animation
                    // has finished.
                    overlay.setVisibility(View.VISIBLE);
                    overlayVisible = true;

                    GestureDetectorCompat gestureDetector = new GestureDetectorCompat(
                            BaseReaderActivity.this, new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onDown(MotionEvent e) {
                            // Down and tap events are passed on to the container, so the
                            // interstitial content still receives touches while the detector
                            // watches for flings.
                            overlay.findViewById(R.id.interstitial_overlay_container).onTouchEvent(e);
                            return true;
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            overlay.findViewById(R.id.interstitial_overlay_container).onTouchEvent(e);
                            return false;
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            overlay.findViewById(R.id.interstitial_overlay_container).onTouchEvent(e);
                            return false;
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                            float velocityY) {

                            // Horizontal flings faster than 300 px/s dismiss the overlay. For
                            // example, velocityX 450 exits to the right, -450 exits to the left,
                            // and 200 is ignored.
                            if (velocityX > 300) {
                                hideInterstitial(true);
                                return true;
                            }
                            if (velocityX < -300) {
                                hideInterstitial(false);
                                return true;
                            }
                            return false;
                        }
                    });

                    // Only a WebPanelFragment receives the detector; any other fragment type gets
                    // no fling dismissal.
                    if (panelFragment instanceof WebPanelFragment) {
                        ((WebPanelFragment)panelFragment).setGestureDetector(gestureDetector);
                    }
                }
            });
            overlay.startAnimation(animation);
        }
    }

    @Override
    public void onResult(AdvServiceContract listener) {
        // Keeps the service delivered through onResult so setFullscreen can request interstitials.
        advService = listener;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Set the content to appear under the system bars so that the content
            // does not resize when the system bars hide and show.
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        } else {
            // Hide the status bar on earlier Android versions
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void storeIssue(final String key, final String url, final SharedPreferences sp, final PPIssue ppIssue) {

        // Yes removes the stored key and republishes the issue. No stores the issue's thumbnail
        // URL under the key. Either way the edit is applied and the guard is cleared.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int choice) {
                SharedPreferences.Editor editor = sp.edit();
                switch (choice) {
                    case DialogInterface.BUTTON_POSITIVE:
                        editor.remove(key);
                        republishIssue(ppIssue);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        editor.putString(key, ppIssue.getThumbnailUrl());
                        break;
                }
                editor.apply();
                republishDialog = null;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseReaderActivity.this);
        builder.setTitle(getString(R.string.sp_republish_title));
        // Shows the prompt only when none is pending, so repeated calls while it is open have no
        // effect.
        if (republishDialog == null) {
            republishDialog = builder.setMessage(getString(R.string.sp_republish_message))
                    .setPositiveButton(getString(R.string.sp_yes), dialogClickListener)
                    .setNegativeButton(getString(R.string.sp_no), dialogClickListener).show();
        }
    }

    private void republishIssue(final PPIssue ppIssue) {
        // The listener is notified before the download starts. When the issue is ready, the
        // callback hops to the main thread, refreshes, and opens page 0 of the ppIssue passed in
        // here.
        final IssueArchive appConfig = PPApplication.getInstance().getIssueArchive();

        final IssueListener issueListener = new IssueListener() {
            @Override
            public void onIssueReady(final PPIssue issue) {

                PPApplication.postOnMainThread(new Runnable() {
                    public void run() {

                        BaseReaderActivity.this.refreshIssue();

                        openPage(ppIssue, 0);
                    }
                });
            }
        };

        issueActionListener.onIssueReady(ppIssue);

        appConfig.downloadIssue(ppIssue.getPublicationId(),
                ppIssue.getGalleryId(),
                ppIssue.isFeatured(),
                issueListener,
                true);
    }

    protected void dismissLoadingDialog() {
        // dismissAllowingStateLoss avoids the exception a normal dismiss throws once state has
        // been saved.
        DialogFragment loadingDialog = (DialogFragment)getSupportFragmentManager().
                findFragmentByTag("loading_dialog");
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public ReaderView getReaderView() {
        return readerController;
    }

    public void showFeatureNotAvailableDialog() {
        // Does nothing when the subclass has no navigator.
        if (getReaderNavigator() != null) {
            getReaderNavigator().showFeatureNotAvailableDialog();
        }
    }

    @Override
    public PageRenderer getPageRenderer() {
        return pdfSource;
    }

    public abstract BaseAdapter getPagesAdapter();

    @Override
    public void addResultListener(ActivityResultListener listener) {
        // Duplicates are allowed; removeResultListener removes only the first matching entry.
        fragmentListeners.add(listener);
    }

    @Override
    public void removeResultListener(ActivityResultListener listener) {
        int i = fragmentListeners.indexOf(listener);

        if (i >= 0) {
            fragmentListeners.remove(i);
        }
    }

    @Override
    public abstract IssueContent getViewState();

    @Override
    public abstract void finishReader();

    @Override
    public abstract com.ralsavia.reader.navigation.ReaderNavigator getReaderNavigator();

    public void showPaywall() {
        // Does nothing until issueActions has been set.
        if (issueActions != null) {
            PPIssue ppIssue = getIssue();
            issueActions.showPaywall(this, ppIssue);
        }
    }

    public IssueModel getIssueModel() {
        return issue;
    }

    /**
     * This String overload takes precedence over Activity.setTitle(CharSequence) for String
     * arguments. Any title containing a panel keyword, such as "toc", opens that panel instead of
     * setting a title.
     */
    public void setTitle(String issueTitle) {
        showPanel(issueTitle);
    }

    /**
     * @return the issue's preview flag, kept in bookmarks and the saved reader state
     */
    public boolean isOffline() {
        // Returns false when no issue model is loaded.
        return issue != null && issue.isOffline();
    }
}
