/*
 * Represents one content stack of a folio. Its options, table of contents, regions, assets and
 * overlays are parsed from an XML element at construction and parsed again from the downloaded
 * Folio.xml once a download finishes. download enqueues a PartDownloadTask with the stack itself
 * as DownloadListener, and the progress and completion callbacks update status and progress.
 * Registered FolioCallback listeners are then notified with string tags such as "Status",
 * "DownloadProgress" or "AlreadyDownloaded". The stack also turns relative content paths into
 * remote or local URLs, and forwards overlay events to every overlay whose binding rule matches.
 */
package com.ralsavia.folioreader;

import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import com.ralsavia.folioreader.Folio.ContentState;
import com.ralsavia.folioreader.Folio.FolioOrientation;
import com.ralsavia.folioreader.Folio.OrientationLock;
import com.ralsavia.folioreader.action.StateRule;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.view.overlay.DelayedAction;
import com.ralsavia.folioreader.util.ViewCountdownTask;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.NullChecker;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.DownloadListener;
import com.ralsavia.reader.model.LoadStates.LoadState;
import com.ralsavia.reader.model.PartDownloadTask;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.model.folio.FolioCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentStack extends FolioItem implements HasChildren, DownloadListener {


    /**
     * With NEVER as the default, supportsOrientation is false for both orientations unless the XML
     * sets smoothScrolling.
     */
    private static final OrientationLock DEFAULT_SMOOTH_SCROLLING = OrientationLock.NEVER;
    private int pageIndex = 0;
    private int defaultIndex = 0;
    private final String url;
    /**
     * LOADING, LOADED and ERROR are set here; retryDownloadIfFailed downloads again only from
     * ERROR.
     */
    private LoadState status = LoadState.NEEDSLOADING;
    private final List<FolioCallback> listeners = new ArrayList<FolioCallback>();
    private PartDownloadTask downloadJob;
    private FolioOrientation orientation;
    /**
     * Both dimensions come from the constructor and are replaced by the targetDimension values
     * when a download finishes.
     */
    private int narrowDimension;
    private int wideDimension;
    private OrientationLock smoothScrolling;
    private List<Article> regions;
    private List<Asset> assets;
    private List<Overlay> overlays;
    private Uri tocUri;
    private boolean zoomingEnabled;
    private int total;
    private int subfolioSize;
    AnalyticsTracker downloader;
    private int progress;
    /**
     * Holds the last state passed to applyContentState.
     */
    private Folio.ContentState displayMode = ContentState.None;
    /**
     * Accepts an object only if it is non-null and, for a String, not empty. dispatchEvent uses it
     * to screen its arguments and each overlay's binding.
     */
    private NullChecker eventFilter = new NullChecker<Object>() {
        @Override
        public boolean isValid(Object object) {
            return (object != null && (!(object instanceof String) || !StringUtils.isEmpty(((String)object))));
        }
    };

    public ContentStack(String itemId, String url, int narrowDimension, int wideDimension, Folio folio, Element element) {

        super(folio);
        // Called before any field is set, so the stack is passed on while itemId, url and the
        // dimensions are still unset.
        FolioEventDispatcher.injectFolioItem(this);

        this.itemId = itemId;
        this.url = url;
        this.orientation = FolioOrientation.ALWAYS;
        this.narrowDimension = narrowDimension;
        this.wideDimension = wideDimension;
        this.smoothScrolling = DEFAULT_SMOOTH_SCROLLING;

        // The initial element is parsed right away; a completed download parses the contentStack
        // element of Folio.xml again and can overwrite these values.
        parseStackXml(element);
    }

    public ContentState getDisplayMode() {
        return displayMode;
    }

    @Override
    public void applyContentState(ContentState state, boolean immediate) {
        displayMode = state;
    }

    /**
     * Gets a list of overlay instances that have been defined for this stack.
     *
     * @return The overlays of this stack.
     */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * Returns the first overlay whose item id equals id, or null when there are no overlays or
     * none matches. String.compareTo throws on a null id, so id must be non-null when overlays
     * exist.
     */
    public Overlay findOverlay(String id) {

        Overlay overlay = null;

        if (overlays != null && overlays.size() > 0) {

            for (Overlay item : overlays) {

                if (item.getItemId().compareTo(id) == 0) {
                    overlay = item;
                    break;
                }

            }
        }

        return overlay;
    }

    /**
     * Gets the set of regions that have been defined for this stack.
     *
     * @return List of defined regions.
     */
    public List<Article> getRegions() {
        return regions;
    }

    public boolean supportsOrientation(int orientation) {

        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // This test reads smoothScrolling, not the orientation field. ALWAYS accepts both
        // orientations, LANDSCAPE and PORTRAIT accept only their own, and NEVER accepts neither.
        return ((smoothScrolling == OrientationLock.ALWAYS)
                || ((smoothScrolling == OrientationLock.LANDSCAPE) && isLandscape)
                || ((smoothScrolling == OrientationLock.PORTRAIT) && !isLandscape));
    }

    public boolean isZoomingEnabled() {
        return this.zoomingEnabled;
    }

    /**
     * Gets the set of non-overlay assets that have been defined for this stack.
     *
     * @return List of defined assets.
     */
    public List<Asset> getAssets() {
        return assets;
    }

    /**
     * Utility method that returns the number of assets with the given orientation.
     *
     * @param isLandscape Orientation of the assets to count.
     * @return Count of qualifying assets.
     */
    public int countAssets(boolean isLandscape) {

        int result = 0;
        // assets stays null until an assets element has been parsed, so this must only be called
        // after that.
        for (int i = 0; i < assets.size(); i++) {
            if (assets.get(i).isLandscape() == isLandscape)
                ++result;
        }

        return result;
    }

    public void setPageIndex(int value) {
        this.pageIndex = value;
    }

    public void setDefaultIndex(int value) {
        this.defaultIndex = value;
    }

    /**
     * Gets the current page index of the instance.
     *
     * @return Index of the first page in the instance.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public Uri getTocUri() {
        return tocUri;
    }

    public LoadState getStatus() {
        return status;
    }

    public void setStatus(LoadState status) {
        this.status = status;
        notifyListeners("Status");
    }

    private void notifyListeners(String state) {
        // Iterating a copy lets a callback add or remove listeners during notification without a
        // ConcurrentModificationException.
        for (FolioCallback callback : new ArrayList<FolioCallback>(listeners))
            callback.onComplete(state);
    }

    private void parseStackXml(Element data) {

        // Options are read before content; a later call, as made after download, overwrites the
        // values the new XML provides.
        readOptions(data);
        readContent(data);
    }

    private void readOptions(Element data) {


        int temp = XmlAttributes.getIntAttribute(data, "subfolioSize", 0);
        // Only a positive value replaces subfolioSize, so a re-parse without the attribute keeps
        // the earlier size.
        if ( temp > 0 )
        {
            this.subfolioSize = temp;
        }
        // Unlike subfolioSize, these three options fall back to their defaults on every parse when
        // the attribute is absent.
        orientation = (FolioOrientation) XmlAttributes.getEnumAttribute(data, "orientation", FolioOrientation.ALWAYS, FolioOrientation.class);
        smoothScrolling = (OrientationLock) XmlAttributes.getEnumAttribute(data, "smoothScrolling", DEFAULT_SMOOTH_SCROLLING, OrientationLock.class);
        zoomingEnabled = XmlAttributes.getBooleanAttribute(data, "enableZooming", false);
    }

    private void readContent(Element data) {

        NodeList nodeList = data.getElementsByTagName("content");
        // Only the first content element is read, and getElementsByTagName finds it at any depth.
        Element element = (Element) nodeList.item(0);
        if (element != null) {

            Element previewsElem = (Element) element.getElementsByTagName("previews").item(0);

            if (previewsElem != null) {

                // The toc attribute is read from the content element, but only when a previews
                // element exists. It is resolved as a local path under the folio directory.
                String toc = XmlAttributes.getString(element, "toc", "", true);

                if (!XmlAttributes.isBlank(toc))
                    tocUri = resolveUri(toc, false);
            }
            Element regionsElem = (Element) element.getElementsByTagName("regions").item(0);

            // regions is replaced only when a regions element exists; otherwise a re-parse leaves
            // the earlier list in place.
            if (regionsElem != null) {
                regions = new ArrayList<Article>();
                nodeList = regionsElem.getElementsByTagName("region");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element regionElem = (Element) nodeList.item(i);
                    Article region = new Article(this, regionElem);
                    regions.add(region);
                }
            }

            readAssets(element);
        }
    }

    private void readAssets(Element parentElem) {

        NodeList nodeList = parentElem.getElementsByTagName("assets");
        Element assetRoot = (Element) nodeList.item(0);
        // Assets and overlays are both parsed only inside an assets element, so content without
        // one leaves both lists untouched.
        if (assetRoot != null) {

            assets = new ArrayList<Asset>();
            // Matching is by exact tag name, so the nested assetRendition elements are not counted
            // as assets.
            nodeList = assetRoot.getElementsByTagName("asset");
            for (int i = 0; i < nodeList.getLength(); ++i) {

                Element data = (Element) nodeList.item(i);

                Asset asset = new Asset(this, data);
                assets.add(asset);
            }

            nodeList = parentElem.getElementsByTagName("overlays");
            Element overlaysElem = (Element) nodeList.item(0);
            if (overlaysElem != null) {

                overlays = new ArrayList<Overlay>();
                nodeList = overlaysElem.getElementsByTagName("overlay");
                for (int i = 0; i < nodeList.getLength(); i++) {

                    Element data = (Element) nodeList.item(i);
                    // getElementsByTagName also returns overlay elements nested inside other
                    // overlays; only direct children of the overlays element become top-level
                    // overlays here.
                    if (data.getParentNode() == overlaysElem) {
                        Overlay overlay = Overlay.createOverlay(this, data);
                        // createOverlay may return null for an element, and such elements are
                        // skipped.
                        if (overlay != null)
                            overlays.add(overlay);
                    }
                }
            } else
                Log.d("Inkwell", String.format("ContentStackData - stack %s has no data and a subfolio. Url: %s", this.itemId, this.url));
        }
    }


    public void download() {

        try {
            // Listeners see LOADING before the job is queued. The job downloads the stack url into
            // a folder named by itemId under the folio directory.
            setStatus(LoadState.LOADING);
            downloadJob = PPApplication.getInstance().getDownloadQueue().enqueue(this.getFolio().getFolioUri(), Uri.parse(url), getFolio().getFolioDirectory() + "/" + itemId, this);

        } catch (Exception e) {
            Log.w("Inkwell", String.format("ContentStackData.DownloadAsync - error while downloading StackData at url'%s', ", this.url), e);
            // Any failure while queuing is logged and turns into ERROR, so retryDownloadIfFailed
            // can try again.
            setStatus(LoadState.ERROR);
        }
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void onProgress(int progress, int total) {

        // Values are stored as received, and every report is forwarded as "DownloadProgress";
        // onTaskFinished later sets progress to 100.
        this.progress = progress;
        this.total = total;
        this.notifyListeners("DownloadProgress");
    }

    @Override
    public void onTaskFinished(PartDownloadTask task) {

        try {

            // The stack stops listening to the current job before handling its result.
            downloadJob.removeListener(this);

            //Exception occurred during the download of the StackData
            if (task.getError() != null) {

                Log.w("Inkwell", "ContentStackData.DownloadJob_Completed - exception: ", task.getError());
                String sessionId = PPApplication.getInstance().getSessionId();
                analyticsTracker.trackIssueDownloadFailed(getFolio().getIssue(), task.getUrl(), sessionId);
                setStatus(LoadState.ERROR);
                task.getUrl();
            }

            String folderPath = task.getFilePath();
            if (folderPath != null) {

                progress = 100;
                // The downloaded folder must contain Folio.xml; a missing or malformed file throws
                // and is caught below as ERROR.
                File stackXmlFile = new File(folderPath + "/Folio.xml");

                DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document document = docBuilder.parse(stackXmlFile);

                ///Check targets dimensions
                Element targets = (Element) document.getElementsByTagName("targetDimensions").item(0);
                if (targets != null) {

                    Element target = (Element) targets.getElementsByTagName("targetDimension").item(0);
                    assertTrue(target != null);
                    if (target != null) {

                        // If targetDimension lacks an attribute, the narrow dimension falls back
                        // to the folio's page count and the wide one to its total pages.
                        narrowDimension = XmlAttributes.getIntAttribute(target, "narrowDimension", getFolio().getPageCount());
                        wideDimension = XmlAttributes.getIntAttribute(target, "wideDimension", getFolio().getTotalPages());
                    }
                }


                Element root = (Element) document.getElementsByTagName("contentStack").item(0);
                // Only the first contentStack element of the downloaded document is parsed into
                // this stack.
                this.parseStackXml(root);

                this.setStatus(LoadState.LOADED);
                Log.d("Inkwell", String.format("ContentStackData.DownloadJob_Completed - loaded StackData at url '%s' ", url));
            }

            // This extra notification uses "AlreadyDownloaded" when the task reports the content
            // as downloaded, and "DownloadProgress" otherwise.
            if (!task.isDownloaded()) {
                this.notifyListeners("DownloadProgress");
            } else {
                this.notifyListeners("AlreadyDownloaded");
            }

        } catch (Exception e) {
            Log.w("Inkwell", "ContentStackData.DownloadJob_Completed - exception: ", e);
            setStatus(LoadState.ERROR);
        }

        // downloadJob is cleared only if it still refers to this task, so a job started since then
        // stays tracked.
        if (task == downloadJob)
            downloadJob = null;
    }

    public void cancelDownload() {

        if (downloadJob != null) {
            // The request is passed to the job with true; downloadJob is kept here and cleared in
            // onTaskFinished.
            downloadJob.cancel(true);
        }
    }


    public Uri resolveUri(String uriString, boolean resolveTarget) {
        return resolveUriWithIndex(uriString, resolveTarget, 0);
    }


    public Uri resolveUriWithIndex(String uriString, boolean resolveTarget, int index) {

        // An empty resolved string gives Uri.EMPTY instead of parsing "".
        Uri uri = Uri.EMPTY;
        String urlString = resolveUrl(uriString, resolveTarget, index);
        if (!StringUtils.isEmpty(urlString))
            uri = Uri.parse(urlString);

        return uri;
    }

    public String resolveUrl(final String path, final boolean isDownload, final int type) {

        String resolved = path;

        // A blank path resolves to "". A path containing "://" is returned unchanged. Other paths
        // are relative: for downloads they join the folio URI's parent, so folio URI
        // "base/issue/index.xml" with path "img/p.png" gives "base/issue/img/p.png". Otherwise
        // they resolve under the local folioDirectory/itemId folder.
        if (!XmlAttributes.isBlank(path)) {

            path.lastIndexOf("#");

            //When we have an embedded reference, resolve the full URL
            if (!path.contains("://")) {
                if (isDownload) {

                    String folioUri = this.getFolio().getFolioUri().toString();
                    String parent = !XmlAttributes.isBlank(folioUri) ? folioUri.substring(0, folioUri.lastIndexOf("/")) : folioUri;
                    resolved = parent + "/" + path;

                } else {
                    resolved = String.format("%s/%s/%s", getFolio().getFolioDirectory(), itemId, path);
                }
            }
        } else {
            //Path is blank, consequently the resolved URL is equal to an empty string
            resolved = "";
        }

        return resolved;
    }

    public synchronized void loadOverlayViews(double timeout, TaskListener<Object> listener) {

        // Each overlay is added as a DelayedAction to a ViewCountdownTask with the given timeout.
        // With no overlays, the listener is told at once that the task is complete, with null.
        if (overlays != null && !overlays.isEmpty()) {

            List<DelayedAction> items = new ArrayList<DelayedAction>(overlays.size());
            items.addAll(overlays);
            ViewCountdownTask task = new ViewCountdownTask(items, timeout, listener);
            task.start();

        } else if (listener != null)
            listener.taskCompleted(null);
    }

    @Override
    public List<? extends FolioItem> getChildren() {
        // Only overlays are reported as children, and the value is null when no overlays element
        // was parsed.
        return overlays;
    }

    public void addListener(FolioCallback callback) {
        listeners.add(callback);
    }

    public void removeListener(FolioCallback callback) {
        listeners.remove(callback);
    }

    public int getProgress() {
        return progress;
    }

    public int getSubfolioSize() {
        return subfolioSize;
    }

    public void retryDownloadIfFailed() {

        if (getStatus() == LoadState.ERROR)
            download();

    }

    public int getNarrowDimension() {
        return narrowDimension;
    }

    public int getWideDimension() {
        return wideDimension;
    }

    public void dispatchEvent(String overlayId, String eventType, String targetId) {


        // Nothing is dispatched unless overlays exist and overlayId, eventType and targetId all
        // pass eventFilter.
        if (eventFilter.areAllValid(overlays, overlayId, eventType, targetId)) {

            for ( Overlay overlay : overlays) {

                // Every overlay with a valid binding is checked, so several matching bindings can
                // each apply to this stack with targetId for one event.
                if ( eventFilter.areAllValid( overlay, overlay.getBindingMatch())) {

                    StateRule binding = overlay.getBindingMatch();
                    if ( binding.matches(overlayId, eventType))
                        binding.apply( this, targetId );
                }
            }
        }

    }

}
