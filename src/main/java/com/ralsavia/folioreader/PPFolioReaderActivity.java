/*
 * Activity that reads a folio issue in a horizontal pager, one content stack per page. onCreate
 * takes the issue model from the intent, builds the toolbar controller and the stack adapter, then
 * calls loadFolio so the loader can open the folio. setFolio stores the folio and builds the
 * thumbnail adapter, and onReadIssue sets up the pager, help and banner. openPage tracks
 * analytics, the paywall, bookmarks and a back history, while the IssueContent getters answer
 * title, thumbnail and table-of-contents queries from the folio's pages. Most of these methods
 * read the folio field, which stays null until setFolio receives a non-null folio.
 */
package com.ralsavia.folioreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;


import com.ralsavia.folioreader.adapter.FolioPagerAdapter;
import com.ralsavia.folioreader.adapter.ThumbnailAdapter;
import com.ralsavia.folioreader.gesture.PageChangeListener;
import com.ralsavia.folioreader.spine.ResourceItem;
import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.PageIndex;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.activity.HeaderMode;
import com.ralsavia.reader.advertising.AdvDisplayFactory;
import com.ralsavia.reader.advertising.BannerParams;
import com.ralsavia.reader.advertising.service.AdvServiceContract;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.ImageLoader;
import com.ralsavia.reader.model.folio.FolioCallback;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.exception.ConfigKeyNotFoundException;
import com.ralsavia.reader.util.Task;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.view.BitmapLruCache;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.UrlSelectionListener;
import com.ralsavia.readers.ui.GestureTouchListener;
import com.ralsavia.readers.ui.ReaderListener;
import com.ralsavia.readers.ui.ReaderToolbarController;

import java.util.ArrayList;
import java.util.List;

