/*
 * Runs the PDF issue reader. It starts from the incoming issue, or from the last saved issue and
 * page, downloads it through the issue loader, then passes it to the reader view and the toolbar
 * navigator and lays stored highlights and notes onto its pages. The activity also supplies data
 * to the thumbnail and page-strip adapters: it finds thumbnail files on disk, or queues render
 * requests and refreshes the panels when they arrive. Download progress arrives through the
 * listener callback and sets issueLoaded at 100, which also unregisters the listener. Each PDF
 * part is opened in the renderer only when the current page's part is not already open. Lifecycle
 * methods pause banner ads and clear render caches, and the last issue and page are saved to a
 * JSON file.
 */
package com.ralsavia.reader.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;


import com.ralsavia.render.PageRenderer;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.PageIndex;
import com.ralsavia.reader.ReaderController;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.activity.HeaderMode;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.advertising.AdvDisplay;
import com.ralsavia.reader.advertising.AdvDisplayFactory;
import com.ralsavia.reader.advertising.AdvDisplayNone;
import com.ralsavia.reader.advertising.service.AdvService;
import com.ralsavia.reader.advertising.service.AdvServiceContract;
import com.ralsavia.reader.model.ImageLoader;
import com.ralsavia.reader.model.IssueSet;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.model.notes.NoteItem;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.pdf.annotations.AnnotationLinkHandler;
import com.ralsavia.reader.pdf.thumbnail.PageStripAdapter;
import com.ralsavia.reader.pdf.thumbnail.PageThumbnailAdapter;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewportListener;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.util.pageload.IssueDownloader;
import com.ralsavia.reader.util.pageload.PdfCache;
import com.ralsavia.reader.util.pageload.StreamListener;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.ui.GestureTouchListener;
import com.ralsavia.readers.ui.ReaderListener;
import com.ralsavia.readers.ui.ReaderToolbarController;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPPdfReaderActivity extends BaseReaderActivity implements ReaderController, IssueContent, StreamListener, ViewportListener, ReaderListener {
    /**
     * Static handle to the live activity, set in onCreate and again in onResume; onDestroy clears
     * it only if it still points to this instance.
     */
    private static PPPdfReaderActivity instance;

    IssueTask issueLoader;
    BitmapDrawableLoader drawableLoader;
    ImageLoader imageLoader;
    private ReaderNavigator readerNavigator;
    private PPIssue issue;
    private PPPart part;
    private ImageView nextButton;
    private ImageView previousButton;
    private View issueNavigationButton;
    private ImageView menuButton;
    private View menuButtons;
    private ImageView textExtractionButton;
    /**
     * True once download progress reaches 100 or the issue is found already downloaded; onResume
     * uses it to decide whether to listen for progress again.
     */
    private boolean issueLoaded;
    /**
     * Cache keys of thumbnail requests still in flight, so repeated adapter calls for the same
     * page and size queue only one request; each callback removes its key.
     */
    private final List<String> pendingUrls = new ArrayList<String>();
    /**
     * Configuration the navigator could not apply in onConfigurationChanged because it threw
     * IllegalStateException; onResumeFragments replays it and clears it.
     */
    private Configuration pendingConfiguration;
    private final AdvDisplayFactory bannerFactory = new AdvDisplayFactory();
    /**
     * Starts as AdvDisplayNone and is replaced only when setupAdvertising builds a banner, so
     * onStop and onResume always have a non-null display to pause and resume.
     */
    private AdvDisplay adManger = new AdvDisplayNone();
    /**
     * Set by startReader and cleared by the next onResume, so that the first resume after a start
     * skips trackLastPageRead.
     */
    private boolean resumeFlag = false;
    private IssueDownloader readerManager;
    /**
     * Built lazily by getPagesAdapter and rebuilt whenever the orientation or the pages change,
     * because the adapter type and strip height depend on the display.
     */
    private BaseAdapter pageAdapter;

    @Override
    public PPIssue getIssue() {
        return this.issue;
    }

    @Override
    protected boolean isToolbarHidden() {
        // The toolbar is hidden only for an issue that has a gallery URL; with no issue loaded it
        // stays visible.
        return this.issue != null && this.issue.hasGalleryUrl();
    }

    /**
     * If the requested issue equals the one already shown, only the page changes; otherwise the
     * whole download and setup path in loadIssue runs.
     */
    public void setIssueAtPage(PPIssue readerIssue, int pageNo, boolean isPane) {
        Logger.debug("SetIssue - " + readerIssue.toString() + "/" + pageNo);
        this.readerNavigator.setFullscreen(true);
        if (this.republishIssue(readerIssue)) {
            this.openPage(pageNo);
        } else {
            this.loadIssue(readerIssue, pageNo, isPane);
        }
    }

    private void openPage(int pageNo) {
        // The controller takes a one-based page number here, and the loading dialog is dismissed
        // because no download follows.
        this.readerController.goToPage(pageNo, true);
        this.dismissLoadingDialog();
    }

    /**
     * Clears the current pages, flushes the PDF caches and binds a fresh document loader with this
     * activity as listener, then starts the download; setupIssue or onIssueError runs from the
     * callback.
     */
    private void loadIssue(PPIssue newIssue, final int pageNo, boolean isPane) {
        String publication = newIssue.getPublicationId();
        String issueKey = newIssue.getGalleryId();
        final String category = newIssue.getCategory();
        this.readerController.clearPages();
        this.issueLoader.withIssue(newIssue);
        // Read once and captured, so the error path chooses its message from the subscription
        // state at the start of the load.
        final boolean subscribed = PPApplication.getInstance().isSubscribed();
        if (subscribed) {
            PPInterstitialAdActivity.tryShowInterstitial(this, true);
        }
        // issueLoaded is reset only for issues not yet in the archive; an archived issue keeps the
        // flag so onResume does not wait for progress events.
        if (!PPApplication.getInstance().getIssueArchive().isDownloaded(publication, issueKey, newIssue.isFeatured())) {
            this.issueLoaded = false;
        }
        this.readerNavigator.setIssue(this.getIssueModel());
        PdfCache cache = PdfCache.getInstance();
        cache.flushCaches();
        this.readerManager = cache.bindDocumentLoader(this.getApplication());
        this.readerManager.addListener(this);
        final PPPdfReaderActivity activity = this;
        this.issueLoader.downloadWithOptions(new CacheCallback() {
            @Override
            public void onIssueReady(PPIssue issue) {
                PPPdfReaderActivity.this.setupIssue(issue, pageNo, category);
            }

            @Override
            public void onError(Exception e) {
                PPPdfReaderActivity.this.onIssueError(e, subscribed, (Activity) activity);
            }

        }, isPane);
    }

    /**
     * Order matters: the issue field and the application-wide issue must be set before tracking,
     * opening and handing it to the controller, and the highlights and annotations go on only
     * after the pages exist.
     */
    private void setupIssue(PPIssue newIssue, int pageNo, String category) {
        this.dismissLoadingDialog();
        this.invalidateOptionsMenu();
        this.issue = newIssue;
        ((ReaderHost) this.getApplication()).setIssue(newIssue);
        this.trackPageView(pageNo, this.issue.getAspectRatio());
        this.openIssue(this.issue, "pdf");
        this.issue.setCategory(category);
        this.readerController.loadIssue(newIssue, pageNo);
        this.readerNavigator.notifyReaderReady();
        this.readerNavigator.refreshPanels();
        // An issue already in the archive is marked read and closed right away; otherwise only the
        // download start is tracked and progress comes through onZoomChanged.
        if (PPApplication.getInstance().getIssueArchive().isDownloaded(this.issue.getPublicationId(), this.issue.getGalleryId(), this.issue.isFeatured())) {
            this.readerNavigator.readIssue();
            this.closeIssue();
        } else {
            this.analyticsTracker.trackIssueDownloadStarted(newIssue);
        }
        // Hands the issue to the loader bound in loadIssue, so loadIssue must have run first.
        this.readerManager.beginIssue(newIssue);
        this.setupPageFlipButtons();
        this.applyHighlights();
        this.applyAnnotations();
    }

    private void onIssueError(Exception e, boolean subscribed, Activity activity) {
        this.dismissLoadingDialog();
        // The alert finishes the activity; the message says whether the failure happened while
        // subscribed or offline.
        RalsaviaUtilities.showFinishingAlert(activity, subscribed ? R.string.reader_loadingError : R.string.reader_loadingErrorWhileOffline, R.string.sp_exit);
        Log.e("Ralsavia", "PPPdfReaderActivity.issueLoad: onIssueError - " + (e != null ? e.getMessage() : "Unknown error"));
    }

    private boolean republishIssue(PPIssue newIssue) {
        // Uses PPIssue.equals, so a different object that compares equal still counts as the same
        // issue.
        return this.issue != null && this.issue.equals(newIssue);
    }

    private void applyHighlights() {
        // get the pdf highlights..
        Map<String, ArrayList<Rect>> highlights = PPApplication.getInstance().getHighlights()
                .getOrCreate(this.issue.getPublicationId(), this.issue.getGalleryId()).getRectMap();
        // Keys are zero-based page indices stored as strings, so key "0" maps to page 1; a key
        // that is not numeric makes Integer.parseInt throw.
        for (Map.Entry<String, ArrayList<Rect>> entry : highlights.entrySet()) {
            ArrayList<Rect> rects = entry.getValue();
            for (Rect rect : rects) {
                this.issue.getPage(Integer.parseInt(entry.getKey()) + 1).addHighlight(rect);
            }
        }
    }

    private void applyAnnotations() {
        // get the pdf notes..
        Map<String, ArrayList<NoteItem>> notes = PPApplication.getInstance().getNotes()
                .getOrCreate(this.issue.getPublicationId(), this.issue.getGalleryId()).getNotes();
        // Same key scheme as the highlights: each stored note is added to page key+1 with its
        // rectangle and text.
        for (Map.Entry<String, ArrayList<NoteItem>> entry : notes.entrySet()) {
            ArrayList<NoteItem> rects = entry.getValue();
            for (NoteItem rect : rects) {
                this.issue.getPage(Integer.parseInt(entry.getKey()) + 1).addNote(rect.getRect(), rect.getText());
            }
        }
    }

    @Override
    public void finishReader() {
        this.readerController.invalidateCurrentPages();
    }

    /**
     * Hides the action bar, moves by one or two pages, and closes a visible full-page interstitial
     * when the config flag (default "true") allows it; moving forward also enters fullscreen,
     * moving back leaves it.
     */
    private void flipPage(boolean next) {
        if (this.readerNavigator.isActionBarShowing()) this.readerNavigator.hideActionBar();

        int nextPage = this.computeNextPage(next);
        readerController.goToPage(nextPage, true);
        if(PPConfiguration.getInstance().getBooleanOrDefault("advertising-interstitial-fullpage-enable-pdf", "true") && this.isOverlayVisible()) {
            this.hideInterstitial(false);
        }
        this.setFullscreen(next);
    }

    /**
     * Double-sided view moves by a spread. For example, with 10 pages, forward from 3 gives 5, but
     * from 9 gives 10; backward from 5 gives 3, but from 2 gives 1, so the single first page is
     * never skipped.
     */
    private int computeNextPage(boolean next) {
        int actualPage = this.getCurrentPageNumber();
        int nextPage;
        if(next) {
            nextPage = actualPage + (this.readerController.isDoubleSided() && actualPage != (this.getPageCount() - 1)? 2 : 1);
        } else {
            nextPage = actualPage - (this.readerController.isDoubleSided() && actualPage != 2? 2 : 1);
        }
        return nextPage;
    }

    private void setupPageFlipButtons() {
        // Each button is wired only if its asset loads, see setupButton; the text extraction
        // button is skipped for featured issues.
        this.setupButton(this.nextButton, "ui-page-flip-button-next", new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPPdfReaderActivity.this.flipPage(true);
            }

        });
        this.setupButton(this.previousButton, "ui-page-flip-button-previous", new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPPdfReaderActivity.this.flipPage(false);
            }

        });
        this.setupButton(this.menuButton, "ui-page-flip-button-menu", new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPPdfReaderActivity.this.refreshUnlessActionBarShowing();
            }

        });
        if(!this.isFeaturedIssue()) {
            this.setupButton(this.textExtractionButton, "text_extraction", new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PPPdfReaderActivity.this.showArticle();
                }

            });
        }
        // One-shot layout listeners: the heights used by positionFlipButton are known only after
        // the first layout, so each listener removes itself and then positions its view. The
        // method was renamed in API 16, hence the version check.
        issueNavigationButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    issueNavigationButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    issueNavigationButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                PPPdfReaderActivity.this.positionFlipButton(issueNavigationButton, PPPdfReaderActivity.this.getResources().getConfiguration().orientation);
            }
        });
        menuButtons.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    menuButtons.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    menuButtons.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                PPPdfReaderActivity.this.positionFlipButton(PPPdfReaderActivity.this.menuButtons, PPPdfReaderActivity.this.getResources().getConfiguration().orientation);
            }
        });
    }

    /**
     * Opens the articles linked from the page's annotations and records the article name together
     * with its section layer.
     */
    private void showArticle() {
        AnnotationLinkHandler articleOpenerService = new AnnotationLinkHandler(this.analyticsTracker);
        com.ralsavia.reader.PageView pageView = this.getArticleForPage();
        if(pageView != null) {
            String articleName = articleOpenerService.openAnnotationArticles(this, pageView, this.getIssue());
            IssueSet section = this.issue.getOrCreateLayer(articleName);
            this.analyticsTracker.trackContentOpened(this.issue, "article", articleName, section.getName());
        }
    }

    /**
     * Page views are indexed from zero, so page N is child N-1. In landscape, when the left page
     * has no annotations, the right page (actualPage+1) is checked and its view at index
     * actualPage is returned; otherwise null.
     */
    private com.ralsavia.reader.PageView getArticleForPage() {
        com.ralsavia.reader.PageView renderPage = null;
        int actualPage = this.getCurrentPageNumber();
        if(this.getIssue().hasAnnotations(actualPage)) {
            renderPage = this.readerController.getPageViewAt(actualPage - 1);
        } else if(this.isLandscape() && this.getPageCount() >= actualPage && this.getIssue().hasAnnotations(actualPage + 1)) {
            renderPage = this.readerController.getPageViewAt(actualPage);
        }
        return renderPage;
    }

    /**
     * When the asset is missing the button is left as it is, with no listener and unchanged
     * visibility.
     */
    private void setupButton(ImageView button, String buttonAsset, android.view.View.OnClickListener listener) {
        BitmapDrawable drawable = this.drawableLoader.load(buttonAsset, -1);
        if (drawable != null) {
            button.setImageDrawable(drawable);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(listener);
        }
    }

    @Override
    public void onDismissed() {
        // After an interstitial is dismissed, the navigation buttons stay hidden unless the config
        // flag (default "false") asks to show them.
        if(!PPConfiguration.getInstance().getBooleanOrDefault("advertising-interstitial-fullpage-show-flipbuttons", "false")) {
            this.issueNavigationButton.setVisibility(View.INVISIBLE);
        }
        super.onDismissed();
    }

    @Override
    public void hideInterstitial(boolean showButton_) {
        this.issueNavigationButton.setVisibility(View.VISIBLE);
        super.hideInterstitial(showButton_);
    }

    /**
     * Page numbers start at 1, so a value of 0 or less means nothing is shown yet and the bar is
     * left alone. Portrait checks one child view, landscape checks the spread; a missing view
     * counts as loaded.
     */
    @Override
    public void updateProgressBar() {
        int currentPage = this.readerController.getPageNumber();
        if(currentPage > 0) {
            boolean isLoading = true;
            View view;
            if (this.isPortrait()) {
                PageView pageView = (PageView) ((ViewGroup) this.readerController).getChildAt(currentPage - 1);
                if (pageView == null || pageView.isPageRendered()) {
                    isLoading = false;
                }
            } else {
                view = ((ViewGroup) this.readerController).getChildAt(currentPage - 1);
                View nextPageView = ((ViewGroup) this.readerController).getChildAt(currentPage);
                if (view instanceof PageView && nextPageView instanceof PageView) {
                    boolean pageLoading = !((PageView) view).isPageRendered();
                    boolean nextPageLoading = !((PageView) nextPageView).isPageRendered();
                    isLoading = pageLoading || nextPageLoading;
                } else {
                    isLoading = false;
                }
            }

            // 0 and 8 are View.VISIBLE and View.GONE: the bar shows only while a page is still
            // rendering.
            int i = isLoading ? 0 : 8;
            view = this.findViewById(R.id.reader_activity_progress_bar);
            if (view != null) {
                ProgressBar pb = (ProgressBar) view;
                pb.setVisibility(i);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                Display display = this.getWindowManager().getDefaultDisplay();
                int x = display.getWidth();
                int y = display.getHeight();
                int offset = 0;
                if (this.isPortrait()) {
                    offset = 60;
                } else {
                    offset = 20;
                }

                // Centres the bar on the display, raised by 60 px in portrait and 20 px otherwise.
                // For example, a 1080x1920 portrait display and a 100x100 bar give margins left
                // 490 and top 850.
                params.setMargins(x / 2 - pb.getWidth() / 2, y / 2 - pb.getHeight() / 2 - offset, 0, 0);
                pb.setLayoutParams(params);
            }
        }

    }

    /**
     * Takes a one-based page number and always switches to fullscreen before moving.
     */
    public void goToPageFullscreen(int pageNo, boolean isPane) {
        this.readerNavigator.setFullscreen(true);
        this.readerController.goToPage(pageNo, isPane);
    }

    @Override
    public String getPublicationId() {
        return this.issue != null?this.issue.getPublicationId():null;
    }

    @Override
    public List<PPSection> getSections() {
        // Returns an empty list when no issue is loaded, so adapters can ask before the download
        // finishes.
        return (List)(this.issue != null?this.issue.getSections():new ArrayList());
    }

    @Override
    public String getCoverUrl() {
        return this.issue.getCoverUrl();
    }

    @Override
    public String getPageText(int position) {
        // Returns the issue name for every position, or an empty string when no issue is loaded.
        return this.issue != null?this.issue.getName():"";
    }

    @Override
    public String getPageName(int position) {
        return this.getPublicationId();
    }

    @Override
    public String getSectionName(int position) {
        // Builds a label from the localized page word and position+1, so position 0 gives page 1.
        return this.getString(R.string.sp_page) + " " + (position + 1);
    }

    @Override
    public int getPageCount() {
        return this.issue.getPageCount();
    }

    /**
     * Positions are zero-based. For a featured issue the page number is capped at the size of the
     * page index list; with 4 indexes, position 5 becomes page 4.
     */
    @Override
    public Object getPageObject(int pos) {
        int pageNum = pos + 1;
        if(this.isFeaturedIssue() && pageNum > this.issue.getPageIndexes().size()) {
            pageNum = this.issue.getPageIndexes().size();
        }

        return this.issue.getPage(pageNum);
    }

    /**
     * Featured issues map the position through the issue's page index list, others use position+1.
     * An existing preview file is used directly; otherwise thumbnail requests are queued and the
     * result may be null until they finish.
     */
    @Override
    public Uri getPageUri(int position) {
        int pageNum;
        if(this.isFeaturedIssue()) {
            pageNum = this.issue.getPageIndexes().get(position).intValue();
        } else {
            pageNum = position + 1;
        }

        File thumb = this.getPreviewFile(pageNum);
        Uri thumbUri;
        if(thumb.exists()) {
            thumbUri = Uri.fromFile(thumb);
        } else {
            // Also queues a request sized to the page's aspect ratio before the 70x70 request
            // whose result is returned.
            this.getPlaceholderUri(pageNum);
            thumbUri = this.requestThumbnail(pageNum, 70, 70);
        }

        return thumbUri;
    }

    /**
     * Previews live under the issue's files path as thumbs/NNN.jpg with three zero-padded digits,
     * so page 7 gives thumbs/007.jpg. If building the path throws NullPointerException, the
     * initial File object is returned instead.
     */
    private File getPreviewFile(int thumbNo) {
        File thumbFile = new File("");

        try {
            String path = ResourceCache.getInstance().getIssueFilesPath(this.issue) + "thumbs" + String.format("/%03d.jpg", new Object[]{Integer.valueOf(thumbNo)});
            thumbFile = new File(path);
        } catch (NullPointerException ex) {
            Logger.debug(String.format("PPPdfReaderActivity.getPreviewFileForPage - no preview available for page %d", new Object[]{Integer.valueOf(thumbNo)}));
        }

        return thumbFile;
    }

    /**
     * Returns a file URI when a rendered file for this key is already cached; otherwise queues one
     * render per key and returns null. On success the panels refresh so the adapter asks again and
     * finds the file; on failure the key is dropped so a later call can retry.
     */
    private Uri requestThumbnail(final int pageNo, int width, int height) {
        PdfCache cache = PdfCache.getInstance();
        ResourceCache resourceCache = ResourceCache.getInstance();
        final String requestKey = cache.buildCacheKey(this.getPublicationId(), this.getIssueId(), this.getIssueKey(), pageNo, width, height, null);
        File thumbFile = resourceCache.getIssueFile(requestKey, this.issue);
        Uri thumbnailUri;
        if(thumbFile != null && thumbFile.exists()) {
            thumbnailUri = Uri.fromFile(thumbFile);
        } else {
            if(!this.pendingUrls.contains(requestKey)) {
                this.pendingUrls.add(requestKey);
                resourceCache.requestPage(this.getIssueId(), this.getPublicationId(), this.getIssueKey(), pageNo, height, width, new CacheCallback() {
                    @Override
                    public void onFile(String url, File thumbFile) {
                        PPPdfReaderActivity.this.pendingUrls.remove(requestKey);
                        PPPdfReaderActivity.this.readerNavigator.refreshPanels();
                    }

                    @Override
                    public void onFailure(String url, Exception error) {
                        PPPdfReaderActivity.this.pendingUrls.remove(requestKey);
                    }
                }, this.issue.getPageOrder());
            }

            thumbnailUri = null;
        }

        return thumbnailUri;
    }

    /**
     * Same page mapping as getPageUri, but falls back to the aspect-ratio placeholder request
     * instead of the fixed 70x70 size.
     */
    @Override
    public Uri getThumbnailUri(int position) {
        int pageNum;
        if(this.isFeaturedIssue()) {
            pageNum = this.issue.getPageIndexes().get(position).intValue();
        } else {
            pageNum = position + 1;
        }

        File thumb = this.getPreviewFile(pageNum);
        return thumb.exists() ? Uri.fromFile(thumb) : this.getPlaceholderUri(pageNum);
    }

    /**
     * Stays Uri.EMPTY when no issue is loaded; otherwise it is the result of requestThumbnail,
     * which may be null while the render is pending.
     */
    private Uri getPlaceholderUri(int pageNo) {
        Uri uri = Uri.EMPTY;
        PPIssue currentIssue = this.issue;
        if (currentIssue != null) {
            int[] size = this.computeThumbnailSize(125, 166, currentIssue.getPage(pageNo));
            uri = this.requestThumbnail(pageNo, size[1], size[0]);
        }
        return uri;
    }

    // Scales the default thumbnail box to the page's aspect ratio.
    private int[] computeThumbnailSize(int width, int height, PPPage page) {
        int[] size = new int[2];
        if (page != null) {
            Rect bounds = page.getBounds();
            int pageWidth = bounds.width();
            int pageHeight = bounds.height();
            if (pageWidth > pageHeight) {
                width = (int) (pageWidth * ((float) height / pageHeight));
            } else {
                height = (int) (pageHeight * ((float) width / pageWidth));
            }
            size[0] = width;
            size[1] = height;
        }
        return size;
    }

    @Override
    public int getVisiblePageCount() {
        return this.issue != null ? this.issue.getPageCount() : 0;
    }

    @Override
    public Object getPageData(int position) {
        return this.issue.getPage(position + 1);
    }

    @Override
    public Uri getPageImageUri(int position) {
        return getPageUri(position);
    }

    @Override
    public String getPageDescription(int position) {
        return getPageText(position);
    }

    @Override
    public String getPageTag(int position) {
        return getSectionName(position);
    }

    @Override
    public String getIssueId() {
        return this.issue != null ? this.issue.getGalleryId() : null;
    }

    public String getIssueKey() {
        return this.issue != null ? this.issue.getMetadataUrlKey() : "null";
    }

    public boolean isFeaturedIssue() {
        return this.issue != null && this.issue.isFeatured();
    }

    @Override
    public Uri getCoverUri() {
        return this.issue.getGalleryUri();
    }

    /**
     * Drops the issue and resets the loader, so the next startReader goes through loadIssue rather
     * than the same-issue shortcut.
     */
    @Override
    protected void refreshIssue() {
        this.issue = null;
        this.readerManager.reset(this, null);
    }

    @Override
    protected void clearIssueState() {
        this.issue = null;
        this.readerManager.reset(this, null);
    }

    @Override
    protected boolean isIssueRepublished(PPIssue newIssue) {
        // True only for the same issue whose featured flag has changed; republishIssue guarantees
        // this.issue is non-null before it is read.
        return this.republishIssue(newIssue) && newIssue.isFeatured() != this.issue.isFeatured();
    }

    @Override
    public void openPage(PPIssue newIssue, int pageNo) {
        this.startReader(newIssue, pageNo, true);
    }

    @Override
    public ReaderNavigator getReaderNavigator() {
        return this.readerNavigator;
    }

    @Override
    public BaseAdapter getPagesAdapter() {
        // Created on first use with the current display type; phones get the thumbnail grid, other
        // displays a page strip as tall as the display.
        if (this.pageAdapter == null) {
            this.pageAdapter = this.createPageAdapter(RalsaviaUtilities.getDisplayType(this));
        }
        return this.pageAdapter;
    }

    public int getCurrentPageNumber() {
        // Returns -1 while no controller exists, so getCurrentPage then yields -2.
        return this.readerController != null ? this.readerController.getPageNumber() : -1;
    }

    /**
     * The layout depends on the header mode returned by createToolbar, and the reader view and
     * buttons must be looked up after setContentView, before startReader uses them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        this.pdfSource = PageRenderer.create(this);
        // Injection runs before the toolbar and views are created, since the navigator receives
        // issueDataModel and later code uses the loaders.
        PdfInjectorHolder.injectActivity(this);
        HeaderMode headerMode = this.createToolbar("pdf");
        if (headerMode == HeaderMode.TOPFIXED) {
            this.setContentView(R.layout.reader_activity);
        } else {
            this.setContentView(R.layout.reader_activity_overlay);
        }
        this.readerController = (PPReaderView) this.findViewById(R.id.reader_view);
        this.readerNavigator = new ReaderToolbarController(ReaderNavigator.ViewType.TYPE_PDF, headerMode, this, this, this, this.issueDataModel);
        this.issueNavigationButton = this.findViewById(R.id.issue_navigation_button);
        this.menuButtons = this.findViewById(R.id.issue_menu_buttons);
        this.nextButton = (ImageView) this.findViewById(R.id.ui_page_flip_button_next);
        this.previousButton = (ImageView) this.findViewById(R.id.ui_page_flip_button_prev);
        this.textExtractionButton = (ImageView) this.findViewById(R.id.text_extraction);
        this.menuButton = (ImageView) this.findViewById(R.id.ui_page_flip_button);
        this.startReader(new PPIssue(this.getIssueModel()), this.pageNumber.intValue(), false);
    }

    /**
     * Banner ads are set up only for subscribed users. An issue with neither publication nor
     * gallery id is filled from the saved reader info, and the saved page replaces pageNo; any
     * other issue is saved as the new last-read state.
     */
    private void startReader(PPIssue newIssue, int pageNo, boolean isPane) {
        if (PPApplication.getInstance().isSubscribed()) {
            this.setupAdvertising();
        }
        String publication = newIssue.getPublicationId();
        String issueKey = newIssue.getGalleryId();
        Logger.info("- @" + Integer.toHexString(this.hashCode()) + ", " + publication + "/" + issueKey + "/" + pageNo);
        if (publication == null && issueKey == null) {
            pageNo = this.restoreReaderInfo(newIssue);
        } else {
            this.saveReaderInfo(newIssue, pageNo, publication, issueKey);
        }
        this.setIssueAtPage(newIssue, pageNo, isPane);
        this.resumeFlag = true;
    }

    // Restores the last opened issue and page stored by saveReaderInfo.
    private int restoreReaderInfo(PPIssue newIssue) {
        String content = RalsaviaUtilities.readFile(new FileHelper((Context) PPApplication.getInstance()).getFile("Reader", "infoReader.json").getAbsolutePath());
        int pageNo = 1;
        try {
            JSONObject object = new JSONObject(content);
            newIssue.setPublicationId(object.getString("READER_INTENT_PUBLICATION_ID"));
            newIssue.setGalleryId(object.getString("READER_INTENT_ISSUE_ID"));
            pageNo = object.getInt("READER_INTENT_PAGE_NUMBER");
            JSONArray jsonArray = object.getJSONArray("READER_INTENT_TAGS");
            // An empty array means no custom page order, so the issue keeps its own order.
            if (jsonArray != null && jsonArray != JSONObject.NULL && jsonArray.length() > 0) {
                int length = jsonArray.length();
                int[] pageOrder = new int[length];
                for (int i = 0; i < length; i++) {
                    pageOrder[i] = jsonArray.getInt(i);
                }
                newIssue.setPageOrder(pageOrder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pageNo;
    }

    /**
     * Writes the page order as JSON array text, such as "[3,1,2]", or "[]" when there is none, and
     * passes the four values to SaveReaderInfoTask in the order its saveInfo reads them.
     */
    private void saveReaderInfo(PPIssue newIssue, int pageNo, String publication, String issueKey) {
        StringBuilder builder = new StringBuilder("[");
        int[] pageOrder = newIssue.getPageOrder();
        if (pageOrder != null && pageOrder.length > 0) {
            int length = pageOrder.length;
            int i = 0;
            while (i < length) {
                builder.append(pageOrder[i]);
                if (++i < length) {
                    builder.append(",");
                }
            }
        }
        StringBuilder tags = builder.append("]");
        String[] values = {publication, issueKey, String.valueOf(pageNo), tags.toString()};
        new SaveReaderInfoTask().execute(values);
    }

    /**
     * Reads the banner size and behaviour from the query parameters of the configured banner URL.
     * Padding defaults to 5 and interval to 0, and the colour gets a '#' prefix. A parse failure
     * is logged and leaves the values parsed before it, so the banner appears only if width and
     * height were both parsed as positive.
     */
    private void setupAdvertising() {
        String backgroundColor = "";
        PPConfiguration config = PPConfiguration.getInstance();
        com.google.common.base.Preconditions.checkNotNull(config);
        String bannerUrl = config.getString("advertising-banner-url");
        if (bannerUrl != null) {
            int width = 0;
            int height = 0;
            int refresh = 0;
            int interval = 0;
            int padding = 0;
            int backgroundPadding = 0;
            try {
                width = Integer.parseInt(RalsaviaUtilities.getQueryParameter(bannerUrl, "width"));
                height = Integer.parseInt(RalsaviaUtilities.getQueryParameter(bannerUrl, "height"));
                refresh = Integer.parseInt(RalsaviaUtilities.getQueryParameter(bannerUrl, "refresh"));
                if (RalsaviaUtilities.getQueryParameter(bannerUrl, "interval") == null) {
                    interval = 0;
                } else {
                    interval = Integer.parseInt(RalsaviaUtilities.getQueryParameter(bannerUrl, "interval"));
                }
                if (RalsaviaUtilities.getQueryParameter(bannerUrl, "padding") == null) {
                    padding = 5;
                } else {
                    padding = Integer.parseInt(RalsaviaUtilities.getQueryParameter(bannerUrl, "padding"));
                }
                if (RalsaviaUtilities.getQueryParameter(bannerUrl, "backgroundcolor") != null) {
                    backgroundColor = String.format("#%s", RalsaviaUtilities.getQueryParameter(bannerUrl, "backgroundcolor"));
                }
                backgroundPadding = RalsaviaUtilities.getQueryParameter(bannerUrl, "backgroundverticalpadding") != null
                        ? Integer.parseInt(RalsaviaUtilities.getQueryParameter(bannerUrl, "backgroundverticalpadding")) : 0;
            } catch (Exception e) {
                Log.e("Ralsavia", "PPPdfReaderActivity.setupAdvertising() - error in banner url params: ", e);
            }
            if (width > 0 && height > 0) {
                String scheme = Uri.parse(bannerUrl).getScheme();
                RelativeLayout root = (RelativeLayout) this.findViewById(R.id.reader_root);
                (this.adManger = this.bannerFactory.create(scheme)).show(this, root, bannerUrl, width, height, padding, 5, refresh, interval, backgroundColor, backgroundPadding);
                // Reserves room for the banner plus padding above and below; height 50 with
                // padding 5 reserves 60.
                this.readerController.setBottomBannerHeight(height + padding * 2);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PPApplication.startBackgroundTimer(this);
        if (this.readerController != null) {
            this.readerController.unregisterAnnotationReceiver();
        }
    }

    @Override
    protected void onStop() {
        // Pauses ads, unregisters from the loader and drops queued and cached renders; onResume
        // registers the listener again if the download is not finished.
        this.adManger.pause(this);
        PPApplication.getInstance().onActivityPaused(this);
        this.readerManager.removeListener(this);
        PdfCache.getInstance().clearQueue();
        if (this.issue != null) {
            String publication = this.issue.getPublicationId();
            String issueKey = this.issue.getGalleryId();
            int pageNo = this.readerController != null ? this.readerController.getPageNumber() : -1;
            Log.v("Ralsavia",
                    "PPPdfReaderActivity.onPause - @" + Integer.toHexString(this.hashCode()) + ", " + publication + "/" + issueKey + "/" + pageNo);
        }
        com.ralsavia.reader.util.cache.BitmapLoader.Companion.clear();
        PdfCache.getInstance().clearCaches();
        super.onStop();
    }

    @Override
    protected void onResume() {
        this.adManger.resume(this);
        PPApplication.getInstance().detachActivity(this);
        PPApplication.setCurrentActivity(this);
        instance = this;
        // Skipped on the first resume after startReader, which has just chosen the page itself.
        if (!this.resumeFlag && this.readerController != null) {
            this.readerController.trackLastPageRead();
        }
        boolean downloaded = false;
        this.resumeFlag = false;
        Logger.info("- @" + Integer.toHexString(this.hashCode()) + ", " + this.getPublicationId() + "/" + this.getIssueId() + "/" + this.getCurrentPageNumber());
        IssueArchive archive = PPApplication.getInstance().getIssueArchive();
        if (this.issue != null && archive.isDownloaded(this.issue.getPublicationId(), this.issue.getGalleryId(), this.issue.isFeatured())) {
            downloaded = true;
        }
        // Listens for progress again only while the download is unfinished. A downloaded issue is
        // opened and closed and reported as 100 percent, which marks it loaded and removes the
        // listener.
        if (!this.issueLoaded && !downloaded) {
            this.readerManager.addListener(this);
        } else if (this.issue != null && downloaded) {
            this.openIssue(this.issue, "pdf");
            this.closeIssue();
            this.onZoomChanged(100, 0.0F, 0.0F);
        }
        // Keeps the system bars hidden unless the toolbar is open.
        if (!this.readerNavigator.isActionBarShowing()) {
            this.hideSystemUi();
        }
        if (this.readerController != null) {
            this.readerController.registerAnnotationReceiver();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The navigator handles back first, for example by closing a panel; the activity finishes
        // only when it has nothing to go back to.
        if (!this.readerNavigator.canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        PdfCache.getInstance().clearCaches();
        PdfCache.getInstance().onIssueChanged(this.issue);
        PPApplication.getInstance().reload();
        if (this.readerController != null) {
            this.readerController.stopIdleTimer();
        }
        super.onDestroy();
        // A newer reader may have replaced the static instance already, so it is cleared only if
        // it is still this one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * For featured issues the last index is moved back by one. With 10 pages, index 9 becomes 8,
     * and lower indices are unchanged.
     */
    @Override
    protected int getPageNumber() {
        int pageIndex = this.getCurrentPage();
        return this.issue != null && this.issue.isFeatured() && pageIndex >= this.issue.getPageCount() - 1 ? pageIndex - 1 : pageIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while zoomed animates back to scale 1.0 and consumes the key instead of leaving the
        // reader.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.readerController != null && this.readerController.isZoomed()) {
            this.readerController.zoomAtCenter(1.0F, true, 200);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.positionFlipButton(this.issueNavigationButton, newConfig.orientation);
        this.positionFlipButton(this.menuButtons, newConfig.orientation);
        if (this.readerController != null) {
            int pageNumber = this.readerController.getPageNumber();
            // Snaps to the current page after the new layout, resets the zoom and rebuilds the
            // adapter for the new display shape; skipped when no page is shown yet.
            if (pageNumber > 0) {
                this.readerController.setSnapToPageOnLayoutChanged(pageNumber);
                this.readerController.zoomAtCenter(1.0F, false, 1);
                this.readerController.requestLayout();
                this.pageAdapter = this.createPageAdapter(RalsaviaUtilities.getDisplayType(this));
            }
        }
        try {
            this.readerNavigator.onConfigChanged(newConfig);
        } catch (IllegalStateException e) {
            // The navigator can throw here while fragments are not ready; the configuration is
            // kept and applied in onResumeFragments.
            this.pendingConfiguration = newConfig;
            e.printStackTrace();
        }
    }

    /**
     * A configured position above 0 is a percentage of screen height. With 50, a 2000 px screen, a
     * 200 px view and a 100 px flip button, the bottom margin is 2000-(200+1000-50) = 850.
     * Otherwise the current margin is shifted by 20 dp, down in landscape and up otherwise.
     */
    private void positionFlipButton(View view, int orientation) {
        int position = PPConfiguration.getInstance().getInteger("ui-reader-page-flip-buttons-position");
        if (position > 0) {
            Display display = this.getWindowManager().getDefaultDisplay();
            int screenHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point point = new Point();
                display.getSize(point);
                screenHeight = point.y;
            } else {
                screenHeight = display.getHeight();
            }
            // position is a percentage of the screen height
            int offset = position * screenHeight / 100;
            int buttonHeight = this.findViewById(R.id.ui_page_flip_button_next).getHeight();
            int bottomMargin = screenHeight - (view.getHeight() + offset - buttonHeight / 2);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            view.setLayoutParams(layoutParams);
        } else {
            int margin = PPApplication.dpToPx(20);
            int delta = this.isLandscape() ? -margin : margin;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin += delta;
            view.setLayoutParams(layoutParams);
        }
    }

    private BaseAdapter createPageAdapter(PPApplication.DisplayType displayType) {
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        return displayType == PPApplication.DisplayType.DISPLAY_PHONE ? new PageThumbnailAdapter(this, this)
                : new PageStripAdapter(this, this, height);
    }

    /**
     * Adapter positions are zero-based, hence +1; the fullscreen state passed in overrides the
     * true set by goToPageFullscreen.
     */
    @Override
    public void goToPage(int position, boolean fullscreen) {
        this.goToPageFullscreen(position + 1, false);
        this.readerNavigator.setFullscreen(fullscreen);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Configuration configuration = this.pendingConfiguration;
        if (configuration != null) {
            this.readerNavigator.onConfigChanged(configuration);
            this.pendingConfiguration = null;
        }
    }

    @Override
    public int getCurrentPage() {
        return this.getCurrentPageNumber() - 1;
    }

    @Override
    public PageIndex getPageIndex() {
        // Wraps the one-based page number, including -1 when no controller exists.
        return new PageIndex(this.getCurrentPageNumber(), PageIndex.IndexBase.ONE_BASED);
    }

    /**
     * Ignored until an issue is loaded; afterwards panels refresh and the adapter is rebuilt so it
     * sees the new pages.
     */
    public void onPagesChanged() {
        if (this.issue != null) {
            this.readerNavigator.refreshPanels();
            this.pageAdapter = this.createPageAdapter(RalsaviaUtilities.getDisplayType(this));
        }
    }

    /**
     * Records the read with the loader's byte total before resetting the loader, since the reset
     * comes after that query.
     */
    public void closeReader() {
        String userId = PPApplication.getInstance().getDeviceInfo().getUserId();
        this.analyticsTracker.trackPageReadStart(this.issue, this.readerManager.totalBytes(this.issue), userId);
        this.readerManager.reset(this, null);
        this.finish();
    }

    @Override
    public void refreshUnlessActionBarShowing() {
        if (!this.readerNavigator.isActionBarShowing()) {
            this.readerNavigator.refresh();
        }
    }

    @Override
    public void hideMenuButtons() {
        this.menuButtons.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMenuButtons() {
        this.menuButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isIssueLoaded() {
        return this.issueLoaded;
    }

    /**
     * Converts bytes to MiB for display by dividing by 1048576, so 5242880 bytes shows as 5.0. At
     * 100 percent the listener is removed and the issue counts as loaded.
     */
    @Override
    public void onZoomChanged(int progress, float downloadedBytes, float totalBytes) {
        this.readerNavigator.updateDownloadProgressWithSize(progress, totalBytes / 1.048576E06F);
        if (progress == 100) {
            this.readerManager.removeListener(this);
            this.issueLoaded = true;
        }
    }

    @Override
    public void onViewportReset() {
        this.readerNavigator.readIssue();
    }

    /**
     * Previous is hidden on page 1, next on the last page, and text extraction unless the page or
     * its landscape neighbour has annotations.
     */
    private void updateNavigationButtons(int pageNo) {
        if (this.readerController.isDoubleSided()) {
            this.readerController.isZoomed();
        }
        this.setButtonVisible(this.previousButton, pageNo != 1);
        this.setButtonVisible(this.nextButton, pageNo != this.getPageCount());
        this.setButtonVisible(this.textExtractionButton, this.hasAnnotationsOnSpread(pageNo));
    }

    /**
     * In landscape the right page of the spread counts too: page 4 with annotations only on page 5
     * returns true, unless page 5 is past the last page.
     */
    private boolean hasAnnotationsOnSpread(int pageNo) {
        boolean hasAnnotations = this.getIssue().hasAnnotations(pageNo);
        if (!hasAnnotations && this.isLandscape()) {
            int nextPage = pageNo + 1;
            if (nextPage <= this.getPageCount() && this.getIssue().hasAnnotations(nextPage)) {
                hasAnnotations = true;
            }
        }
        return hasAnnotations;
    }

    private boolean isLandscape() {
        // 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
        return this.hasOrientation(2);
    }

    private boolean isPortrait() {
        return this.hasOrientation(1);
    }

    private boolean hasOrientation(int orientation) {
        return this.getResources().getConfiguration().orientation == orientation;
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden buttons keep their space and the positioned
     * layout does not shift.
     */
    private void setButtonVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCurrentPageChanged(int pageNo) {
        this.trackPageChange(pageNo);
        this.updateNavigationButtons(pageNo);
    }

    @Override
    protected void showBookmarks() {
        if (!this.openExternalUrl("bookmarks-url")) {
            // The bookmark button is updated with a one-based page before the panel toggles.
            int pageIndex = this.getCurrentPage();
            this.readerNavigator.updateBookmarkButton(pageIndex + 1);
            this.readerNavigator.toggleBookmarks();
        }
    }

    @Override
    protected void showSearch() {
        if (!this.openExternalUrl("search-url")) {
            this.readerNavigator.toggleSearch();
        }
    }

    @Override
    protected void showEdit() {
        if (!this.openExternalUrl("edit-url")) {
            this.readerNavigator.showEditPopup();
        }
    }

    @Override
    protected void showToc() {
        if (!this.openExternalUrl("toc-url")) {
            this.readerNavigator.toggleToc();
        }
    }

    @Override
    protected void showThumbnails() {
        if (!this.openExternalUrl("thumbnails-url")) {
            this.readerNavigator.toggleThumbnails();
        }
        this.trackThumbnailsOpened();
    }

    /**
     * Opens the URL configured under the key, if any, and returns whether it did, so callers show
     * their built-in panel only when no URL is set.
     */
    private boolean openExternalUrl(String key) {
        String url = PPConfiguration.getInstance().getString(key);
        boolean hasUrl = !StringUtils.isEmpty(url);
        if (hasUrl) {
            PPApplication.openUrl(this, url);
        }
        return hasUrl;
    }

    private void trackThumbnailsOpened() {
        if (this.issue != null && this.analyticsTracker != null) {
            Resources resources = this.getResources();
            String eventId = resources.getString(R.string.analytics_open_thumbnails_id);
            // Fills the label template with the publication and gallery ids, spaces replaced by
            // underscores.
            String label = resources.getString(R.string.analytics_open_thumbnails)
                    .replace("{publicationId}", this.issue.getPublicationId().replace(" ", "_"))
                    .replace("{issueId}", this.issue.getGalleryId().replace(" ", "_"));
            this.analyticsTracker.trackEvent(eventId, label);
        }
    }

    @Override
    public void onResult(AdvServiceContract service) {
        super.onResult(service);
        // Starts the advertising service only once; the contract is assumed to be an AdvService.
        if (!((AdvService) service).isStarted()) {
            service.start(this);
        }
    }

    @Override
    public void onCancelReading() {
        this.pdfSource.closeDocument();
    }

    @Override
    public void onReadIssue() {
        this.readerNavigator.setTitle(this.issue.getName());
        this.updatePartOnEngine();
    }

    /**
     * Finds the part holding the current zero-based page and stores it in the part field, which
     * loadPartDocument reads; with no part found it logs and stops, leaving the field null.
     */
    public void updatePartOnEngine() {
        Logger.debug("PPPdfReaderActivity.updatePartOnEngine()");
        PPPart currentPart = this.issue.findPartByPage(this.getCurrentPage());
        this.part = currentPart;
        if (currentPart == null) {
            Logger.error("PPPdfReaderActivity.updatePartOnEngine() - current part null");
            return;
        }
        this.loadPartDocument(currentPart.getPartId());
    }

    /**
     * Does nothing if the renderer already has this document open; otherwise the stream loads
     * asynchronously and onStreamLoaded opens it.
     */
    private void loadPartDocument(String documentName) {
        if (this.pdfSource.isDocumentOpen(documentName)) {
            Logger.debug("PPPdfReaderActivity.updatePartOnEngine() - document ");
            return;
        }
        PdfCache.getInstance().loadPartStreamAsync(this.part, this);
    }

    @Override
    public void onStreamLoaded(InputStream stream, String name) {
        this.pdfSource.openDocument(stream, name, false);
    }

    @Override
    public String getTitle3() {
        return this.issue.getCategory();
    }

    /**
     * Loads the image for the current one-based page; nothing happens without an issue or while
     * the page number is -1.
     */
    @Override
    public void setCallback(ImageLoader.ImageCallback listener) {
        PPIssue currentIssue = this.getIssue();
        if (currentIssue == null) {
            return;
        }
        int pageNo = this.getCurrentPageNumber();
        if (pageNo != -1) {
            this.imageLoader.loadImage(currentIssue.getGalleryId(), currentIssue.getPublicationId(), pageNo, listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 returns the page of the last article viewed; without that extra the
        // current zero-based page is passed on.
        if (requestCode == 1 && intent != null) {
            int page = intent.getIntExtra("last.article.viewed.page", this.getCurrentPage());
            this.readerController.goToPage(page, false);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void onReaderReady() {}

    @Override
    public void setTouchListener(GestureTouchListener listener) {}

    @Override
    public void setLoading(boolean fullscreen) {}

    @Override
    public String getPageSummary(int position) {
        return "";
    }

    @Override
    public int getPageIndexAt(int position) {
        return position;
    }

    @Override
    public IssueContent getViewState() {
        return this;
    }

    // Stores the opened issue and page so the reader can be restored later.
    static class SaveReaderInfoTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return saveInfo((String[]) params);
        }

        protected Void saveInfo(String... values) {
            JSONObject object = new JSONObject();
            try {
                FileHelper fileHelper = new FileHelper((Context) PPApplication.getInstance());
                object.put("READER_INTENT_PUBLICATION_ID", values[0]);
                object.put("READER_INTENT_ISSUE_ID", values[1]);
                object.put("READER_INTENT_PAGE_NUMBER", Integer.parseInt(values[2]));
                object.put("READER_INTENT_TAGS", new JSONArray(values[3]));
                fileHelper.writeStringToDir(object.toString(), "Reader", "infoReader.json");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
