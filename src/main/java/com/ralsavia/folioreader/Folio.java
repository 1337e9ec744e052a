/*
 * Parses the root Folio.xml element into metadata, target dimensions and an ordered list of
 * ContentStack children, and starts their downloads while parsing. The constructor enqueues one
 * HTML resources download when the parser reports any, and calls download() on each kept stack
 * with itself registered as the stack's callback. Every progress event, whether from a stack or
 * from the HTML task, passes through onComplete. That method recomputes one averaged percentage
 * over all parts and forwards the event name to the single registered listener. A fresh download
 * reaching 100 reports analytics and archives the issue on a later looper pass.
 */
package com.ralsavia.folioreader;

import android.net.Uri;
import android.os.Handler;

import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.model.DownloadListener;
import com.ralsavia.reader.model.PartDownloadTask;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.folio.FolioCallback;
import com.ralsavia.reader.model.folio.FolioContents;
import com.ralsavia.reader.model.folio.FolioLink;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a Folio, is basically the root element of a Folio.xml file.
 */
public class Folio extends FolioItem implements HasChildren, FolioContents, FolioCallback {
    private final FolioOrientation orientation;
    private final String version;
    private final BindingDirection bindingDirection;
    private final Date date;
    /**
     * Kept in XML order after any featured-issue filtering; getPages and getChildren both return
     * this same list.
     */
    private final List<ContentStack> contentStacks = new ArrayList<ContentStack>();
    private final PPIssueFolio issue;
    /**
     * Read from the first targetDimension element and passed to every ContentStack, so they are
     * parsed before the stacks are built; both stay 0 when the element is absent.
     */
    private int narrowDimension;
    private int wideDimension;
    private String magazineTitle;
    private String description;
    private String folioNumber;
    private FolioCallback listener;
    /**
     * Average percentage over all download parts, recomputed on each progress event in onComplete.
     */
    private int downloadProgress;
    /**
     * Sum of the HTML resource count and every kept stack's subfolio size; it is reported to
     * analytics when the download completes.
     */
    private int totalSize;
    private int downloadedCount;
    /**
     * Progress and item count of the single HTML resources download, added to the average only
     * when htmlResourceCount is above 0.
     */
    private int currentProgress = 0;
    private int currentDownloaded = 0;
    private int htmlResourceCount = 0;

    /**
     * Parses a Folio and its content stacks.
     */
    public Folio(PPIssueFolio issue, Element folioXmlElement, FolioParser parser) {
        // A null parent makes this the root that getFolio on any descendant walks up to.
        super(null, folioXmlElement);
        this.issue = issue;
        parseMetadata(folioXmlElement);
        this.itemId = folioXmlElement.getAttribute("id");

        // parse attributes
        version = folioXmlElement.getAttribute("version");
        orientation = XmlAttributes.getEnumAttribute(folioXmlElement, "orientation", FolioOrientation.PORTRAIT, FolioOrientation.class);
        parseTargetDimensions(folioXmlElement);
        bindingDirection = XmlAttributes.getEnumAttribute(folioXmlElement, "bindingDirection", BindingDirection.LEFT, BindingDirection.class);
        date = XmlAttributes.getDateAttribute(folioXmlElement, "date", new Date());

        // Nothing in this constructor assigns analyticsTracker, so it must already be set by the
        // time the superclass constructor returns.
        analyticsTracker.trackIssueDownloadStarted(issue);

        // htmlResourceCount is set here, before any stack is created, so averages computed after
        // stack events begin already count the HTML part.
        startHtmlDownload(parser, issue, folioXmlElement);
        parseContentStacks(parser, issue, folioXmlElement);

    }

    public int getTotalSize() {
        return totalSize;
    }

    public PPIssueFolio getIssue() {
        return issue;
    }

    /**
     * Returns the smaller of the two target dimensions.
     */
    @Override
    public int getPageCount() {
        return Math.min(wideDimension, narrowDimension);
    }

    /**
     * Returns the larger of the two target dimensions.
     */
    @Override
    public int getTotalPages() {
        return Math.max(wideDimension, narrowDimension);
    }

    public String getFolioNumber() {
        return folioNumber;
    }

    public Uri getFolioUri() {
        return Uri.parse(issue.getFolioId());
    }

    public String getFolioDirectory() {
        return issue.getIssueFilesPath();
    }

    public FolioOrientation getOrientation() {
        return orientation;
    }

    @Override
    public List<ContentStack> getPages() {
        return contentStacks;
    }

    /**
     * Finds a ContentStack by its id, ignoring case. Null if none is found.
     */
    public ContentStack findContentStackById(String contentStackId) {
        // Returns the first stack in list order whose id matches; an empty id or an empty list
        // gives null without searching.
        if (StringUtils.isEmpty(contentStackId) || contentStacks == null || contentStacks.size() <= 0) {
            return null;
        }

        for (int i = 0; i < contentStacks.size(); i++) {
            ContentStack cs = contentStacks.get(i);
            if (cs != null && cs.getItemId().equalsIgnoreCase(contentStackId)) {
                return cs;
            }
        }

        return null;
    }

