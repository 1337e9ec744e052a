/*
 * Runs the reader's top toolbar and the panels that slide over the page: thumbnails, table of
 * contents, bookmarks, search, scrubber, download progress, and the selection, highlight and note
 * tools. The constructor styles the support action bar from theme colors. setTitle then runs
 * setupPanels, which looks up or attaches each panel fragment, hides them, wires gesture touch
 * areas and starts two remote listeners that recolor the bar and the back icon. The toggle and
 * show-tool methods first hide most other panels and then open or close their own, while refresh
 * shows or hides the bar and scrubber together. A configuration change rebuilds the thumbnail
 * panel, and the download panel while it is still enabled, in one transaction that carries over
 * visibility and progress.
 */
package com.ralsavia.readers.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderController;
import com.ralsavia.reader.activity.HeaderMode;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.service.firebase.FirebaseListenerManager;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.view.PPToolbar;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.DownloadPanelFragment;
import com.ralsavia.readers.HighlightFragment;
import com.ralsavia.readers.NoteFragment;
import com.ralsavia.readers.R;
import com.ralsavia.readers.ReaderInjector;
import com.ralsavia.readers.SelectionFragment;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.thumbnails.ThumbnailFragment;
import com.ralsavia.readers.thumbnails.ThumbnailGridFragment;
import com.ralsavia.readers.thumbnails.ThumbnailListFragment;
import com.ralsavia.readers.model.TocFragment;
import com.ralsavia.readers.model.TocView;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.ui.scrubber.ScrubberController;
import com.ralsavia.readers.ui.scrubber.ScrubberFragment;
import com.ralsavia.readers.ui.scrubber.ScrubberPanelFragment;

import java.util.Timer;

public class ReaderToolbarController implements ReaderNavigator {
    private final ActionBar actionBar;
    private final ViewType viewType;
    private final HeaderMode toolbarMode;
    private final BaseReaderActivity host;
    private final ReaderListener hostCallbacks;
    /**
     * Built by createEditPopup during setupPanels and stays null before that; showEditPopup
     * anchors it below the toolbar.
     */
    private PopupWindow editPopup;
    private final IssueContent readerModel;
    private ThumbnailFragment thumbnailPanel;
    /**
     * showControls cancels this timer; nothing in this class schedules work on it.
     */
    private final Timer cancelTimer = new Timer();
    private DownloadPanelFragment downloadPanelFragment;
    private ScrubberPanelFragment scrubberPanelFragment;
    private BookmarksFragment bookmarksFragment;
    /**
     * Started in bindRemoteStyles and stopped by stopRemoteStyles. The color listener repaints the
     * action bar background, and the tint listener recolors backIcon.
     */
    private FirebaseListenerManager navigationColorConfig;
    private FirebaseListenerManager navigationTintConfig;
    /**
     * Static, so all controller instances share it. setupToolbar assigns it only on the path with
     * no header logo, and the tint callback and onConfigChanged reuse it when it is non-null.
     */
    private static BitmapDrawable backIcon;
    private ScrubberController scrubberHandler;
    private ScrubberFragment scrubberToolbarFragment;
    private SelectionFragment selectionFragment;
    private HighlightFragment highlightFragment;
    private NoteFragment noteFragment;
    private com.ralsavia.reader.model.ThemeColorSource themeColors;
    /**
     * onSessionEnded sets this to true, and setupPanels always calls onSessionEnded, so after
     * setupPanels has run, onConfigChanged stops recreating the download panel.
     */
    private boolean panelsDisabled;
    private SearchFragment searchFragment;

    /**
     * Package-private with no modifier. setupTocFragment assigns it only when the issue's cover
     * URI string is empty; otherwise it keeps whatever value it already held.
     */
    TocView tocPanel;

    /**
     * Styles the toolbar at once, but every panel field stays null until setupPanels runs through
     * setTitle. Until then, the null checks in the hide and show helpers turn those helpers into
     * no-ops.
     */
    public ReaderToolbarController(ViewType viewType, HeaderMode toolbarMode, BaseReaderActivity host, ReaderListener hostCallbacks, IssueContent readerModel, com.ralsavia.reader.model.ThemeColorSource themeColors) {
        this.viewType = viewType;
        this.toolbarMode = toolbarMode;
        this.host = host;
        this.hostCallbacks = hostCallbacks;
        this.readerModel = readerModel;
        this.themeColors = themeColors;
        // setupToolbar is static and takes its inputs as arguments, so it does not depend on the
        // order in which the fields above are assigned.
        this.actionBar = setupToolbar(host, viewType, toolbarMode, themeColors);

        // The injector receives this controller only after every final field, including actionBar,
        // has been set.
        ReaderInjector.injectToolbar(this);
    }

