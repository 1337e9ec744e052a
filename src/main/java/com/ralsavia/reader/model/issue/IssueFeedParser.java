/*
 * Downloads an issue's RSS feed through ResourceCache, turns one feed item into a PPIssue (or a
 * PPIssueFolio when folio entries are present), and later fills that issue with pages, sections,
 * hotspots and article layers from a separate metadata document. The issue field must be set with
 * withIssue or withSource before download or execute, because both build the cache key from it.
 * parseFeed replaces that field with the parsed issue and marks it ready; loadMetadata refuses to
 * run until then, and it parses pages before layout so that hotspots can find their pages. The
 * folios list is filled by parseFolio while an item is parsed and is read, filtered and sorted in
 * place by pickFolioUrl.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;
import android.util.Log;
import android.util.Xml;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.Alignment;
import com.ralsavia.reader.model.IssueSet;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IssueFeedParser download and parse feed of issue with relative parts.
 */
public class IssueFeedParser implements IssueTask {

    /**
     * Holds the issue being built: set by withIssue or withSource, replaced by parseFeed's result,
     * then read and extended by every metadata parsing helper.
     */
    protected PPIssue issue;
    /**
     * Folio entries collected by parseFolio; pickFolioUrl removes and reorders entries in this
     * same list.
     */
    private final List<FolioEntry> folios = new ArrayList<FolioEntry>();
    /**
     * Source of the screen width and height used to pick a folio; defaulted to PPApplication's
     * instance on first use in pickFolioUrl.
     */
    private ReaderHost deviceConfig;

    @Override
    public PPIssue getIssue() {
        return issue;
    }

    @Override
    public void download(CacheCallback onIssueReady) {
        // Plain download always asks for progress.
        downloadWithOptions(onIssueReady, true);
    }

    /**
     * Downloads the issue feed
     */
    @Override
    public void downloadWithOptions(CacheCallback onIssueReady, boolean progress) {
        // Fails with a NullPointerException if neither withIssue nor withSource has run, since the
        // key comes from the issue.
        String key = issue.buildIssueKey();
        // The listener receives both the caller's callback and this task.
        ResourceCache.getInstance().queueUrlDownload(key, new IssueFileListener(onIssueReady, this));
    }

    @Override
    public IssueTask withIssue(PPIssue issue) {
        this.issue = issue;
        return this;
    }

    @Override
    public IssueTask withSource(String publicationId, String issueId, int[] pageIndexes) {
        // A fresh issue is built from the ids, so any issue set earlier is discarded.
        this.issue = new PPIssue(publicationId, issueId);
        this.issue.setPageOrder(pageIndexes);
        return this;
    }


    @Override
    public void execute(TaskListener<Void> taskListener) throws Exception {
        String key = issue.buildIssueKey();
        // Forces a fresh copy of the cached feed file instead of reusing a cached one.
        File file = ResourceCache.getInstance().fetchFileForceRefresh(key);

        // Position 0 selects the first item under the channel.
        parseFeed(new FileInputStream(file), 0);
    }