    /**
     * Returns the index of the given ContentStack in the contentStacks list,
     * matching by id when the instance itself isn't in the list. -1 if none is
     * found.
     */
    public int indexOfContentStack(ContentStack contentStack) {
        int iPos = -1;

        if (contentStack != null && contentStacks != null && contentStacks.size() > 0) {
            // indexOf matches through equals first; the id comparison below is only a fallback for
            // a different object that has the same id.
            iPos = contentStacks.indexOf(contentStack);
            if (iPos == -1) {
                // iPos now counts list positions during the id scan, so a match on the third stack
                // returns 2.
                iPos = 0;
                for (ContentStack cs : contentStacks) {
                    String contentStackId = contentStack.getItemId();
                    if (cs != null && cs.getItemId().equalsIgnoreCase(contentStackId))
                        return iPos;
                    iPos++;
                }
                iPos = -1;
            }
        }
        return iPos;
    }

    @Override
    public List<? extends FolioItem> getChildren() {
        return contentStacks;
    }

    private void parseMetadata(Element folioXmlElement) {
        // First metadata descendant in document order; without one, the title, description and
        // number stay null.
        Element metadataEle = (Element) folioXmlElement.getElementsByTagName("metadata").item(0);
        if (metadataEle != null) {
            magazineTitle = XmlAttributes.getString(metadataEle, "magazineTitle", (String) null, true);
            description = XmlAttributes.getString(metadataEle, "description", (String) null, true);
            folioNumber = XmlAttributes.getString(metadataEle, "folioNumber", (String) null, true);
        }
    }

    private void parseTargetDimensions(Element folioXmlElement) {
        Element targetDimensionsEle = (Element) folioXmlElement.getElementsByTagName("targetDimensions").item(0);
        // The assertion flags a missing element, and the null check after it keeps parsing from
        // dereferencing it.
        assertTrue(targetDimensionsEle != null);
        if (targetDimensionsEle != null) {
            Element targetDimensionEle = (Element) targetDimensionsEle.getElementsByTagName("targetDimension").item(0);
            assertTrue(targetDimensionEle != null);
            if (targetDimensionEle != null) {
                narrowDimension = XmlAttributes.getIntAttribute(targetDimensionEle, "narrowDimension", 0);
                wideDimension = XmlAttributes.getIntAttribute(targetDimensionEle, "wideDimension", 0);
            }
        }
    }

    private void startHtmlDownload(FolioParser parser, PPIssueFolio issue, Element folioXmlElement) {
        FolioLink resources = parser.getHtmlResources(issue, folioXmlElement);
        // getIndex is used as the number of HTML resources; a null link or a count of 0 enqueues
        // nothing and leaves the HTML part out of the average.
        if (resources != null && resources.getIndex() > 0) {
            htmlResourceCount = resources.getIndex();
            totalSize += htmlResourceCount;

            ReaderHost host = PPApplication.getInstance();
            DownloadListener listener = new DownloadListener() {
                @Override
                public void onTaskFinished(PartDownloadTask task) {
                    // A finished task counts as fully done for the average, even when its files
                    // were already downloaded.
                    currentProgress = 100;

                    // The event name decides what onComplete does next: DownloadProgress can
                    // trigger analytics and archiving, while AlreadyDownloaded only updates the
                    // average.
                    if (!task.isDownloaded()) {
                        // call the Folio callback
                        Folio.this.onComplete("DownloadProgress");
                    } else {
                        // call the Folio callback
                        Folio.this.onComplete("AlreadyDownloaded");
                    }
                }

                @Override
                public void onProgress(int progress, int pageDownloaded) {
                    currentProgress = progress;
                    currentDownloaded = pageDownloaded;

                    Folio.this.onComplete("DownloadProgress");
                }
            };

            // The folio URI keys the queue entry, and the files go into an HTMLResources folder
            // under the issue directory.
            host.getDownloadQueue().enqueue(getFolioUri(), resources.getUri(), getFolioDirectory() + "/HTMLResources", listener);
        }
    }

    private void parseContentStacks(FolioParser parser, PPIssueFolio issue, Element folioXmlElement) {
        NodeList contentStacksList = folioXmlElement.getElementsByTagName("contentStacks");
        Element contentStacksEle = (Element) contentStacksList.item(0);
        Assertions.assertTrue(contentStacksEle != null);
        if (contentStacksEle != null) {
            NodeList contentStackNodes = contentStacksEle.getElementsByTagName("contentStack");
            for (int i = 0; i < contentStackNodes.getLength(); i++) {
                // Featured issues keep only stacks whose 1-based position is in getPageIndexes;
                // with indexes 1 and 3, only the first and third contentStack elements are built.
                if (issue.isFeatured() && !issue.getPageIndexes().contains(i + 1))
                    continue;

                Element contentStackEle = (Element) contentStackNodes.item(i);
                String subfolioId = contentStackEle.getAttribute("subfolio");
                String contentStackId = contentStackEle.getAttribute("id");

                // The parser subclass maps the stack's subfolio attribute to the directory the
                // stack is given.
                String subfolioDirectory = parser.getSubfolioPath(issue, subfolioId);
                ContentStack contentStack = new ContentStack(contentStackId, subfolioDirectory, narrowDimension, wideDimension, this, contentStackEle);
                // Registering this folio as the listener routes every stack progress event through
                // onComplete.
                contentStack.addListener(this);

                // The size is added before the download starts, so totalSize includes each kept
                // stack even if its download never finishes.
                totalSize += contentStack.getSubfolioSize();
                contentStacks.add(contentStack);

                contentStack.download();
            }
        }
    }