public class PPFolioReaderActivity extends BaseReaderActivity implements IssueContent, FolioCallback,
		UrlSelectionListener, ReaderListener {

	com.ralsavia.reader.model.ThemeColorSource issueHolder;

	private Folio folio = null;
	private ThumbnailAdapter pagerAdapter;
	private FolioPagerAdapter stackAdapter; 
	private IssueModel issueModel;
	private PPFolioViewPager pager;
	/**
	 * Display height in pixels, refreshed on creation and on each configuration change, used to
	 * size thumbnails.
	 */
	private int pageHeight;
	/**
	 * Gallery URI of the current folio's issue, returned as the cover URI.
	 */
	private Uri contentUri;
	FolioLoader loader;
	private GestureTouchListener touchListener;
	private boolean resumed;
	private final ReaderHost readerSettings = PPApplication.getInstance();
	/**
	 * Zero-based pages visited through openPage, with no entry equal to the one before it;
	 * goBackPage pops from its end.
	 */
	private final ArrayList<Integer> pageHistory = new ArrayList<Integer>();
	/**
	 * Zero-based page last handled by openPage; it decides whether a move goes forward and whether
	 * history gets a new entry.
	 */
	private int currentPage;
	private ReaderNavigator folioController;
	/**
	 * Set once a fully downloaded issue is reopened from onComplete, so the next onResume closes
	 * this issue.
	 */
	private boolean reloadRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FolioEventDispatcher.injectReaderActivity(this);
		HeaderMode headerMode = createToolbar("folio");
		// A fixed top header uses the standard layout; every other header mode uses the overlay
		// layout.
		if(headerMode == HeaderMode.TOPFIXED){
			setContentView(R.layout.folio_reader_activity);			
		} else {
			setContentView(R.layout.folio_reader_activity_overlay);
		}
		Bundle extras = getIntent().getExtras();
		Assertions.assertNotNullWithMessage(extras, "Extras in reader onCreate must not be null!");
		// The assertion only reports a missing bundle; without extras the activity finishes
		// instead of building the reader.
		if(extras != null){
			this.issueModel = extras.getParcelable("paperlitsp.issuemodel");				
			folioController =new ReaderToolbarController(ReaderNavigator.ViewType.TYPE_FOLIO, headerMode, this, this, this, issueHolder);
			updatePageHeight();
			pager = (PPFolioViewPager) findViewById(R.id.folio_pager);
			// The folio field is still null here, so the adapter starts empty and applyOrientation
			// returns the device's current orientation.
			stackAdapter = new FolioPagerAdapter(folioController, folio, applyOrientation(), pager);
			PPConfiguration config = PPConfiguration.getInstance(); 
			// A missing or invalid background colour is only logged, and the pager keeps its
			// default background.
			try {
				int bgColor = config.getColor("ui-background-color");
				pager.setBackgroundColor(bgColor);
				Log.d("Ralsavia", "PPFolioReaderActivity.onCreate - backgroundcolor: " + bgColor);
			} catch (ConfigKeyNotFoundException e) {
				Log.d("Ralsavia", e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.d("Ralsavia", e.getMessage());
			}
			initPage();
		} else {
			finish();
		}  
	}
	@Override
	protected void onResume() {
		super.onResume();	
		resumed = true;
		PPApplication.setCurrentActivity(this);
		// Registered on every resume and unregistered in onPause, so the receiver is active only
		// while the reader is in the foreground.
		registerReceiver(connectivityReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// A completed download reopened the issue in onComplete; closing this one on return keeps
		// only the new reader.
		if(reloadRequested){
			closeIssue();
		}
		// The system UI stays hidden while the action bar is hidden, after any resume.
		if(!folioController.isActionBarShowing()){
			hideSystemUi();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		PPApplication.startBackgroundTimer(this);
		unregisterReceiver(connectivityReceiver);
	}
	@Override
	protected void onDestroy() {
		// Detaches this activity from the folio so the folio stops calling back into a destroyed
		// activity.
		if(folio != null) {
			folio.removeListener(this);
		}
		super.onDestroy();
	}
	@Override
	protected int getPageNumber() {
		return getCurrentPage();
	}
	@Override
	public void onBackPressed(){  
		// the controller consumes the back press when it has something to close
		if (!folioController.canGoBack()){
			super.onBackPressed();
		}
	}
	@Override
	protected void showBookmarks() {
		folioController.toggleBookmarks();
	}
	@Override
	protected void showSearch() {
		folioController.toggleSearch();
	}
	@Override
	protected void showEdit() {
		folioController.showEditPopup();
	}
	@Override
	protected void showToc() {	
		folioController.toggleToc();
	}
	@Override
	protected void showThumbnails() {		
		folioController.toggleThumbnails();  
	}
	private void initPage() {
		loadFolio(false);
	}
	/**
	 * Pushes the issue model to the controller and records a page view before asking the loader to
	 * open the folio; forceRefresh is passed through to the loader.
	 */
	public void loadFolio(boolean forceRefresh) {
		folioController.setIssue(issueModel);		
		trackPageView(getCurrentPage(), 1.4f );
		loader.openFolio(this, folio, this.issue, forceRefresh);
	}
	/**
	 * A null folio is ignored. The thumbnail adapter is rebuilt for the new pages, but the pager
	 * is built only when forceRefresh leads into onReadIssue.
	 */
	public void setFolio(Folio folio, boolean forceRefresh) {
		if(folio != null){
			invalidateOptionsMenu();
			this.folio = folio;
			this.contentUri = folio.getIssue().getGalleryUri();
			folioController.notifyReaderReady();
			createPageAdapter();
			if(forceRefresh){
				onReadIssue();
			}
		}
	}
	private void  setupPager() {
		// Called after the folio is set, so the folio's fixed orientation, if any, is applied here
		// and locks the screen.
		int orientation = applyOrientation();
		stackAdapter.setFolio(folio, orientation, false);
		stackAdapter.notifyDataSetChanged();
		folioController.setTitle(folio.getFolioNumber());
		pager.setAdapter(stackAdapter);
		pager.addOnPageChangeListener(new PageChangeListener(this));
		int position = 0;
		try{ 
			// pageNumber is one-based and the pager zero-based: a stored page 3 opens item 2.
			position = pageNumber - 1;
		} catch(Exception e){
			// no stored page number: start at the first page
		}
		// Only the first page gets a read-start event here; later starts are recorded in openPage.
		if(position == 0) {
			String lastPage = getStackTitle(folio.getPages().get(position) );
			analyticsTracker.trackPageReadStart(folio.getIssue(), position + 1, lastPage);					
		}
		pager.setCurrentItem(position, false);
	}
	private void loadBanner() {
		String bannerJson = getBannerUrl();
		// Without a configured banner URL nothing is shown; an empty parameter set is also
		// skipped.
		if(bannerJson == null){ return; }
		BannerParams bannerParams = new BannerParams(bannerJson);
		if(!bannerParams.isEmpty()){

			Uri uri = Uri.parse(bannerJson);
			// The URI scheme of the banner string selects which display the factory creates.
			String type = uri.getScheme();
			int bannerAlign = 5;
			RelativeLayout advLayout = (RelativeLayout) findViewById(R.id.adv_banner_layout); 
			AdvDisplayFactory bof = new AdvDisplayFactory();
			bof.createDisplay(type).show(this, advLayout, bannerJson, bannerAlign, bannerParams);
		}
	}
	private String getBannerUrl() {
		PPConfiguration config = PPConfiguration.getInstance();
		Assertions.assertNotNull(config);
		// The assertion only reports a missing configuration; the null check still returns no
		// banner.
		if(config == null) {
			return null;
		} else {
			return config.getString("advertising-banner-url");
		}
	}
	@Override
	public Activity getActivity() {
		return this;
	}
	/**
	 * Returns the orientation the adapter should lay out for: a landscape or portrait folio forces
	 * that value and locks the screen to it, otherwise the device's current value is kept.
	 */
	private int applyOrientation() {
		int orientation = getResources().getConfiguration().orientation;
		if(folio != null) {
			// Verify folio orientation to force permanent the corresponding device orientation
			// If selected orientation is unknown the application controls the default orientation
			if(folio.getOrientation() == Folio.FolioOrientation.LANDSCAPE){
				orientation = Configuration.ORIENTATION_LANDSCAPE;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}  else if(folio.getOrientation() == Folio.FolioOrientation.PORTRAIT) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}   
		}  
		return orientation;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(folio != null){
			// Recomputes the page height, which also rebuilds the thumbnail adapter, before the
			// stack adapter is reset for the new orientation.
			updatePageHeight();

			if(stackAdapter != null) {
				stackAdapter.setFolio(folio, newConfig.orientation, true);
			}
			folioController.onConfigChanged(newConfig);				
		}
		// Runs whether or not a folio is loaded, so the controller can become ready once the
		// loader allows opening.
		if(loader.canOpen()) {
			folioController.notifyReaderReady();
		}
	}
	/**
	 * Reads the full display size and keeps only its height; at creation no folio exists yet, so
	 * no thumbnail adapter is built then.
	 */
	private void updatePageHeight() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		pageHeight = size.y;
		createPageAdapter();
	}
	public void createPageAdapter() {
		// Until a folio is set, no adapter exists and getPagesAdapter returns null.
		if(folio != null){
			pagerAdapter = new ThumbnailAdapter(this, pageHeight, folio.getPages(), getResources().getConfiguration().orientation);			
		}
	} 
	@Override
	public void onUrlSelected(String url, boolean force, boolean keepControls) {
		LinkNavigator navigator = new LinkNavigator(this);
		navigator.onUrlSelected(url, force, keepControls);
	}
	/**
	 * Jumps only when the stack is on another page; reopening the current page restores its scroll
	 * position instead.
	 */
	public void openContentStack(ContentStack stack) {
		int pageResult = folio.indexOfContentStack(stack);
		if(pageResult != currentPage){
			pager.setCurrentItem(pageResult, false);
		} else {
			stackAdapter.restoreScrollPosition();
		}
	}
	@Override
	public void goToPage(int page, boolean indexChange) {
		pager.setCurrentItem(page, false);
		folioController.setFullscreen(indexChange);
	} 
	@Override
	public int getCurrentPage() {
		return pager.getCurrentItem();
	} 
	@Override
	public PageIndex getPageIndex() {
		return new PageIndex(pager.getCurrentItem(), PageIndex.IndexBase.ZERO_BASED);
	}
	@Override
	public void setTouchListener(GestureTouchListener listener) { 
		this.touchListener = listener;
		stackAdapter.setTouchListener(listener);
	} 
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean consume = super.dispatchTouchEvent(event); 
		// unconsumed events and single-finger downs also go to the gesture listener
		if(!consume || (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1)){
			if(touchListener != null) {
				// The listener receives a null view, since the event comes from the window rather
				// than a single view.
				consume = touchListener.onTouch(null, event);
			}
		}
		return consume;
	}
	@Override
	public void onReadIssue() {		
		setupPager();
		super.showReaderHelp();
		loadBanner();
	}
	@Override
	public void onCancelReading() { 
		// Downloaded bytes are estimated as total size times progress percent: a 200,000,000-byte
		// folio at 25 percent gives 50,000,000.
		long downloadedSize = 0;
		if(folio != null) {
			downloadedSize = folio.getTotalSize();
			float baseProgress = folio.getDownloadProgress() / 100F;
			downloadedSize *= baseProgress;
		} 
		String sessionId = readerSettings.getSessionId();
		if(folio != null) {
			analyticsTracker.trackIssueDownloadCanceled(folio.getIssue(), (int) downloadedSize, sessionId);
		}
		// The closing task looks up the archived issue and closes it; finish is called right after
		// the close request, without waiting for the task.
		loader.closeFolio(this, folio, new Task() {
			@Override
			public void execute() {
				readerSettings.getIssueArchive().getArchivedIssue(getPublicationId(), getIssueId());
				closeIssue();
			}
		});
		finish();
	}
	/**
	 * Reached on each page change. The read-end event is sent for the previous page before
	 * currentPage changes.
	 */
	public void openPage(int page) {
		analyticsTracker.trackPageReadEnd(folio.getIssue(), currentPage);
		// Featured issues expose only their page indexes: with 5 indexes, pages 0 to 4 open and
		// page 5 shows the paywall, leaving currentPage unchanged.
		if(folio.getIssue().isFeatured() && page > folio.getIssue().getPageIndexes().size() - 1) {
			showPaywall();
			return;
		}
		ContentStack item = folio.getPages().get(page);
		String stackTitle = getStackTitle(item);
		analyticsTracker.trackPageReadStart(folio.getIssue(), page + 1, stackTitle);						
		// Moving forward, e.g. from page 2 to 4, makes indexChange true; it feeds the interstitial
		// only when that is enabled, which is the default.
		boolean indexChange = currentPage < page;
		PPConfiguration config = PPConfiguration.getInstance();
		boolean interstitial = config.getBooleanOrDefault("advertising-interstitial-fullpage-enable-folio", "true");
		if(interstitial) {
			setFullscreen(indexChange);
		}
		currentPage = page;
		// The stored page number is one-based, so page 4 is saved as 5.
		setPageNumber(currentPage + 1);
		folioController.setFullscreen(false);
		int scrollPage = item.getPageIndex();
		// A stack that starts at an inner page has it queued on the adapter for scrolling once
		// shown.
		if(scrollPage != 0) {
			stackAdapter.setPendingScrollPage(scrollPage);
		} 
		folioController.updateBookmarkButton(page);
		int size = pageHistory.size();
		// Repeats are skipped: with history [0, 3], opening page 3 again adds nothing.
		if(size == 0 || (size > 0 && pageHistory.get(size - 1) != currentPage)) {
			pageHistory.add(currentPage);	
		} 
	}
	/**
	 * Drops the newest entry and returns to the one before it: [0, 3, 5] becomes [0, 3] and page 3
	 * is shown. With one entry or none nothing happens.
	 */
	public void goBackPage() {
		int size = pageHistory.size();
		if(size > 1) {
			pageHistory.remove(size - 1);
			pager.setCurrentItem(pageHistory.get(size - 2));			
		} 
	}
	/**
	 * Uses the first region's title when it is not empty, otherwise the stack's item id.
	 */
	public String getStackTitle(ContentStack item) {
		List<Article> regions = item.getRegions();
		String stackTitle = item.getItemId();
		if(regions != null && !regions.isEmpty()){
			String articleTitle = regions.get(0).getTitle();
			if(!StringUtils.isEmpty(articleTitle)){
				stackTitle = articleTitle;
			}
		} 
		return stackTitle;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyAction = event.getAction();
		int id = event.getKeyCode(); 
		// in debug builds the volume keys show and toggle the overlay debug flag
		if(PPApplication.getInstance().isDebug()) {
			switch (id) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(keyAction == KeyEvent.ACTION_UP) { 
					Toast.makeText(this, "Overlay debug: " + PPApplication.initialized, Toast.LENGTH_SHORT).show();
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Both volume keys are consumed on down and up; only the up event flips the flag
				// and redraws the pages so the overlay debug state takes effect.
				if(keyAction == KeyEvent.ACTION_UP) { 
					PPApplication.initialized = !PPApplication.initialized; 
					if(stackAdapter!= null) {
						stackAdapter.notifyDataSetChanged();
					} 
					Toast.makeText(this, "Overlay debug: " + PPApplication.initialized, Toast.LENGTH_SHORT).show();
				}  
				return true;
			default:			
				break;
			}
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 42 carries a "progress" extra, stored as the application's current page; it
		// defaults to 0 when absent.
		switch (resultCode) {
		case 42:
			PPApplication.getInstance().setCurrentPage(data.getIntExtra("progress", 0));
			break;

		default:
			break;
		}
	}
	@Override
	public void onComplete(String item) { 	
		// The scroll position is restored before the progress is read, for every completion item.
		if(stackAdapter != null) {
		  stackAdapter.restoreScrollPosition();
		}
		int progress = folio.getDownloadProgress();
		switch (item) {
		case "DownloadProgress":
			// size in megabytes
			float totalSize = folio.getTotalSize() / 1048576F;
			folioController.updateDownloadProgressWithSize(progress, totalSize);
			folioController.refreshPanels();
			break;
		case "AlreadyDownloaded":
			folioController.updateDownloadProgress(progress);
			// A finished download reopens the issue in a new folio reader and closes this one; the
			// flag makes onResume close again on return.
			if(progress == 100){
				reloadRequested = true;
				openIssue(folio.getIssue(), "folio");
				closeIssue();
			}
			folioController.refreshPanels();
			break;
		default:
			break;
		} 
	}
	@Override
	protected boolean isIssueRepublished(PPIssue issue) {
		return false;
	}
	@Override
	public void onResult(AdvServiceContract adv) {
	}
	@Override
	public String getPageText(int index) { 
		String pageText = "";
		ContentStack contentStack = folio.getPages().get(index);
		List<Article> regions = contentStack.getRegions();
		if(regions!= null && !regions.isEmpty()){
			Article article = regions.get(0);
			pageText = article.getKicker();
		} 
		return pageText;
	}
	@Override
	public String getPageName(int index) { 
		// Returns null rather than an empty string when the page has no regions; any author found
		// is upper-cased.
		String pageText = null;
		ContentStack contentStack = folio.getPages().get(index);
		List<Article> regions = contentStack.getRegions();
		if(regions!= null && !regions.isEmpty()){
			Article article = regions.get(0);
			pageText = article.getAuthor();
		} 
		if(pageText != null) {
			pageText = pageText.toUpperCase();
		}
		return pageText ;
	}
	@Override
	public String getSectionName(int index) {
		String pageText = "";
		ContentStack contentStack = folio.getPages().get(index);
		List<Article> regions = contentStack.getRegions();
		if(regions!= null && !regions.isEmpty()){
			Article article = regions.get(0);
			pageText = article.getTitle();
		} 
		return pageText;
	}
	@Override
	public String getPageSummary(int index) {
		String pageText = "";
		ContentStack contentStack = folio.getPages().get(index);
		List<Article> regions = contentStack.getRegions();
		if(regions!= null && !regions.isEmpty()){
			Article article = regions.get(0);
			pageText = article.getDescription();
		} 
		return pageText;
	}
	@Override
	public int getPageCount() {
		return folio.getPages().size();
	}
	@Override
	public Object getPageObject(int index) {
		List<ContentStack> contentStacks = folio.getPages();
		return contentStacks.get(index);
	}
	@Override
	public Uri getPageUri(int folioPageIndex) {
		if(folio == null) { return null; }
		List<ContentStack> stacks = folio.getPages();
		// An index past the end gives null instead of throwing.
		if(stacks != null && stacks.size() > folioPageIndex) {
			return stacks.get(folioPageIndex).getTocUri();
		} 
		return null;
	}
	@Override
	public Uri getThumbnailUri(int folioPageIndex) {
		// Uri.EMPTY is returned when the page has no assets, none matches the screen orientation,
		// or none has a scrubber preview.
		Uri preview = Uri.EMPTY;
		ContentStack pageObject = (ContentStack) getPageObject(folioPageIndex);
		List<Asset> resources = pageObject.getAssets();
		if(resources != null && resources.size() > 0 ) {
			Asset resource = pickResource(resources);
			if(resource != null){
				ResourceItem item = XmlAttributes.findByType(resource.getRenditions(), Folio.PreviewType.SCRUBBER);
				if(item != null) {
					preview = item.getUri();					
				} 
			}			
		} 
		return preview;
	}
	/**
	 * Returns the first asset whose landscape flag matches the current screen orientation, or null
	 * when none does.
	 */
	private Asset pickResource(List<Asset> resources) {
		Asset result = null;
		int requetedId = getResources().getConfiguration().orientation;
		boolean requestedLandscape = requetedId == Configuration.ORIENTATION_LANDSCAPE;
		for (Asset resource : resources) {
			boolean assetLandscape = resource.isLandscape();
			if(assetLandscape == requestedLandscape){
				result = resource;
				break;				
			} 
		} 
		return result;
	}
	@Override
	public ReaderNavigator getReaderNavigator() {
		return folioController;
	}
	@Override
	public BaseAdapter getPagesAdapter() {
		return pagerAdapter;
	}
	@Override
	public String getIssueId() {
		return this.issue.getId();
	}


	@Override
	public String getPublicationId() {
		return this.issue.getPublication(); 
	}

	@Override
	public boolean isIssueLoaded() {
		return this.issue.isOffline();
	} 
	@Override
	public Uri getCoverUri() {
		return contentUri;
	}
	@Override
	public void openPage(PPIssue issue, int position) {
		// Cached images are released while the old folio is still set, since releaseImages returns
		// early on a null folio; the folio is then cleared before the new issue loads.
		releaseImages();
		folio = null;
		this.issue = new IssueModel(issue);
		loadFolio(false);
	}
	private void releaseImages() {
		// Evicts each asset of each page from the adapter's image cache by its path.
		BitmapLruCache imageCache = stackAdapter.getPageCache();
		if(folio == null) {
			return;
		}
		for (ContentStack stack : folio.getPages()) {
			List<Asset> assets = stack.getAssets();
			for (int i = 0; i < assets.size(); i++) {
				imageCache.remove(assets.get(i).getPath());
			}
		}
	}
	@Override
	protected void refreshIssue() { }

	@Override
	protected void clearIssueState() { }

	@Override
	public void finishReader() { }

	@Override
	public IssueContent getViewState() {
		return this;
	}
	@Override
	public PPIssue getIssue() {
		return folio == null ? null : folio.getIssue(); 
	}

	public boolean isActivityResumed() {
		return resumed;
	}
	@Override
	public List<PPSection> getSections() {
		return new ArrayList<PPSection>();
	}
	@Override
	public String getCoverUrl() {
		return folio.getIssue().getCoverUrl();
	} 
	/**
	 * Matches by item id, so the first page with an equal id wins; with no match the result is 0.
	 */
	private int indexOfPage(ContentStack element) {
		int index = 0;
		List<ContentStack> pages = folio.getPages();
		for (ContentStack page : pages) {
			String defaultTitle = page.getItemId();
			if(defaultTitle.equals(element.getItemId())) {
				index = pages.indexOf(page);
				break;				
			} 
		} 
		return index;
	}
	@Override
	public int getPageIndexAt(int folioPageIndex) {
		List<ContentStack> publishedPages = visiblePages(folio);
		ContentStack page = publishedPages.get(folioPageIndex);
		return indexOfPage(page);
	}
	@Override
	public int getVisiblePageCount() {
		return visiblePages(folio).size();
	}
	/**
	 * Keeps pages whose first region is not hidden from the table of contents; pages with no
	 * regions are also left out, and a null folio gives an empty list.
	 */
	private List<ContentStack> visiblePages(Folio folio) {
		List<ContentStack> result = new  ArrayList<ContentStack>();
		List<ContentStack> pages = folio != null ? folio.getPages() : new ArrayList<ContentStack>();
		for (int i = 0; i < pages.size(); i++) {
			ContentStack page = pages.get(i);
			List<Article> regions = page.getRegions();
			if(regions != null && !regions.isEmpty()) {
				if(!regions.get(0).isHideFromToc()) {
					result.add(page);
				}
			}
		}
		return result;
	}
	@Override
	public Object getPageData(int folioPageIndex) {		
		return visiblePages(folio).get(folioPageIndex);
	}
	@Override
	public Uri getPageImageUri(int folioPageIndex) {
		List<ContentStack> stacks = folio != null ? folio.getPages() : null; 
		return stacks == null ? null : stacks.get(folioPageIndex).getTocUri();		
	}
	@Override
	public String getPageDescription(int folioPageIndex) {
		String pageText = "";
		ContentStack contentStack = (ContentStack) getPageData(folioPageIndex);
		if(contentStack != null) {
			List<Article> regions = contentStack.getRegions();
			if(regions!= null && !regions.isEmpty()){
				Article article = regions.get(0);
				pageText = article.getKicker();
			} 
		} 
		return pageText;
	}
	@Override
	public String getPageTag(int folioPageIndex) {
		String pageText = "";
		ContentStack contentStack = (ContentStack) getPageData(folioPageIndex);
		if(contentStack != null) {
			List<Article> regions = contentStack.getRegions();
			if(regions!= null && !regions.isEmpty()){
				Article article = regions.get(0);
				pageText = article.getTitle();
			} 
		} 
		return pageText;
	}
	public ContentStack findPage(String id) {
		return folio.findContentStackById(id);
	}
	public ContentStack getPageAt(int scrollToPage) {
		ContentStack result = null;
		List<ContentStack> contentStacks = folio.getPages();
		if(contentStacks != null && contentStacks.size() > scrollToPage){
			result = contentStacks.get(scrollToPage);
		}		
		return result;
	}
	public void setLoadProgress(int to, float positionY) {
		// Hands the target page and vertical position to the adapter to apply when that page is
		// shown.
		stackAdapter.setPendingPage(to, positionY);
	}

	@Override
	public String getTitle3() {
		return this.issue.getSummary();
	}
	@Override
	public void setCallback(ImageLoader.ImageCallback callback) {
		try {
			if(stackAdapter == null) {
				callback.onError(); 
				return;
			}

			ContentStackView view = stackAdapter.getContentStackView();
			if(view == null){
				callback.onError();
			} else {
				// Draws the whole view into a bitmap clipped to its visible bounds, then crops to
				// those bounds: a 1080x1920 view with bounds (0, 200, 1080, 1400) yields a
				// 1080x1200 image.
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);     
				Canvas bitmapCanvas = new Canvas(bitmap);
				Rect visibleBounds = view.getVisibleBounds();
				bitmapCanvas.clipRect(visibleBounds.left, visibleBounds.top, visibleBounds.right, visibleBounds.bottom);
				view.draw(bitmapCanvas);
				Bitmap result = Bitmap.createBitmap(bitmap, visibleBounds.left, visibleBounds.top, visibleBounds.width(), visibleBounds.height());
				callback.onLoaded(result);				
			}
		} catch (Exception e) { 
			e.printStackTrace();
			callback.onError();
		}
	}
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When connectivity returns, each page retries its own failed downloads; a failure in
			// one is only printed and stops the remaining retries.
			if(PPFolioReaderActivity.this.folio != null){
				if(isNetworkAvailable(context)){
					try {
						for (ContentStack stack : folio.getPages()) stack.retryDownloadIfFailed();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		private boolean isNetworkAvailable(Context context) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetIn = connectivityManager.getActiveNetworkInfo();
			// No active network counts as unavailable; connecting already counts as available.
			return activeNetIn != null && activeNetIn.isConnectedOrConnecting();
		}
	};
}