    /**
     * Parse the file feed of the issue.
     *
     * @param stream     input stream
     * @param posOfIssue the position of issue to be parsed
     * @throws Exception
     */
    public void parseFeed(InputStream stream, int posOfIssue) throws Exception {

        // The feed is read twice, once by the pull parser below and once by XPath, and each read
        // consumes its stream, so two independent copies are needed.
        InputStream[] streams = RalsaviaUtilities.duplicateStream(stream);

        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing must be on so getNamespace("pp") can resolve the prefix at the rss
        // tag.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(streams[0], null);

        String title = null;
        String descr = null;
        String namespace = null;

        PPIssue parsedIssue = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                // Records the URI bound to the "pp" prefix; parseIssue treats only elements in
                // this namespace as issue fields. If no rss tag is seen, this stays null and no pp
                // element will match.
                if (name.equalsIgnoreCase("rss")) {
                    namespace = parser.getNamespace("pp");
                } else if (name.equalsIgnoreCase("title")) {
                    // The loop visits every element in the document, so a title inside an item
                    // overwrites the channel title; the value kept is the last title seen. The
                    // same holds for description.
                    title = parser.nextText();
                } else if (name.equalsIgnoreCase("description")) {
                    descr = parser.nextText();
                }
            }
            eventType = parser.next();
        }

        //use xpath to get the specified position
        XPathFactory xPathfactory = XPathFactory.newInstance();
        XPath xpath = xPathfactory.newXPath();
        // Selects every item under the channel in document order; posOfIssue indexes this list
        // from zero.
        XPathExpression expr = xpath.compile("/rss/channel/item");
        InputSource inputSource = new InputSource(new InputStreamReader(streams[1]));
        // Evaluating against an InputSource parses the second stream copy into a DOM.
        NodeList nl = (NodeList) expr.evaluate(inputSource, XPathConstants.NODESET);

        if (nl.getLength() > 0) {
            // DOM item returns null when posOfIssue is not below the number of items.
            Element issueElement = (Element) nl.item(posOfIssue);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DOMSource source = new DOMSource(issueElement);
            StreamResult result = new StreamResult(baos);
            // Serialises only the chosen item back to bytes, so parseIssue's pull parser sees just
            // that item and stops at its closing tag.
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.transform(source, result);
            InputStream newStream = new ByteArrayInputStream(baos.toByteArray());

            //parse the issue
            XmlPullParser issueParser = Xml.newPullParser();
            issueParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            issueParser.setInput(newStream, null);
            parsedIssue = parseIssue(issueParser, namespace);
        }

        // Stays null when the feed has no items; the issue field is then left unchanged and
        // nothing is marked ready.
        if (parsedIssue != null) {
            //use rss title and description if they weren't specified in the xml parts
            if (StringUtils.isEmpty(parsedIssue.getSubtitle()) && !StringUtils.isEmpty(title)) {
                parsedIssue.setSubtitle(title);
            }
            if (StringUtils.isEmpty(parsedIssue.getDescription()) && !StringUtils.isEmpty(descr)) {
                parsedIssue.setDescription(descr);
            }

            // From here on loadMetadata works on this parsed issue, not the one passed to
            // withIssue.
            this.issue = parsedIssue;
            //at this time the feed is downloaded, mark it as ready
            parsedIssue.markReady();
        }
    }

    /**
     * Parse the details of a issue into feed starts with tag item.
     *
     * @param parser
     * @param namespace
     * @return PPIssue
     * @throws XmlPullParserException
     * @throws IOException
     */
    private PPIssue parseIssue(XmlPullParser parser, String namespace)
            throws XmlPullParserException, IOException {
        // Walks events until the first closing item tag, collecting fields into locals and
        // building the issue only after the walk.
        int eventType = parser.getEventType();

        ArrayList<PPPart> parts = new ArrayList<PPPart>();
        String pubId = null;
        String issueId = null;
        String htmlArchive = null;
        String pdfUrl = null;
        int pdfLength = 0;

        String issueSubtitle = null;
        String issueDescription = null;
        String pageArchive = null;
        String pubDateString = null;
        String catalogId = null;
        String name = null;
        String mtdUrl = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {

            String nodeName = parser.getName();
            String segmentNamesapce = parser.getNamespace();
            // The event type is checked first, so the null name of a text event is never compared.
            if (eventType == XmlPullParser.END_TAG && nodeName.equalsIgnoreCase("item")) {
                break;
            }

            if (eventType == XmlPullParser.START_TAG) {

                // Elements in the pp namespace are matched by local name, ignoring case; elements
                // outside it are checked only for title, description and pubDate.
                if (segmentNamesapce != null && segmentNamesapce.equalsIgnoreCase(namespace)) {
                    if (nodeName.equalsIgnoreCase("pubid")) {
                        pubId = parser.nextText();
                    } else if (nodeName.equalsIgnoreCase("pubname")) {
                        // The pubname text is stored as the catalog id.
                        catalogId = parser.nextText();
                    } else if (nodeName.equalsIgnoreCase("issueid")) {
                        issueId = parser.nextText();
                    } else if (nodeName.equalsIgnoreCase("issuename")) {
                        name = parser.nextText();
                    } else if (nodeName.equalsIgnoreCase("html")) {
                        htmlArchive = parser.getAttributeValue(null, "url");
                    } else if (nodeName.equalsIgnoreCase("folio")) {
                        // Folio attributes are collected now; the choice between them waits until
                        // the whole item is read.
                        parseFolio(parser);
                    } else if (nodeName.equalsIgnoreCase("pdf")) {
                        pdfUrl = parser.getAttributeValue(null, "url");
                        // A pdf element without a length attribute makes parseInt throw
                        // NumberFormatException.
                        pdfLength = Integer.parseInt(parser.getAttributeValue(null, "length"));
                    } else if (nodeName.equalsIgnoreCase("metadata")) {
                        mtdUrl = parser.getAttributeValue(null, "url");
                    } else if (nodeName.equalsIgnoreCase("pages")) {
                        pageArchive = parser.getAttributeValue(null, "archive");
                    } else if (nodeName.equalsIgnoreCase("enclosure")) {
                        // Each enclosure becomes a part whose start page follows the previous
                        // part.
                        parseEnclosure(parser, parts);
                    }

                } else if (nodeName.equalsIgnoreCase("title")) {
                    issueSubtitle = parser.nextText();
                } else if (nodeName.equalsIgnoreCase("description")) {
                    issueDescription = parser.nextText();
                } else if (nodeName.equalsIgnoreCase("pubDate")) {
                    pubDateString = parser.nextText();
                }
            }

            eventType = parser.next();
        }

        // The folio choice decides the issue type: any non-empty URL yields a PPIssueFolio, and
        // the html, pdf and enclosure data are then not used.
        String folioUrl = pickFolioUrl(folios);

        PPIssue issue;
        if (!StringUtils.isEmpty(folioUrl)) {
            PPIssueFolio folioIssue = new PPIssueFolio(pubId, issueId, false);
            folioIssue.setFolioId(folioUrl);
            issue = folioIssue;
        } else {
            issue = new PPIssue(pubId, issueId);
            issue.setHtmlArchiveUrl(htmlArchive);
            issue.setDownloadPath(pdfUrl);
            // The cover part starts at page 0 with Integer.MAX_VALUE pages and the pdf length;
            // pdfUrl is null if the item had no pdf element.
            issue.setCoverPart(new PPPart(pdfUrl, 0, Integer.MAX_VALUE, pdfLength));
            for (int i = 0; i < parts.size(); ++i) {
                PPPart p = parts.get(i);
                issue.addPart(p);
            }

            //default issue part is cover
            issue.setCoverPart(new PPPart(pdfUrl, 0, Integer.MAX_VALUE, pdfLength));
        }

        if (!StringUtils.isEmpty(issueSubtitle)) {
            issue.setSubtitle(issueSubtitle);
        }
        if (!StringUtils.isEmpty(issueDescription)) {
            issue.setDescription(issueDescription);
        }
        // Only null is skipped here, so an empty archive attribute still becomes the edition.
        if (pageArchive != null) {
            issue.setEdition(pageArchive);
        }

        // Set even when null, so a missing pubname or issuename clears any earlier value.
        issue.setCatalogId(catalogId);
        issue.setName(name);

        issue.setMetadataUrl(mtdUrl);
        issue.setDateString(pubDateString);

        return issue;
    }

    private void parseEnclosure(XmlPullParser parser, ArrayList<PPPart> parts) {
        // Enclosures without a url are skipped and do not shift later parts' start pages.
        String partUrl = parser.getAttributeValue(null, "url");

        if (!StringUtils.isEmpty(partUrl)) {

            int pageOffset = 0;
            int size = parts.size();
            if (size > 0) {
                PPPart lastPart = parts.get(size - 1);
                // Start page is the previous part's start plus its page count: parts of 4, 6 and 3
                // pages start at 0, 4 and 10.
                pageOffset = lastPart.getStartPage() + lastPart.getPageCount();
            }

            // numberofpages and length are both required; a missing one throws while parsing.
            int numPages = Integer.valueOf(parser.getAttributeValue(null, "numberofpages"));
            int length = Integer.parseInt(parser.getAttributeValue(null, "length"));
            PPPart part = new PPPart(partUrl, pageOffset, numPages, length);
            parts.add(part);
        }
    }

    /**
     * Parse a folio element
     *
     * @param parser
     */
    private void parseFolio(XmlPullParser parser) {
        // Values are kept as strings; the dimensions are parsed as integers only in pickFolioUrl.
        String fid = parser.getAttributeValue(null, "url");
        String targetViewer = parser.getAttributeValue("20.0.0", "targetViewer");
        String narrowDimension = parser.getAttributeValue(null, "narrowDimension");
        String wideDimension = parser.getAttributeValue(null, "wideDimension");
        String description = parser.getAttributeValue(null, "description");
        String length = parser.getAttributeValue(null, "length");
        folios.add(new FolioEntry(fid, targetViewer, narrowDimension, wideDimension, description, length));
    }

    /**
     * Pick the right folio file according the device screen resolution
     *
     * @param folios
     * @return
     */
    private String pickFolioUrl(final List<FolioEntry> folios) {
        // Null is returned when the item had no folio entries, which leads parseIssue to build a
        // plain PPIssue.
        String folioUrl = null;
        if (deviceConfig == null) {
            deviceConfig = PPApplication.getInstance();
        }
        if (!folios.isEmpty()) {
            FolioEntry firstEntry = folios.get(0);
            // The fallback URL comes from the first entry in feed order, before filtering, so it
            // is still returned if every entry is removed below.
            folioUrl = firstEntry.getUrl().replace("folio.pp5", "Folio.xml");
            /* Filter folios by their target viewer version */
            Iterator<FolioEntry> iterator = folios.iterator();
            while (iterator.hasNext()) {
                String targetViewer = iterator.next().getTargetViewer();
                if (targetViewer != null) {
                    // Removes each entry for which compareVersions("29.0.0", targetViewer) is
                    // negative; entries without a targetViewer always stay.
                    if (RalsaviaUtilities.compareVersions("29.0.0", targetViewer) < 0) {
                        iterator.remove();
                    }
                }
            }
            if (folios.size() > 0) {
                // Sorted by FolioEntry's own ordering; the walk below starts from the first entry
                // and accepts it whatever its size.
                Collections.sort(folios);
                FolioEntry fe = folios.get(0);
                for (int i = 1; i < folios.size(); i++) {
                    FolioEntry feNext = folios.get(i);
                    // Stops at the first entry whose narrow side exceeds the screen width or whose
                    // wide side exceeds the screen height. With a 800x1280 screen and sorted sizes
                    // 600x1024, 768x1024, 1536x2048, the walk ends on 768x1024.
                    if (Integer.parseInt(feNext.getNarrowDimension()) > deviceConfig.getScreenWidth()
                            || Integer.parseInt(feNext.getWideDimension()) > deviceConfig.getScreenHeight()) {
                        break;
                    } else {
                        fe = feNext;
						/*
						 * now we compare the folio file with the next one to
						 * see if there is a difference
						 */
                        if (i + 1 < folios.size()) {
                            String targetViewerFeNext = folios.get(i + 1).getTargetViewer();
                            String targetViewerFe = fe.getTargetViewer();
                            // After accepting an entry, the walk also stops when that entry's
                            // targetViewer compares greater than or equal to the next entry's.
                            if (RalsaviaUtilities.compareVersions(targetViewerFe,
                                    targetViewerFeNext) >= 0) {
                                break;
                            }
                        }
                    }
                }
                // The chosen URL gets "folio.pp5" replaced by "Folio.xml", the same rewrite
                // applied to the fallback.
                folioUrl = fe.getUrl().replace("folio.pp5", "Folio.xml");
            }
        }
        return folioUrl;
    }

    /**
     * resolve metadata
     *
     * @param inputStream input stream
     * @throws Exception
     */
    public void loadMetadata(InputStream inputStream) throws XmlPullParserException, IOException {

        // parseFeed must have succeeded first, because pages and layers are added to the issue it
        // produced.
        if (!issue.isReady()) throw new IllegalStateException("You cannot load metadata information without feed");

        // Pages and layout each need a full pass over the same document, so the stream is copied.
        InputStream[] streams = RalsaviaUtilities.duplicateStream(inputStream);

        // Pages must exist before the layout pass, which looks them up by index to attach
        // hotspots.
        parsePages(streams[0]);
        parseLayout(streams[1]);
        // Marked complete only after both passes finish without throwing.
        issue.markComplete();
    }

    /**
     * Parse the layout of the issue pages.
     *
     * @param inputStream input stream
     * @throws Exception
     */
    private void parseLayout(InputStream inputStream) throws XmlPullParserException, IOException {
        InputStream inStream = inputStream;

        XmlPullParser parser = Xml.newPullParser();
        // Namespaces are off, so element names are compared exactly as written, ignoring case.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inStream, null);

        String nodeName = null;
        PPPage currentPage = null;
        PPPage nextPage = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                nodeName = parser.getName();
                // Each P element sets the page pair that the following A elements attach to, until
                // the next P.
                if (nodeName.equalsIgnoreCase("P")) {
                    int index = parsePageNumber(parser);
                    if (!issue.isFeatured()) {
                        // The next page is also kept so a hotspot crossing the right edge can
                        // continue onto it.
                        currentPage = issue.getPage(index);
                        nextPage = issue.getPage(index + 1);
                    } else {
                        List<Integer> indexes = issue.getPageIndexes();

                        // For a featured issue the feed index is looked up in pageIndexes: with
                        // [3, 7, 9] and I=7, position 1 gives getPage(2) and getPage(3).
                        if (indexes.contains(index)) {
                            Integer i = indexes.indexOf(index);
                            currentPage = issue.getPage(i + 1);
                            nextPage = issue.getPage(i + 2);
                        } else {
                            // Pages missing from pageIndexes clear both pages, so their hotspots
                            // add nothing in addHotspot.
                            currentPage = null;
                            nextPage = null;
                        }
                    }
                } else if (nodeName.equalsIgnoreCase("A")) {
                    parseHotspot(currentPage, nextPage, parser);
                } else if(nodeName.equalsIgnoreCase("Article")) {
                    parseArticle(parser);
                }
            }
            eventType = parser.next();
        }

        inputStream.close();
    }

    /**
     * Parse and initialize the page elements
     *
     * @param inputStream
     * @throws Exception
     */
    private void parsePages(InputStream inputStream) throws XmlPullParserException, IOException {

        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);

        String nodeName = null;
        PPPage currentPage = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                nodeName = parser.getName();
                if (nodeName.equalsIgnoreCase("P")) {
                    // parsePage returns the previous page when a P element has no usable bounds.
                    currentPage = parsePage(currentPage, parser);
                }
            }
            eventType = parser.next();
        }

        inputStream.close();
    }

    private int parsePageNumber(XmlPullParser parser) {
        return Integer.parseInt(parser.getAttributeValue(null, "I"));
    }

    /**
     * Parse a single page returning the PPPage
     *
     * @param currentPage
     * @param parser      Xml parser iterator
     * @return PPPage info
     */
    private PPPage parsePage(PPPage currentPage, XmlPullParser parser) {
        PPPage page = currentPage;
        int number = Integer.parseInt(parser.getAttributeValue(null, "I"));
        // Null when B is missing or malformed, in which case the element adds no page or section.
        Rect bounds = parseBounds(parser.getAttributeValue(null, "B"));

        if (bounds != null) {
            String sctitle = parser.getAttributeValue(null, "S");
            page = new PPPage(issue, number, bounds, sctitle);

            // A featured issue keeps only pages whose number is listed in pageIndexes.
            if (!issue.isFeatured()) {
                issue.addPage(page);
            } else if (issue.getPageIndexes().contains(page.getPageNumber())) {
                issue.addPage(page);
            }

            // A new section starts only when the page's S title is non-empty and differs from the
            // last section's title, so S values News, News, Sport give sections at the first News
            // page and at the Sport page; getLastSection must then return a section with a
            // non-null title.
            PPSection def = issue.getLastSection();
            String title = StringUtils.isEmpty(sctitle) ? null
                    : sctitle;
            if (!StringUtils.isEmpty(title)
                    && !def.getTitle().equals(title)) {
                def = new PPSection(number, sctitle);
                issue.addSection(def);
            }
        }
        return page;
    }

    /**
     * adds an hotspot
     *
     * @param currentPage the current page
     * @param page        the next page
     * @param bounds      hotspot bounds
     * @param url         hotspot url
     * @param altUrl
     * @param type        hotspot type
     * @param autoPlay    indicates if multimedia resources should be played
     *                    automatically
     * @param hidden      indicates if the hotspot is visible
     * @param zIndex      the hotspot z-index to support hotspot layers
     * @param alignment   the media alignment
     * @param metadataUrl the url to download additional metadata
     * @param caption     the media caption
     */
    private void addHotspot(PPPage currentPage, PPPage page, Rect bounds,
                            String url, String altUrl, String type, boolean autoPlay,
                            boolean hidden, int zIndex, Alignment alignment,
                            String metadataUrl, String caption) {

        // Without a current page the bounds are an empty Rect, which never intersects, so nothing
        // is added.
        Rect currentPageBounds = currentPage != null ? currentPage.getBounds() : new Rect();

        if (bounds != null) {

            // The rectangle is flipped vertically within the page height while keeping its own
            // height: page height 1000, top 100, height 50 gives top 850, bottom 900. The Rect
            // passed in is changed in place.
            int hh = bounds.height();

            // fix coordinates
            bounds.top = currentPageBounds.height() - bounds.top - hh;
            bounds.bottom = bounds.top + hh;

            // Hotspots outside the page or with zero area are dropped.
            if (Rect.intersects(bounds, currentPageBounds) && !bounds.isEmpty()) {

                if (currentPage != null) {

                    PPAnnotation annotation = new PPAnnotation(bounds, url,
                            metadataUrl, altUrl, type, caption, zIndex, autoPlay, hidden,
                            alignment);
                    currentPage.annotations.add(annotation);

                    //add the annotation to issue layer
                    if (StringUtils.isEqual(type, "layer") || StringUtils.isEqual(type, "live")) {
                        // Layer and live hotspots also go into the page's derived annotations.
                        currentPage.getDerivedAnnotations().add(annotation);
                    }

                    if (RalsaviaUtilities.isNitfUrl(url)) {
                        // Hotspots with an NITF URL are grouped into a layer keyed by that URL,
                        // recording the page they sit on.
                        IssueSet layer = issue.getOrCreateLayer(url);
                        int pageIndex = currentPage.getPageNumber();
                        layer.addIssue(annotation, pageIndex);
                        //set the first page of the layer
                        layer.setPage(pageIndex);
                    }
                }

                // A hotspot crossing the current page's right edge is also placed on the next
                // page: with page right 600 and hotspot right 700, the copy spans left 0 to right
                // 100 there.
                if (page != null && bounds.right > currentPageBounds.right) {
                    Rect adjusted = new Rect();
                    adjusted.top = bounds.top;
                    adjusted.right = bounds.right - currentPageBounds.right;
                    adjusted.bottom = bounds.bottom;

                    PPAnnotation annotation = new PPAnnotation(adjusted, url,
                            metadataUrl, altUrl, type, caption, zIndex, autoPlay, hidden,
                            alignment);
                    // Layer and live hotspots are never copied to the next page.
                    if (!StringUtils.isEqual(type, "layer") && !StringUtils.isEqual(type, "live")) {
                        page.annotations.add(annotation);
                        if (RalsaviaUtilities.isNitfUrl(url)) {
                            issue.getOrCreateLayer(url).addIssue(annotation, page.getPageNumber());
                        }
                    }
                }
            }
        }
    }

    private void parseHotspot(PPPage currentPage, PPPage page,
                              XmlPullParser parser) {
        String vstr = parser.getAttributeValue(null, "V");
        // Bounds come from V after its first comma, read as x,y,w,h: "p,10,20,30,40" gives
        // Rect(10, 20, 40, 60).
        Rect bounds = parseBounds(vstr.substring(vstr.indexOf(",") + 1));
        String url = parser.getAttributeValue(null, "U");
        String altUrl = parser.getAttributeValue(null, "T");
        String type = normalizeType(parser.getAttributeValue(null, "C"));
        String tempBool = parser.getAttributeValue(null, "D");
        // D and A default to false when absent, Z defaults to 1, and S defaults to an empty
        // caption.
        boolean autoPlay = tempBool != null && Boolean.parseBoolean(tempBool);
        tempBool = parser.getAttributeValue(null, "A");
        boolean hidden = tempBool != null && Boolean.parseBoolean(tempBool);
        tempBool = parser.getAttributeValue(null, "Z");
        int zIndex = tempBool != null ? Integer.parseInt(tempBool) : 1;
        Alignment alignment = Alignment.fromString(parser.getAttributeValue(null, "L"));

        String metadataUrl = parser.getAttributeValue(null, "OR");
        if (metadataUrl != null) {
            // Metadata URLs are registered on the issue, mapped to the hotspot's URL.
            issue.putMetadata(metadataUrl, url);
        }
        String caption = parser.getAttributeValue(null, "S");
        caption = caption != null ? caption : "";
        addHotspot(currentPage, page, bounds, url, altUrl, type, autoPlay,
                hidden, zIndex, alignment, metadataUrl, caption);
    }

    /**
     * Parse article to build layer
     * @param parser Xml parser
     * @throws Exception
     */
    private void parseArticle(XmlPullParser parser) throws XmlPullParserException, IOException {

        String url = parser.getAttributeValue(null, "U");
        // Articles sharing a U value fill the same layer, later ones overwriting earlier fields.
        IssueSet layer = issue.getOrCreateLayer(url);

        // advance to the CDATA section holding the article text
        int event = parser.nextToken();
        // The article markup is expected in a CDATA section following the Article start tag.
        while(event != XmlPullParser.CDSECT) {
            event = parser.nextToken();
        }

        String item = parser.getText();
        // Each extractor returns an empty string when its pattern does not match, so missing parts
        // leave empty fields rather than null.
        String title = extractHedline(item);
        String subtitle = extractHl1(item);
        String author = extractHl2(item);
        String body = extractBody(item);
        String category = extractByline(item);

        layer.setName(subtitle);
        layer.setCode(title);
        layer.setIdentifier(author);
        layer.setCoverUrl(body);
        layer.setDate(category);

        // Joins the parts with ". " and turns each "<br />" in the body into a sentence break for
        // a plain-text description.
        String description = String.format("%s. %s. %s. %s. %s", subtitle, author, title, body.replace("<br />", ". "), category);
        layer.setDescription(description);
    }

    private String extractHedline(String text) {
        // Matches the first hl2 directly after an opening hedline; without DOTALL, text spanning a
        // line break does not match.
        Pattern p = Pattern.compile("<hedline><hl2>(.+?)</hl2>");
        Matcher m = p.matcher(text);

        if(m.find()) {
            return m.group(1);
        }
        return "";
    }

    private String extractHl1(String text) {
        Pattern p = Pattern.compile("<hl1>(.+?)</hl1>");
        Matcher m = p.matcher(text);

        if(m.find()) {
            return m.group(1);
        }
        return "";
    }

    private String extractHl2(String text) {
        // Matches an hl2 only when it directly follows a closing hl1.
        Pattern p = Pattern.compile("</hl1><hl2>(.+?)</hl2>");
        Matcher m = p.matcher(text);

        if(m.find()) {
            return m.group(1);
        }
        return "";
    }

    private String extractByline(String text) {
        Pattern p = Pattern.compile("<byline>(.+?)</byline>");
        Matcher m = p.matcher(text);

        if(m.find()) {
            return m.group(1);
        }
        return "";
    }

    private String extractBody(String text) {
        // DOTALL lets the body span several lines; the dot in "body.content" matches any
        // character.
        Pattern p = Pattern.compile("<body.content>(.+?)</body.content>", Pattern.MULTILINE | Pattern.DOTALL);
        Matcher m = p.matcher(text);

        if(m.find()) {
            return m.group(1);
        }
        return "";
    }

    private String normalizeType(String type) {

        type = type == null ? "" : type;

        // "onlinevideo" is tested before "video" because it contains "video"; the first matching
        // keyword wins.
        if (type.contains("onlinevideo")) {
            type = "onlinevideo";
        } else if (type.contains("video")) {
            type = "video";
        } else if (type.contains("audio")) {
            type = "audio";
        } else if (type.contains("gallery")) {
            type = "gallery";
        } else if (type.contains("url")) {
            type = "url";
        } else if (type.contains("alt")) {
            type = "alt";
        } else if(type.contains("layer")) {
            type = "layer";
        }

        // Values with no known keyword, such as "live", are returned unchanged, and null becomes
        // an empty string.
        return type;
    }

    private static Rect parseBounds(String bstr) {
        // Expects x, y, width and height separated by commas.
        String[] arguments = StringUtils.split(bstr, ",");

        Rect bounds = null;
        try {
            int x = Integer.parseInt(arguments[0]);
            int y = Integer.parseInt(arguments[1]);
            int w = Integer.parseInt(arguments[2]);
            int h = Integer.parseInt(arguments[3]);
            // Width and height become right and bottom: "10,20,30,40" gives Rect(10, 20, 40, 60);
            // fewer than four parts or a non-number is logged and yields null.
            bounds = new Rect(x, y, w + x, h + y);
        } catch (Exception e) {
            Log.e("Ralsavia", "PPIssue.parseBounds - ", e);
        }

        return bounds;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the issue, the folios list and deviceConfig with the
        // original.
        return super.clone();
    }

}