    @Override
    public void onComplete(String eventName) {
        // Only the two progress events recompute the average; any other name skips the switch and
        // is only forwarded to the listener.
        switch (eventName) {
        case "DownloadProgress":
        case "AlreadyDownloaded":
            int allProgress = 0;
            int totalDownloaded = 0;

            // sum the progress of all content stacks
            for (ContentStack cs : contentStacks) {
                allProgress += cs.getProgress();
                totalDownloaded += cs.getTotal();
            }

            // average folio progress, the HTML resources count as one more part
            int progressIndex = contentStacks.size();
            if (htmlResourceCount > 0) {
                progressIndex++;
                allProgress += currentProgress;
                totalDownloaded += currentDownloaded;
            }
            // Integer average over all parts: stacks at 100, 50 and 0 plus HTML at 50 give 200 / 4
            // = 50, and a total of 299 over 3 parts truncates to 99.
            downloadProgress = (allProgress / progressIndex);
            downloadedCount = totalDownloaded;

            if (eventName.equals("DownloadProgress")) {
                ReaderHost host = PPApplication.getInstance();
                // Completion is handled only for DownloadProgress at exactly 100, so an issue
                // whose last event is AlreadyDownloaded is neither reported nor archived here.
                if (downloadProgress == 100) {
                    String sessionId = host.getSessionId();
                    analyticsTracker.trackIssueDownloadCompleted(issue, getTotalSize(), sessionId);

                    postRefresh();
                }
            }

            break;

        }

        // call the Folio callback
        if (listener != null) {
            // The listener is set through setListener, as FolioLoader.showFolio does with the
            // reader activity, and it hears the event only after downloadProgress is updated.
            listener.onComplete(eventName);
        }
    }

    // Archives the issue later on the current thread's looper.
    private void postRefresh() {
        final IssueArchive ia = PPApplication.getInstance().getIssueArchive();
        // The no-argument Handler binds to the calling thread's Looper, which must exist.
        new Handler().post(() -> saveIfChanged(ia));
    }

    private void saveIfChanged(IssueArchive ia) {
        String publicationId = issue.getPublicationId();
        String catalogId = issue.getCatalogId();
        // Archiving only when the publication and catalog pair is absent keeps repeated completion
        // events from archiving the issue twice.
        if (!ia.hasIssue(publicationId, catalogId)) {
            ia.archiveIssue(issue);
        }
    }

    public void setListener(FolioCallback callback) {
        // Only one listener is held; setting a new one replaces the previous one.
        listener = callback;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void removeListener(FolioCallback callback) {
        // The field is cleared only when the caller is the current listener, so a screen that
        // closes late can't detach a newer one.
        if (listener == callback) {
            listener = null;
        }
    }

    public void recycleContentStacks() {
        // Cancels each stack's download; the HTML resources task enqueued in the constructor is
        // not touched here.
        for (ContentStack contentStack : contentStacks) {
            contentStack.cancelDownload();
        }
    }

    public enum ContentType {
        RASTER, PDF, WEB
    }

    public enum PreviewType {
        CONTENT, THUMBNAIL, SCRUBBER
    }

    public enum ContentState {
        None, ContentActive, ContentVisible, ContentInvisible, ScrubberVisible, ScrubberInvisible,
    }

    enum OrientationLock {
        NEVER, LANDSCAPE, PORTRAIT, ALWAYS,
    }

    public enum SwipeDirection {
        HORIZONTALSWIPE, VERTICALSWIPE,
    }

    public enum SnapMode {
        NONE, SNAP, Direction,
    }

    public enum OverlayHorizontalAlign {
        PP_IMAGE_OVERLAY_LEFT, PP_IMAGE_OVERLAY_CENTERHORIZONTAL, PP_IMAGE_OVERLAY_RIGHT,
    }

    public enum OverlayVerticalAlign {
        PP_IMAGE_OVERLAY_TOP, PP_IMAGE_OVERLAY_CENTERVERTICAL, PP_IMAGE_OVERLAY_BOTTOM,
    }

    public enum PlaybackMode {
        PARALLEL, SEQUENCE,
    }

    public enum SpreadMode {
        ISOMORPHIC,
    }

    public enum FolioOrientation {
        PORTRAIT, LANDSCAPE, ALWAYS,
    }

    private enum BindingDirection {
        LEFT, RIGHT
    }
}