    /**
     * Requires the layout to hold a Toolbar with id toolbar; setSupportActionBar installs it so
     * that getSupportActionBar returns a non-null bar. The bar background uses the theme
     * background color, and the overflow icon and back icon use the tint color. A header logo,
     * when one loads, replaces the home and back button; when the mode is TOPAUTOHIDE, the bar
     * starts hidden in immersive fullscreen.
     */
    private static ActionBar setupToolbar(final AppCompatActivity host, ViewType viewType, HeaderMode toolbarMode, com.ralsavia.reader.model.ThemeColorSource themeColors) {
        Toolbar toolbar = (Toolbar) host.findViewById(R.id.toolbar);
        host.setSupportActionBar(toolbar);

        ActionBar actionBar = host.getSupportActionBar();

        int toolbarColor = themeColors.getBackgroundColor();
        int zoomColor = themeColors.getTintColor();
        actionBar.setBackgroundDrawable(new ColorDrawable(toolbarColor));

        Drawable overflow = toolbar.getOverflowIcon();
        // SRC_ATOP paints the tint color only where the overflow icon has pixels, so the icon
        // keeps its shape.
        overflow.setColorFilter(zoomColor, PorterDuff.Mode.SRC_ATOP);

        BitmapDrawableLoader bitmapDrawableLoader = new BitmapDrawableLoader(host.getResources(), host.getAssets());

        // When the "header-logo" asset loads, the logo takes the home slot with up and home
        // disabled. The static backIcon is left as it was on this path.
        BitmapDrawable logo = bitmapDrawableLoader.load("header-logo", 24);
        if (logo != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);

            actionBar.setLogo(logo);
        } else {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);

            // When neither back asset loads, backIcon is null and the toolbar keeps its default
            // navigation icon.
            backIcon = loadBackIcon(bitmapDrawableLoader, viewType, zoomColor);

            if (backIcon != null) {
                toolbar.setNavigationIcon(backIcon);
            }

            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The page title is never shown in the bar; setTitle writes into the subtitle instead.
        actionBar.setDisplayShowTitleEnabled(false);

        // setup bars
        if (toolbarMode == HeaderMode.TOPAUTOHIDE) {
            // On Jelly Bean and later, the layout extends behind the system bars and the status
            // bar is hidden. Older versions fall back to the window FLAG_FULLSCREEN flag.
            if (RalsaviaUtilities.isJellyBeanOrLater()) {
                host.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                host.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            actionBar.hide();
        }

        // The secondary background color becomes the status bar color, passed under the parameter
        // name pageCount.
        int pageCount = themeColors.getSecondaryBackgroundColor();
        applyStatusBarColor(host, pageCount);

        return actionBar;
    }

    /**
     * Does nothing before Lollipop. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
     * setStatusBarColor to take effect.
     */
    private static void applyStatusBarColor(AppCompatActivity host, int pageCount) {
        if (RalsaviaUtilities.isLollipopOrLater()) {
            Window window = host.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(pageCount);
        }
    }

    /**
     * Loads the reader-specific back icon first, but keeps it only for PDF views. Tracing the
     * choice: a folio view always gets "ui-back-icon"; a PDF view gets "ui-reader-back-icon", or
     * "ui-back-icon" when that asset fails to load. Both icons are loaded at 24 and tinted with
     * the zoomColor argument.
     */
    private static BitmapDrawable loadBackIcon(BitmapDrawableLoader bitmapDrawableLoader, ViewType viewType, int zoomColor) {
        BitmapDrawable backIcon = bitmapDrawableLoader.loadTinted("ui-reader-back-icon", 24, zoomColor);

        return (viewType != ViewType.TYPE_PDF || backIcon == null) ?
                bitmapDrawableLoader.loadTinted("ui-back-icon", 24, zoomColor) : backIcon;
    }

    /**
     * Each call rebuilds every panel through setupPanels, so calling setTitle again re-binds the
     * fragments and restarts the remote style listeners.
     */
    @Override
    public void setTitle(String title) {
        if (actionBar != null) {
            actionBar.setSubtitle(title);
        }

        setupPanels();
    }

    /**
     * The order matters here. The bar and any previously bound scrubber are hidden first; the
     * fragments are then bound and hidden; and onSessionEnded runs near the end, so the download
     * panel is hidden and panelsDisabled is set. Remote styles start last and create fresh
     * listener objects on each call.
     */
    @Override
    public void setupPanels() {
        hideActionBar();

        // On the first call scrubberToolbarFragment is still null, so this only hides the scrubber
        // bound by an earlier setupPanels call.
        hideScrubber();
        ensureThumbnailPanel();

        bindScrubberFragments();
        setupTocFragment();
        bindBookmarksFragment();
        bindSearchFragment();
        createEditPopup();
        bindSelectionFragment();
        bindHighlightFragment();
        bindNoteFragment();
        setupTouchAreas();

        onSessionEnded();

        bindRemoteStyles();
    }

    /**
     * Safe to call before setupPanels, because both listener fields are null-checked.
     */
    @Override
    public void stopRemoteStyles() {
        if (navigationColorConfig != null) {
            navigationColorConfig.stop();
        }
        if (navigationTintConfig != null) {
            navigationTintConfig.stop();
        }
    }

    /**
     * Color values come from the keys "ui-reader-navigation-background-color" and
     * "ui-reader-navigation-tint-color". getColorOrDefault supplies opaque black or opaque white
     * as fallbacks, and Color.parseColor then turns the string into an int.
     */
    private void bindRemoteStyles() {
        navigationColorConfig = new FirebaseListenerManager("ui-reader-navigation-background-color", host, new FirebaseValueCallback() {
            @Override
            public void onValue(Object s) {
                if (s != null) {
                    int color = Color.parseColor(RalsaviaUtilities.getColorOrDefault(s.toString(), "#FF000000"));
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    actionBar.setBackgroundDrawable(colorDrawable);
                    // Turns the title flag on and then off again right after the background
                    // changes, so the title ends up hidden as setupToolbar left it.
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(false);
                }
            }
        });
        navigationColorConfig.start();

        navigationTintConfig = new FirebaseListenerManager("ui-reader-navigation-tint-color", host, new FirebaseValueCallback() {
            @Override
            public void onValue(Object s) {
                // no back icon is loaded when a header logo is shown
                if (s != null && backIcon != null) {
                    int tintedColor = Color.parseColor(RalsaviaUtilities.getColorOrDefault(s.toString(), "#FFFFFFFF"));
                    // SRC_IN replaces the icon's color with the tint while keeping its alpha.
                    // backIcon is static, so the recolor reaches every toolbar that shows this
                    // drawable.
                    backIcon.setColorFilter(tintedColor, PorterDuff.Mode.SRC_IN);
                }
            }
        });
        navigationTintConfig.start();
    }

    @Override
    public void updateToolbarPage(int page) {
        // The view with id toolbar must be a PPToolbar here; the cast throws ClassCastException
        // for a plain Toolbar.
        PPToolbar toolbar = (PPToolbar) host.findViewById(R.id.toolbar);
        toolbar.update(page);
    }

    @Override
    public void clearToolbarPage() {
        PPToolbar toolbar = (PPToolbar) host.findViewById(R.id.toolbar);
        toolbar.reset();
    }

    @Override
    public void setIssue(IssueModel issue) {
        showDownloadPanel(issue);
    }

    /**
     * Reuses the fragment tagged "downloadPanel" when one exists, resetting its progress and
     * showing it again. A reused fragment keeps the issue it was created with; the issue argument
     * is used only when a new fragment is created.
     */
    private void showDownloadPanel(IssueModel issue) {
        FragmentManager fm = host.getSupportFragmentManager();
        Fragment oldFragment = fm.findFragmentByTag("downloadPanel");
        if (oldFragment != null) {
            downloadPanelFragment = (DownloadPanelFragment) oldFragment;
            downloadPanelFragment.resetProgress();
            downloadPanelFragment.showPanel();
        } else {
            FragmentTransaction ftx = fm.beginTransaction();
            downloadPanelFragment = DownloadPanelFragment.newInstance(issue);
            ftx.add(R.id.download_panel_fragment_container, downloadPanelFragment, "downloadPanel");
            ftx.commit();
        }
    }

    @Override
    public void updateDownloadProgressWithSize(int pages, float percent) {
        // If the fragment throws IllegalStateException during the update, the stack trace is
        // printed and that progress update is dropped.
        try {
            if (downloadPanelFragment != null) {
                downloadPanelFragment.updateProgressWithSize(pages, percent);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDownloadProgress(int progress) {
        if (downloadPanelFragment != null) {
            downloadPanelFragment.updateProgress(progress);
        }
    }

    @Override
    public void readIssue() {
        hostCallbacks.onReadIssue();
    }

    @Override
    public void cancelReading() {
        hostCallbacks.onCancelReading();
    }

    /**
     * The panels are closed whatever the argument is. Only the action bar and the scrubber depend
     * on fullscreen, so false leaves them as they are; the note panel is not touched.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        dismissScrubberPanel();

        if (fullscreen) {
            hideActionBar();
            hideScrubber();
        }

        hideThumbnails();

        hideToc();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideHighlight();
    }

    /**
     * Returns true when a panel consumed the back press after closing everything through
     * setFullscreen(true). For example, with search open, the first back press closes it and
     * returns true; with nothing open, it returns false and the caller handles back.
     */
    @Override
    public boolean canGoBack() {
        boolean anyOpen = hasOpenPanel();

        if (anyOpen) {
            setFullscreen(true);
        }

        return anyOpen;
    }

    /**
     * Checks seven panels. Neither the note panel nor the download panel counts as open.
     */
    private boolean hasOpenPanel() {
        return (thumbnailPanel != null && thumbnailPanel.isShown())
                || (bookmarksFragment != null && bookmarksFragment.isPanelVisible())
                || (searchFragment != null && searchFragment.isSearchVisible())
                || (tocPanel != null && tocPanel.isShown())
                || (scrubberToolbarFragment != null && scrubberToolbarFragment.isScrubberShowing())
                || (selectionFragment != null && selectionFragment.isHighlightVisible())
                || (highlightFragment != null && highlightFragment.isHighlightVisible());
    }

    @Override
    public void notifyReaderReady() {
        if (downloadPanelFragment != null) {
            downloadPanelFragment.onReaderReady();
        }
    }

    /**
     * The toolbar scrubber is bound only when both the panel fragment and its controller exist;
     * otherwise scrubberToolbarFragment keeps its previous value. When a controller exists, the
     * layout must also hold scrubber_toolbar_fragment, or attachListeners runs on null.
     */
    private void bindScrubberFragments() {
        FragmentManager fmx = host.getSupportFragmentManager();
        scrubberPanelFragment = (ScrubberPanelFragment) fmx.findFragmentById(R.id.scrubber_panel_fragment);
        if (scrubberPanelFragment == null) {
            return;
        }

        scrubberHandler = scrubberPanelFragment.createScrubberController();
        if (scrubberHandler == null) {
            return;
        }

        scrubberToolbarFragment = (ScrubberFragment) fmx.findFragmentById(R.id.scrubber_toolbar_fragment);
        scrubberToolbarFragment.attachListeners(scrubberHandler);
    }

    public void setupTocFragment() {
        // A new TocFragment is created only when the cover URI string is empty. getCoverUri must
        // not return null, because toString is called on it.
        if (StringUtils.isEmpty(readerModel.getCoverUri().toString())) {
            tocPanel = new TocFragment();
        }

        // Table-of-contents panels that are DialogFragments are not placed in the toc_fragment
        // container.
        if (!(tocPanel instanceof DialogFragment)) {
            FragmentManager fmx = host.getSupportFragmentManager();
            FragmentTransaction ftx = fmx.beginTransaction();

            // The panel is attached only while the activity is alive. isDestroyed exists only from
            // API 17, so older devices check only isFinishing. commitAllowingStateLoss avoids the
            // exception a plain commit throws after the activity state has been saved.
            if (!tocPanel.isAdded() && !host.isFinishing()) {
                boolean proceed = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    proceed = !host.isDestroyed();
                }
                if (proceed) {
                    ftx.replace(R.id.toc_fragment, (Fragment) tocPanel);
                    ftx.commitAllowingStateLoss();
                }
            }
        }

        IssueModel issue = readerModel.getIssueModel();
        // Runs on every call, including when the panel was already added or was not attached
        // because the activity was ending.
        tocPanel.onIssueUpdated(false, issue);
    }

    /**
     * findFragmentById returns null when the layout has no bookmarks fragment; hideBookmarks
     * tolerates that.
     */
    public void bindBookmarksFragment() {
        FragmentManager fmx = host.getSupportFragmentManager();
        bookmarksFragment = (BookmarksFragment) fmx.findFragmentById(R.id.bookmarks_fragment);
        hideBookmarks();
    }


    public void bindSearchFragment() {
        FragmentManager fmx = host.getSupportFragmentManager();
        searchFragment = (SearchFragment) fmx.findFragmentById(R.id.search_fragment);
        hideSearch();
    }

    /**
     * Builds a new popup on every call, replacing the previous one. The popup is focusable, so it
     * takes focus and key events while it is showing. A transparent background drawable is set so
     * that only the tinted layout is visible.
     */
    public void createEditPopup() {
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(host).inflate(R.layout.edit_popover_layout, null);

        bindEditPopupTools(popupLayout);

        // Creating the PopupWindow
        editPopup = new PopupWindow(host);
        editPopup.setContentView(popupLayout);
        editPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        editPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        editPopup.setTouchable(true);
        editPopup.setFocusable(true);
        editPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Clicks outside the popup window
        editPopup.setOutsideTouchable(false);
        editPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                editPopup.dismiss();
            }
        });
    }

    /**
     * The popup's background and arrow take the theme background color, and the four tool icons
     * take the tint color. Each button id maps to one tool handler.
     */
    private void bindEditPopupTools(LinearLayout popupLayout) {
        tintEditPopupBackground(popupLayout);
        tintTopIndicator(popupLayout);

        // The method references act as View.OnClickListener, so each button click runs the
        // matching apply method with the clicked view.
        addEditToolButton(popupLayout, host, R.drawable.toolbar_icon_select_tool, R.id.iv_selection_tool, this::onSelectTool);
        addEditToolButton(popupLayout, host, R.drawable.toolbar_icon_highlight_tool, R.id.iv_highlight_tool, this::onHighlightTool);
        addEditToolButton(popupLayout, host, R.drawable.toolbar_icon_add_note_tool, R.id.iv_add_note_tool, this::onNoteTool);
        addEditToolButton(popupLayout, host, R.drawable.toolbar_icon_delete_hl_tool, R.id.iv_remove_hl_tool, this::onRemoveHighlightTool);
    }

    private void onSelectTool(View v) {
        applySelect();
    }

    private void onHighlightTool(View v) {
        applyHighlight();
    }

    private void onNoteTool(View v) {
        applyNote();
    }

    private void onRemoveHighlightTool(View v) {
        applyRemoveHighlight();
    }

    /**
     * All four apply methods share one pattern: when isPurchaseRequired returns true the tool
     * toggles, otherwise the not-available dialog opens. The popup is dismissed in both cases.
     */
    private void applyRemoveHighlight() {
        if (isPurchaseRequired()) {
            showRemoveHighlightTool();
        } else {
            showFeatureNotAvailableDialog();
        }

        editPopup.dismiss();
    }

    private void applyNote() {
        if (isPurchaseRequired()) {
            showNoteTool();
        } else {
            showFeatureNotAvailableDialog();
        }

        editPopup.dismiss();
    }

    private void applyHighlight() {
        if (isPurchaseRequired()) {
            showHighlightTool();
        } else {
            showFeatureNotAvailableDialog();
        }

        editPopup.dismiss();
    }

    private void applySelect() {
        if (isPurchaseRequired()) {
            showSelectionTool();
        } else {
            showFeatureNotAvailableDialog();
        }

        editPopup.dismiss();
    }

    /**
     * True whenever the host does not report being offline.
     */
    private boolean isPurchaseRequired() {
        return !host.isOffline();
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. Buy opens the host paywall,
     * and OK cancels the dialog.
     */
    @Override
    public void showFeatureNotAvailableDialog() {
        final BaseReaderActivity activity = host;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.sp_feature_not_available);
        builder.setMessage(R.string.sp_feature_not_available_preview_mode)
                .setCancelable(false)
                .setPositiveButton(R.string.sp_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.showPaywall();
                    }
                })
                .setNegativeButton(R.string.sp_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * DrawableCompat.wrap makes tinting work on older versions. setBackground exists only from API
     * 16, so earlier versions call the older setBackgroundDrawable.
     */
    private void tintEditPopupBackground(LinearLayout popup) {
        LinearLayout iconsLayout = (LinearLayout) popup.findViewById(R.id.icons_layout);
        Drawable popupDrawable = ContextCompat.getDrawable(host, R.drawable.edit_popup_background);

        Drawable tintedBackground = DrawableCompat.wrap(popupDrawable);
        DrawableCompat.setTint(tintedBackground, themeColors.getBackgroundColor());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            iconsLayout.setBackgroundDrawable(tintedBackground);
        } else {
            iconsLayout.setBackground(tintedBackground);
        }
    }

    /**
     * wrap can return a different drawable object, so the tinted result is set back on the
     * ImageView rather than relying on the original.
     */
    private void tintTopIndicator(LinearLayout popup) {
        ImageView topIndicator = (ImageView) popup.findViewById(R.id.top_indicator);
        Drawable topIndicatorDrawable = DrawableCompat.wrap(topIndicator.getDrawable());

        DrawableCompat.setTint(topIndicatorDrawable, themeColors.getBackgroundColor());
        topIndicator.setImageDrawable(topIndicatorDrawable);
    }

    /**
     * The host parameter shadows the field; the caller passes the same activity.
     */
    private void addEditToolButton(LinearLayout popup, AppCompatActivity host, int iconResource, int buttonId, View.OnClickListener listener) {
        Drawable drawable = ContextCompat.getDrawable(host, iconResource);
        Drawable tintedIcon = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(tintedIcon, themeColors.getTintColor());

        ImageButton button = (ImageButton) popup.findViewById(buttonId);
        button.setImageDrawable(tintedIcon);
        button.setOnClickListener(listener);
    }

    public void bindSelectionFragment() {
        FragmentManager fmx = host.getSupportFragmentManager();
        selectionFragment = (SelectionFragment) fmx.findFragmentById(R.id.selection_fragment);
        hideSelection();
    }

    /**
     * Each bind resets the highlight panel to ADD mode before hiding it. When the fragment is
     * missing, nothing happens.
     */
    public void bindHighlightFragment() {
        FragmentManager fmx = host.getSupportFragmentManager();
        highlightFragment = (HighlightFragment) fmx.findFragmentById(R.id.highlight_fragment);

        if (highlightFragment != null) {
            highlightFragment.setMode(HighlightFragment.Mode.ADD);
            hideHighlight();
        }
    }

    public void bindNoteFragment() {
        FragmentManager fmx = host.getSupportFragmentManager();
        noteFragment = (NoteFragment) fmx.findFragmentById(R.id.note_fragment);
        hideNote();
    }

    /**
     * Adds a hidden thumbnail panel only when none exists and the activity is alive. The check
     * Build.VERSION.SDK_INT > JELLY_BEAN means API 17 or later, the same gate setupTocFragment
     * uses for isDestroyed.
     */
    private void ensureThumbnailPanel() {
        if (thumbnailPanel == null && !host.isFinishing()) {
            boolean proceed = true;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                proceed = !host.isDestroyed();
            }
            if (proceed) {
                thumbnailPanel = createThumbnailPanel(false);

                FragmentTransaction ftx = host.getSupportFragmentManager().beginTransaction();
                ftx.add(R.id.thumbnails_fragment_container, thumbnailPanel);
                ftx.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Chooses a grid when the display type is DISPLAY_PHONE and the view is not a folio, and a
     * list in every other case. For example, a phone showing a PDF gets a grid, while a phone
     * showing a folio, or any non-phone display, gets a list.
     */
    private ThumbnailFragment createThumbnailPanel(boolean isVisible) {
        boolean tablet = RalsaviaUtilities.getDisplayType(host) == PPApplication.DisplayType.DISPLAY_PHONE;
        boolean isReader = isFolioType();

        ThumbnailFragment thumbnailFragment;
        if (tablet && !isReader) {
            thumbnailFragment = ThumbnailGridFragment.newInstance(isVisible);
        } else {
            thumbnailFragment = ThumbnailListFragment.newInstance(isVisible);
        }
        return thumbnailFragment;
    }

    private boolean isFolioType() {
        return viewType == ViewType.TYPE_FOLIO;
    }

    /**
     * Menu-button calls go to the host only when it also implements ReaderController.
     */
    private boolean isReaderHostActivity() {
        return host != null && host instanceof ReaderController;
    }

    @Override
    public void goToPage(int page, boolean fullscreen) {
        hostCallbacks.goToPage(page, fullscreen);
    }

    /**
     * Does nothing beyond hiding the other panels when no thumbnail panel exists. Closing
     * thumbnails brings back the scrubber; opening them first shows the action bar if it is
     * hidden.
     */
    @Override
    public void toggleThumbnails() {
        hideToc();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideHighlight();

        if (thumbnailPanel != null) {
            if (thumbnailPanel.isShown()) {
                thumbnailPanel.hide();
                showScrubber();
            } else {
                if (!isActionBarShowing()) {
                    showActionBar();
                }

                showThumbnailPanel();
            }
        }
    }

    /**
     * thumbnailPanel must be non-null here. When show returns false, the panel is dropped and a
     * fresh hidden one is added, so nothing becomes visible on this call.
     */
    public void showThumbnailPanel() {
        // recreate the panel when it cannot be attached to this controller
        if (!thumbnailPanel.show(this, host)) {
            thumbnailPanel = null;
            ensureThumbnailPanel();
        }
    }

    /**
     * Timer.cancel has no further effect after the first call, so calling showControls repeatedly
     * does no harm.
     */
    @Override
    public void showControls() {
        cancelTimer.cancel();
    }

    @Override
    public int getPageIndex() {
        return host.getCurrentPage();
    }

    public void hideThumbnails() {
        if (thumbnailPanel != null) {
            thumbnailPanel.hide();
        }
    }

    /**
     * Reapplies the shared back icon to the toolbar and then swaps the panels in one transaction.
     * The thumbnail panel is always rebuilt, and the download panel only while panelsDisabled is
     * false, which stops being the case once setupPanels has run.
     */
    @Override
    public void onConfigChanged(Configuration newConfig) {
        if (backIcon != null) {
            Toolbar toolbar = host.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(backIcon);
        }

        FragmentManager fmx = host.getSupportFragmentManager();
        FragmentTransaction ftx = fmx.beginTransaction();

        replaceThumbnailPanel(ftx);

        if (!panelsDisabled) {
            replaceDownloadPanel(ftx);
        }

        ftx.commitAllowingStateLoss();
    }

    /**
     * The new instance starts visible only if the old one was showing. The grid or list type is
     * chosen again, so it can change with the new display type.
     */
    private void replaceThumbnailPanel(FragmentTransaction ftx) {
        boolean isVisible = thumbnailPanel != null && thumbnailPanel.isShown();
        thumbnailPanel = createThumbnailPanel(isVisible);

        ftx.replace(R.id.thumbnails_fragment_container, thumbnailPanel);
    }

    /**
     * Carries the old panel's label and progress into the new one. Without an old panel, it uses a
     * null label and 0 progress.
     */
    private void replaceDownloadPanel(FragmentTransaction ftx) {
        String messageText = null;
        int progress = 0;
        if (downloadPanelFragment != null) {
            messageText = downloadPanelFragment.getLabel();
            progress = downloadPanelFragment.getProgress();
        }
        downloadPanelFragment = DownloadPanelFragment.newInstanceWithProgress(readerModel.getIssueModel(), progress, messageText);
        ftx.replace(R.id.download_panel_fragment_container, downloadPanelFragment);
    }

    @Override
    public void refreshPanels() {
        if (thumbnailPanel != null) {
            thumbnailPanel.refresh();
        }

        if (scrubberToolbarFragment != null) {
            scrubberToolbarFragment.updateMax();
        }

        if (tocPanel != null) {
            tocPanel.refresh();
        }
    }

    /**
     * Tells the scrubber controller to ignore its next progress change; it does nothing before
     * bindScrubberFragments has created a controller.
     */
    public void stopScrubberSync() {
        if (scrubberHandler != null) {
            scrubberHandler.suppressNextProgress();
        }
    }

    /**
     * Also shows the action bar. The scrubber itself appears only when the
     * "ui-reader-show-scrubber" setting, default "true", allows it. Its next progress event is
     * suppressed before it moves to the host's current page.
     */
    public void showScrubber() {
        if (scrubberToolbarFragment != null) {
            showActionBar();

            if (PPConfiguration.getInstance().getBooleanOrDefault("ui-reader-show-scrubber", "true")) {
                stopScrubberSync();
                scrubberToolbarFragment.showAtPage(getPageIndex());
            }
        }
    }

    public void hideScrubber() {
        if (scrubberToolbarFragment != null) {
            scrubberToolbarFragment.hideScrubber();
        }
    }

    public boolean isScrubberShowing() {
        return scrubberToolbarFragment != null && scrubberToolbarFragment.isScrubberShowing();
    }

    /**
     * Acts only in TOPAUTOHIDE mode; in other modes the bar stays as setupToolbar left it. Leaving
     * out SYSTEM_UI_FLAG_FULLSCREEN brings the status bar back, while LAYOUT_STABLE and
     * LAYOUT_FULLSCREEN keep the content laid out as if the bars were hidden, so it does not
     * shift.
     */
    public void showActionBar() {
        if (actionBar != null && toolbarMode == HeaderMode.TOPAUTOHIDE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                host.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            actionBar.show();
        }
    }

    @Override
    public void hideActionBar() {
        // Uses the same flags setupToolbar sets, so hiding the bar here matches the initial hidden
        // state.
        if (actionBar != null && toolbarMode == HeaderMode.TOPAUTOHIDE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                host.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            actionBar.hide();
        }
    }

    public void dismissScrubberPanel() {
        noOp();

        if (scrubberPanelFragment != null) {
            scrubberPanelFragment.hide();
        }
    }

    @Override
    public boolean isActionBarShowing() {
        return actionBar != null && actionBar.isShowing();
    }

    /**
     * Cancels the timer through showControls and then shows the scrubber panel, which
     * dismissScrubberPanel hides again.
     */
    @Override
    public void startReading() {
        showControls();

        if (scrubberPanelFragment != null) {
            scrubberPanelFragment.show();
        }
    }

    public void hideToc() {
        if (tocPanel != null) {
            tocPanel.hideAnimated(host);
        }
    }

    public void showToc() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        showControls();

        if (tocPanel != null) {
            tocPanel.showAnimated(host);
        }
    }

    /**
     * There are three cases. With no table of contents, only the scrubber is shown; with the table
     * open, it closes and the scrubber returns; with it closed, showToc opens it with the action
     * bar. Notes are not hidden first.
     */
    @Override
    public void toggleToc() {
        hideScrubber();
        hideBookmarks();
        hideThumbnails();
        hideSearch();
        hideSelection();
        hideHighlight();

        if (tocPanel == null) {
            showScrubber();
            noOp();
        } else if (tocPanel.isShown()) {
            hideToc();
            showScrubber();
            noOp();
        } else {
            showToc();
        }
    }

    /**
     * The index is not passed on; the bookmarks fragment recomputes the add button's visibility
     * itself.
     */
    @Override
    public void updateBookmarkButton(int index) {
        if (bookmarksFragment != null) {
            bookmarksFragment.updateAddButtonVisibility();
        }
    }

    public void hideBookmarks() {
        if (bookmarksFragment != null) {
            bookmarksFragment.hidePanel();
        }
    }

    public void hideSearch() {
        if (searchFragment != null) {
            searchFragment.hideSearch();
        }
    }

    public void hideSelection() {
        if (selectionFragment != null) {
            selectionFragment.hideHighlight();
        }
    }

    public void hideHighlight() {
        if (highlightFragment != null) {
            highlightFragment.hideHighlight();
        }
    }

    /**
     * The note fragment hides itself through a method named hideHighlight.
     */
    public void hideNote() {
        if (noteFragment != null) {
            noteFragment.hideHighlight();
        }
    }

    private void showBookmarks() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        showControls();

        if (bookmarksFragment != null) {
            bookmarksFragment.showPanel();
        }
    }

    private void showSearch() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        showControls();

        if (searchFragment != null) {
            searchFragment.showSearch();
        }
    }

    /**
     * Asks a ReaderController host to hide its menu buttons while a selection, highlight or note
     * panel is open. resetHostChrome in refresh shows them again.
     */
    private void notifyHostPanelShown() {
        if (isReaderHostActivity()) {
            ((ReaderController) host).hideMenuButtons();
        }
    }

    private void resetHostChrome() {
        if (isReaderHostActivity()) {
            ((ReaderController) host).showMenuButtons();
        }
    }

    /**
     * Like the other show helpers: it brings up the action bar if needed, cancels the timer, opens
     * the panel and then notifies the host.
     */
    private void showSelectionPanel() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        showControls();

        if (selectionFragment != null) {
            selectionFragment.showHighlight();
        }

        notifyHostPanelShown();
    }

    /**
     * The mode is set after showHighlight, so the panel opens in ADD even if it was last in
     * REMOVE.
     */
    private void showHighlightAdd() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        showControls();

        if (highlightFragment != null) {
            highlightFragment.showHighlight();
            highlightFragment.setMode(HighlightFragment.Mode.ADD);
        }

        notifyHostPanelShown();
    }

    private void showHighlightRemove() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        showControls();

        if (highlightFragment != null) {
            highlightFragment.showHighlight();
            highlightFragment.setMode(HighlightFragment.Mode.REMOVE);
        }

        notifyHostPanelShown();
    }

    private void showNotePanel() {
        if (!isActionBarShowing()) {
            showActionBar();
        }

        showControls();

        if (noteFragment != null) {
            noteFragment.showHighlight();
        }

        notifyHostPanelShown();
    }

    /**
     * Unlike search and the table of contents, closing bookmarks hides the action bar instead of
     * bringing back the scrubber.
     */
    @Override
    public void toggleBookmarks() {
        hideScrubber();
        hideThumbnails();
        hideToc();
        hideSearch();
        hideSelection();
        hideHighlight();
        hideNote();

        if (bookmarksFragment != null && bookmarksFragment.isPanelVisible()) {
            hideBookmarks();
            hideActionBar();
            noOp();
        } else {
            showBookmarks();
        }
    }

    @Override
    public void toggleSearch() {
        hideScrubber();
        hideThumbnails();
        hideToc();
        hideBookmarks();
        hideSelection();
        hideHighlight();
        hideNote();

        if (searchFragment != null && searchFragment.isSearchVisible()) {
            hideSearch();
            showScrubber();
            noOp();
        } else {
            showSearch();
        }
    }

    /**
     * The popup opens only when none of the selection, highlight or note panels is visible. Every
     * panel is closed afterward in either case. So calling this while a tool is open closes that
     * tool without showing the popup.
     */
    @Override
    public void showEditPopup() {
        if (selectionFragment != null && selectionFragment.isHighlightVisible() ||
                highlightFragment != null && highlightFragment.isHighlightVisible() ||
                noteFragment != null && noteFragment.isHighlightVisible()) {
        } else {
            final View anchor = host.findViewById(R.id.toolbar);

            // Fails fast with NullPointerException when the toolbar, the popup content or its
            // top_indicator is missing.
            com.google.common.base.Preconditions.checkNotNull(anchor);

            View popup = editPopup.getContentView();
            final View topIndicator = popup.findViewById(R.id.top_indicator);

            com.google.common.base.Preconditions.checkNotNull(popup);
            com.google.common.base.Preconditions.checkNotNull(topIndicator);

            final View editFragmentView = host.findViewById(R.id.edit_option_menu);

            if (editFragmentView != null) {
                // get edit menu location
                int editLocation[] = new int[2];
                editFragmentView.getLocationInWindow(editLocation);

                // Scrolls the arrow drawable so it points at the edit menu button. As a worked
                // example at density 3 with 1080 px of content and the edit button at x=900: 117dp
                // is 351 px and 28dp is 84 px, so 1080-351-900-84 gives -255. A negative scrollX
                // moves the arrow 255 px to the right.
                topIndicator.setScrollX(
                        // content width
                        host.findViewById(android.R.id.content).getWidth()
                                // minus width of pop-up view
                                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 117, host.getResources().getDisplayMetrics())
                                // minus edit menu position in the window
                                - editLocation[0]
                                // minus indicator offset
                                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, host.getResources().getDisplayMetrics()));
            } else {
                // Without an edit menu view there is nothing to point at, so the arrow is removed
                // from the layout.
                topIndicator.setVisibility(View.GONE);
            }
            // offset edit popup from toolbar edge
            int offsetDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, host.getResources().getDisplayMetrics());
            // The popup is pinned to the window's top end edge, placed 25dp below the bottom of
            // the toolbar.
            editPopup.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, anchor.getHeight() + offsetDP);
        }

        hideScrubber();
        hideThumbnails();
        hideToc();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideHighlight();
        hideNote();
    }

    /**
     * Acts as a toggle: a visible selection panel is closed, and otherwise it opens. Every other
     * panel, the scrubber included, is hidden first.
     */
    public void showSelectionTool() {
        hideScrubber();
        hideThumbnails();
        hideToc();
        hideBookmarks();
        hideSearch();
        hideHighlight();
        hideNote();

        if (selectionFragment != null && selectionFragment.isHighlightVisible()) {
            hideSelection();
            noOp();
        } else {
            showSelectionPanel();
        }
    }

    /**
     * Closes the panel only when it is already showing in ADD mode. A panel showing in REMOVE mode
     * is switched to ADD instead of closed.
     */
    public void showHighlightTool() {
        hideScrubber();
        hideThumbnails();
        hideToc();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideNote();

        if (highlightFragment != null && highlightFragment.isHighlightVisible() && highlightFragment.getMode() == HighlightFragment.Mode.ADD) {
            hideHighlight();
            noOp();
        } else {
            showHighlightAdd();
        }
    }

    /**
     * Mirrors showHighlightTool for REMOVE mode: a panel showing in ADD mode is switched to REMOVE
     * rather than closed.
     */
    public void showRemoveHighlightTool() {
        hideScrubber();
        hideThumbnails();
        hideToc();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideNote();

        if (highlightFragment != null && highlightFragment.isHighlightVisible() && highlightFragment.getMode() == HighlightFragment.Mode.REMOVE) {
            hideHighlight();
            noOp();
        } else {
            showHighlightRemove();
        }
    }

    /**
     * Acts as a toggle for the note panel, hiding every other panel and the scrubber first.
     */
    public void showNoteTool() {
        hideScrubber();
        hideThumbnails();
        hideToc();
        hideBookmarks();
        hideSearch();
        hideSelection();
        hideHighlight();

        if (noteFragment != null && noteFragment.isHighlightVisible()) {
            hideNote();
            noOp();
        } else {
            showNotePanel();
        }
    }

    /**
     * Handles a tap on the page and does nothing while the download panel is visible. When the
     * scrubber, the bar or the edit popup is showing, all three are hidden and the host menu
     * buttons return; otherwise the bar and scrubber appear. In both cases the other panels are
     * closed.
     */
    @Override
    public void refresh() {
        if (!isDownloadPanelVisible()) {
            if (isScrubberShowing() || isActionBarShowing() || (editPopup != null && editPopup.isShowing())) {
                hideScrubber();
                hideActionBar();

                if (editPopup != null) {
                    editPopup.dismiss();
                }

                resetHostChrome();
            } else {
                showActionBar();
                showScrubber();
                noOp();
            }

            hideToc();
            hideBookmarks();
            hideSearch();
            hideSelection();
            hideHighlight();
            hideNote();
        }
    }

    @Override
    public boolean isDownloadPanelVisible() {
        return downloadPanelFragment != null && downloadPanelFragment.isPanelVisible();
    }

    public void setupTouchAreas() {
        // Only folio views read "ui-touch-area", defaulting to "bottom"; every other view type
        // uses "full". "bottom" and "top" attach the listener only to that strip, "full-header"
        // attaches it to the top strip and to the host, and "full" or any unknown value hands it
        // to the host.
        String touchArea = (viewType.equals(ViewType.TYPE_FOLIO)) ? PPConfiguration.getInstance().getString("ui-touch-area", "bottom") : "full";
        // One listener instance is shared by every area. It is built on the application context
        // rather than the activity and reports back to this controller.
        GestureTouchListener gestureTouchListener = new GestureTouchListener(PPApplication.getInstance().getApplicationContext(), this);
        // The empty space beside the bookmarks, table of contents and scrubber panels always gets
        // the listener, whatever the touch area setting is.
        attachTouchListener(gestureTouchListener, R.id.reader_bookmarks_empty_space);
        attachTouchListener(gestureTouchListener, R.id.reader_toc_empty_space);
        attachTouchListener(gestureTouchListener, R.id.reader_scrubber_empty_space);
        switch (touchArea) {
            case "bottom":
                attachTouchListener(gestureTouchListener, R.id.ui_touch_area_bottom);
                break;
            case "top":
                attachTouchListener(gestureTouchListener, R.id.ui_touch_area_top);
                break;
            case "full-header":
                attachTouchListener(gestureTouchListener, R.id.ui_touch_area_top);
                hostCallbacks.setTouchListener(gestureTouchListener);
                break;
            case "full":
            default:
                hostCallbacks.setTouchListener(gestureTouchListener);
                break;
        }
    }

    /**
     * Skips ids the layout does not contain, and clears any click listener on the view that
     * receives the touch listener.
     */
    private void attachTouchListener(View.OnTouchListener gestureTouchListener, int viewResId) {
        View view = host.findViewById(viewResId);
        if (view != null) {
            view.setOnTouchListener(gestureTouchListener);
            view.setOnClickListener(null);
        }
    }

    /**
     * Hides the download panel when one exists and always sets panelsDisabled, which stops
     * onConfigChanged from rebuilding the download panel.
     */
    public void onSessionEnded() {
        if (downloadPanelFragment != null) {
            downloadPanelFragment.hidePanel();
        }

        panelsDisabled = true;
    }

    /**
     * An empty hook that several close paths call after hiding their panel.
     */
    public void noOp() {
        // No-op
    }

}
