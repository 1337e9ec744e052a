/*
 * Holds one issue's descriptive fields, URLs and identifiers, together with its pages, parts,
 * sections and annotation layers, and moves them between Android components through a Parcel.
 * Instances are built from scratch, copied from another issue, converted from an IssueModel, or
 * filled in afterwards by applyVariant, applyVariantWithCover and copyFromArchive, which overwrite
 * selected fields in place. Pages are addressed 1-based through getPage. Annotation lookups walk
 * every layer in insertion order, then merge and sort the hits for a page. writeToParcel and the
 * Parcel constructor share one field order, so a change to either must be mirrored in the other.
 */
package com.ralsavia.reader.model.issue;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.IssueSet;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.util.CoverUrlSource;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PPIssue implements Parcelable {

    /**
     * Together with galleryId, forms the identity used by equals, toString, buildIssueKey and the
     * fallback gallery URI.
     */
    private String publicationId;
    private String galleryId;
    private String catalogId = null;
    private String name = null; // Friendly name
    private String subtitle = null; // Subtitle
    private String description = null; // Description
    private String coverUrl = null;
    private String htmlArchiveUrl = null;
    private String archiveUrl = null;
    private String metadataUrl = null; // Metadata URL
    private String thumbnailUrl = null;
    private String previewUrl = null; // Preview url
    private String shareUrl = null; // Share url
    private String downloadPath = null;
    private String galleryUrl = null;
    private String category = null;
    /**
     * Free-form key/value pairs filled by putMetadata; every constructor creates it empty, and it
     * is neither copied by the copy constructor nor written to the parcel.
     */
    private final Map<String, String> metadata;
    private boolean featured = false; // Featured flag
    /**
     * Replaced wholesale by applyVariant, copyFromArchive, setPageIndexes and the full
     * constructor, which keep the caller's list rather than copying it; the Parcel constructor
     * reads into this initial list.
     */
    private List<Integer> pageIndexes = new ArrayList<Integer>();
    private int orderIndex;
    private PPPart coverPart;
    private String edition;
    private boolean bookmarkable;
    private long lastModified;

    /**
     * Kept free of null and duplicate entries by addPart; findPartByPage searches it in list
     * order.
     */
    private final ArrayList<PPPart> parts = new ArrayList<PPPart>();
    /**
     * Stored in page order; page number n lives at index n - 1, which getPage relies on.
     */
    private final ArrayList<PPPage> pages = new ArrayList<PPPage>();
    private final List<PPSection> sections = new ArrayList<PPSection>();

    private String dateString = null;

    /**
     * Changed only by markReady and markComplete or by the copy, full and Parcel constructors;
     * isFullyReady needs both this and complete.
     */
    private boolean ready = false;
    private boolean complete = false;

    /**
     * The insertion order of this LinkedHashMap decides the order in which layers are scanned, and
     * so the order of annotations with equal left edges in getAnnotationsForPage.
     */
    private final Map<String, IssueSet> annotationLayers = new LinkedHashMap<String, IssueSet>();

    private String assetsUrl;
    private String assetsJson;

    /**
     * Set to -1 when the issue is built from an IssueModel that has no variant id.
     */
    private int variantId;

    private String issueTitle;
    private int issueNumber;
    private String locale;

    private String sourceUri;
    private int sourceVersion;
    private IssueStatus saleStatus;
    private int[] pageOrder;

    /**
     * Copies scalar fields and references from another issue; pageIndexes gets a fresh list and
     * pageOrder a cloned array, while coverPart is shared with the source. Parts, pages, sections,
     * metadata and annotation layers start empty.
     */
    public PPIssue(PPIssue issue) {
        metadata = new HashMap<String, String>();

        lastModified = issue.getLastModified();
        publicationId = issue.getPublicationId();
        galleryId = issue.getGalleryId();
        catalogId = issue.getCatalogId();
        name = issue.getName();
        subtitle = issue.getSubtitle();
        description = issue.getDescription();
        coverUrl = issue.getCoverUrl();

        htmlArchiveUrl = issue.getHtmlArchiveUrl();
        archiveUrl = issue.getArchiveUrl();
        metadataUrl = issue.getMetadataUrl();
        thumbnailUrl = issue.getThumbnailUrl();
        previewUrl = issue.getPreviewUrl();
        shareUrl = issue.getShareUrl();
        downloadPath = issue.getDownloadPath();
        // Reads through getGalleryUri, so a source with no gallery URL stores the built fallback
        // URI string here rather than null.
        galleryUrl = issue.getGalleryUri().toString();

        // getCategory substitutes "unknown" for a null or empty category, so that text is what
        // gets copied in that case.
        category = issue.getCategory();

        assetsUrl = issue.getAssetsUrl();
        variantId = issue.getVariantId();
        assetsJson = issue.getAssetsJson();
        dateString = issue.getDateString();

        featured = issue.isFeatured();
        pageIndexes = new ArrayList<Integer>(issue.getPageIndexes());
        orderIndex = issue.getOrderIndex();
        ready = issue.isReady();
        complete = issue.isComplete();
        coverPart = issue.getCoverPart();
        edition = issue.getEdition();
        locale = issue.getLocale();
        bookmarkable = issue.isBookmarkable();
        sourceVersion = issue.getSourceVersion();
        issueTitle = issue.getIssueTitle();
        issueNumber = issue.getIssueNumber();
        saleStatus = issue.getSaleStatus();
        pageOrder = issue.getPageOrder();
        // Cloning keeps later writes to either issue's array from affecting the other.
        pageOrder = pageOrder != null ? pageOrder.clone() : null;
        sourceUri = issue.getSourceUri();
    }

    /**
     * Sets only the two identifying ids; every other field keeps its declared default.
     */
    public PPIssue(String publicationId, String galleryId) {
        metadata = new HashMap<String, String>();
        this.publicationId = publicationId;
        this.galleryId = galleryId;
    }

    /**
     * Stores every argument as given; pageIndexes and pageOrder keep the caller's references, and
     * the part, page, section and layer collections start empty.
     */
    public PPIssue(
            long lastModified,
            String publicationId,
            String galleryId,
            String catalogId,
            String name,
            String subtitle,
            String description,
            String coverUrl,
            String htmlArchiveUrl,
            String archiveUrl,
            String metadataUrl,
            String thumbnailUrl,
            String previewUrl,
            String shareUrl,
            String downloadPath,
            String galleryUrl,
            String category,
            String assetsUrl,
            int variantId,
            String assetsJson,
            String dateString,
            boolean featured,
            List<Integer> pageIndexes,
            int orderIndex,
            boolean ready,
            boolean complete,
            PPPart coverPart,
            String edition,
            String locale,
            boolean bookmarkable,
            int sourceVersion,
            String issueTitle,
            int issueNumber,
            IssueStatus saleStatus,
            int[] pageOrder,
            String sourceUri) {
        metadata = new HashMap<String, String>();

        this.lastModified = lastModified;
        this.publicationId = publicationId;
        this.galleryId = galleryId;
        this.catalogId = catalogId;
        this.name = name;
        this.subtitle = subtitle;
        this.description = description;
        this.coverUrl = coverUrl;

        this.htmlArchiveUrl = htmlArchiveUrl;
        this.archiveUrl = archiveUrl;
        this.metadataUrl = metadataUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.previewUrl = previewUrl;
        this.shareUrl = shareUrl;
        this.downloadPath = downloadPath;
        this.galleryUrl = galleryUrl;

        this.category = category;

        this.assetsUrl = assetsUrl;
        this.variantId = variantId;
        this.assetsJson = assetsJson;
        this.dateString = dateString;

        this.featured = featured;
        this.pageIndexes = pageIndexes;
        this.orderIndex = orderIndex;
        this.ready = ready;
        this.complete = complete;
        this.coverPart = coverPart;
        this.edition = edition;
        this.locale = locale;
        this.bookmarkable = bookmarkable;
        this.sourceVersion = sourceVersion;
        this.issueTitle = issueTitle;
        this.issueNumber = issueNumber;
        this.saleStatus = saleStatus;
        this.pageOrder = pageOrder;
        this.sourceUri = sourceUri;

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch shifts every later
     * value. Parts, metadata and annotation layers are not in the stream and stay empty.
     */
    private PPIssue(Parcel parcel) {
        metadata = new HashMap<String, String>();

        publicationId = parcel.readString();
        galleryId = parcel.readString();
        issueNumber = parcel.readInt();
        catalogId = parcel.readString();
        name = parcel.readString();
        subtitle = parcel.readString();
        description = parcel.readString();
        coverUrl = parcel.readString();

        htmlArchiveUrl = parcel.readString();
        archiveUrl = parcel.readString();
        metadataUrl = parcel.readString();
        previewUrl = parcel.readString();
        shareUrl = parcel.readString();
        downloadPath = parcel.readString();
        galleryUrl = parcel.readString();

        category = parcel.readString();
        sourceVersion = parcel.readInt();
        locale = parcel.readString();
        orderIndex = parcel.readInt();
        edition = parcel.readString();
        lastModified = parcel.readLong();
        thumbnailUrl = parcel.readString();

        assetsUrl = parcel.readString();
        variantId = parcel.readInt();
        assetsJson = parcel.readString();
        dateString = parcel.readString();
        issueTitle = parcel.readString();
        sourceUri = parcel.readString();

        // Booleans travel as single bytes, where any non-zero value reads as true.
        featured = parcel.readByte() != 0;
        bookmarkable = parcel.readByte() != 0;
        ready = parcel.readByte() != 0;
        complete = parcel.readByte() != 0;
        // Category appears twice in the stream, so it is read a second time here to stay aligned;
        // the second value replaces the first.
        category = parcel.readString();

        // Fills the list created by the field initializer, which runs before this constructor
        // body.
        parcel.readList(pageIndexes, Integer.class.getClassLoader());

        pageOrder = parcel.createIntArray();

        parcel.readTypedList(pages, PPPage.CREATOR);
        if (pages != null && pages.size() > 0) {
            // Each unparcelled page is pointed back at this issue, because that link is not
            // carried in the stream.
            for (PPPage page : pages) {
                page.setIssue(this);
            }
        }

        parcel.readTypedList(sections, PPSection.CREATOR);

        coverPart = parcel.readParcelable(PPPart.class.getClassLoader());
        saleStatus = (IssueStatus) parcel.readSerializable();

    }

    /**
     * Creates a PPIssue from an IssueModel.
     *
     * @param issueModel
     *            the IssueModel containing the PPIssue data
     */
    public PPIssue(IssueModel issueModel) {
        metadata = new HashMap<String, String>();

        this.publicationId = issueModel.getPublication();
        this.galleryId = issueModel.getId();
        this.catalogId = issueModel.getFolder();
        this.name = issueModel.getSubtitle();
        this.description = issueModel.getTitle();
        this.coverUrl = issueModel.getLayout();
        this.galleryUrl = issueModel.getGalleryUrl();

        this.category = issueModel.getSummary();

        String vId = issueModel.getVariantId();
        // A null or empty variant id maps to -1; a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        this.variantId = StringUtils.isEmpty(vId) ? -1 : Integer.valueOf(vId);

        Date date = issueModel.getPublishDate();
        // Stored in Date.toString's format; null when the model has no publish date.
        dateString = date != null ? date.toString() : null;

        featured = issueModel.isOffline();

        sourceVersion = issueModel.getNumber();
        issueTitle = issueModel.getLabel();

        saleStatus = issueModel.getState();

        pageOrder = issueModel.getPageNumbers();

        Uri coverUri = issueModel.getCoverUri();
        // Set to an empty string rather than null when the model has no cover URI.
        sourceUri = coverUri != null ? coverUri.toString() : "";
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    /**
     * Overwrites identifiers and URLs from the variant, with variantId and issueNumber both taking
     * its unique id; a null variant leaves the issue untouched. The gallery URL changes only if
     * the variant carries a usable table of contents.
     */
    public void applyVariant(IssueVariant iv) {
        if (iv != null) {
            variantId = iv.getIssueUniqueId();
            issueNumber = iv.getIssueUniqueId();
            metadataUrl = iv.getMetadataUrl();
            thumbnailUrl = iv.getMetadataModifiedOn();
            pageIndexes = iv.getPreviewPages();
            previewUrl = iv.getUploadFilename();
            coverUrl = iv.getType();
            loadVariantGalleryUrl(iv);
        }
    }

    /**
     * Does nothing unless both arguments are non-null. The variant's id is passed as the index,
     * while the cover source also receives the variantId already held here, so the result depends
     * on whether applyVariant has already updated that field.
     */
    public void applyVariantWithCover(final CoverUrlSource coverUrlSource, IssueVariant iv) {
        if (coverUrlSource != null && iv != null) {
            resolveSourceUri(coverUrlSource, iv.getVariantId());
        }
    }

    private void loadVariantGalleryUrl(IssueVariant iv) {
        // A missing value, or one whose text is "null" (as a JSON null prints), counts as empty.
        // Otherwise the value is cast to JSONObject and its galleryUrl is read; a failed cast or a
        // missing key is swallowed, and galleryUrl keeps its previous value.
        Object galleryJson = iv.getValue("tableOfContents");
        boolean empty = galleryJson == null || StringUtils.isEqual("null", galleryJson.toString());

        if (!empty) {
            try {
                galleryUrl = ((JSONObject) galleryJson).getString("galleryUrl");
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Asks the cover source for a "small" cover URL built from the current variantId, the index,
     * the publication id and the gallery id; a null source leaves sourceUri unchanged.
     */
    private void resolveSourceUri(final CoverUrlSource coverUrlSource, int index) {
        if (coverUrlSource != null) {
            sourceUri = coverUrlSource.getCoverUrl(String.valueOf(variantId), index, publicationId, galleryId, "small");
        }
    }

    /**
     * Copies information coming from an archived issue.
     */
    public void copyFromArchive(PPArchivedIssue issue) {
        this.publicationId = issue.getPublicationId();
        this.galleryId = issue.getIssueId();

        // metadataUrl is kept when the archive has none (null or empty), and coverUrl is kept only
        // when the archive value is null; every other field in this method is overwritten
        // unconditionally, even with null.
        String metadata = issue.getMetadataUrl();
        if (!StringUtils.isEmpty(metadata)) {
            metadataUrl = metadata;
        }

        String coverUrl = issue.getType();
        if (coverUrl != null) {
            this.coverUrl = coverUrl;
        }

        catalogId = issue.getPublicationName();
        name = issue.getIssueName();

        edition = issue.getThumbnailsUrl();
        assetsUrl = issue.getThumbnailsUrl();

        galleryUrl = issue.getTableOfContentsUrl();

        dateString = issue.getPublishedOn();
        pageIndexes = issue.getPreviewPageIds();
        
        sourceVersion = issue.getProductId();
        issueTitle = issue.getStoreProductId();
        issueNumber = issue.getUniqueId();

        thumbnailUrl = issue.getMetadataModifiedOn();

        // Preview archives are marked FORSALE; all others are marked ARCHIVED.
        saleStatus = issue.isPreview() ? IssueStatus.FORSALE : IssueStatus.ARCHIVED;

        pageOrder = issue.getUnlockingTags();
    }

    public ArrayList<PPPart> getParts() {
        return parts;
    }

    public PPPart getPartAt(int index) {
        return parts.get(index);
    }

    /**
     * Returns the first part, in list order, whose startPage + pageCount is at least index, or
     * else the cover part, which may be null. For example, with parts starting at 1 and 6 of 5
     * pages each, index 7 gives 1 + 5 = 6 < 7 for the first and 6 + 5 = 11 >= 7 for the second, so
     * the second part is returned.
     */
    public PPPart findPartByPage(int index) {
        for (PPPart p : parts) {
            if (p.getStartPage() + p.getPageCount() >= index) {
                return p;
            }
        }
        return coverPart;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    /**
     * True only after both markReady and markComplete have run, or when both flags arrived through
     * a constructor.
     */
    public boolean isFullyReady() {
        return ready && complete;
    }

    public boolean isComplete() {
        return complete;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setPageOrder(int[] pageOrder) {
        this.pageOrder = pageOrder;
    }

    public int[] getPageOrder() {
        return pageOrder;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public PPPart getCoverPart() {
        return coverPart;
    }

    /**
     * Only a null URL counts as absent; an empty string still reports true.
     */
    public boolean hasHtmlArchive() {
        return htmlArchiveUrl != null;
    }

    public String getHtmlArchiveUrl() {
        return htmlArchiveUrl;
    }

    public String getArchiveUrl() {
        return archiveUrl;
    }

    /**
     * Returns a new list, so callers cannot change the map through it; its order follows HashMap
     * iteration and is not defined.
     */
    public List<String> getMetadataValues() {
        return new ArrayList<String>(metadata.values());
    }

    public String getMetadata(final String key) {
        return metadata.get(key);
    }

    public int getIssueNumber() {
        return issueNumber;
    }

    public void setIssueNumber(int issueNumber) {
        this.issueNumber = issueNumber;
    }

    public void setDownloadPath(final String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public boolean hasDownloadPath() {
        return this.downloadPath != null;
    }

    public String getEdition() {
        return edition;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public List<PPSection> getSections() {
        return sections;
    }

    /**
     * True as soon as any layer reports an annotation on the given page; an empty map returns
     * false without iterating.
     */
    public boolean hasAnnotations(int pageIndex) {
        if (!annotationLayers.isEmpty()) {
            for (Map.Entry<String, IssueSet> entry : annotationLayers.entrySet()) {
                if (entry.getValue().hasIssues(pageIndex)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delegates to the configuration singleton's feed URL for this publication and gallery, so the
     * key equals that URL.
     */
    public String buildIssueKey() {
        return PPConfiguration.getInstance().getFeedsUrl(publicationId, galleryId, false);
    }

    /**
     * Uses page 1's bounds as height divided by width; for example, 600 wide by 840 high gives
     * 1.4. With no pages it returns the same 1.4 default.
     */
    public float getAspectRatio() {
        PPPage page = getPage(1);
        if (page != null) {
            Rect bounds = page.getBounds();
            return (float) bounds.height() / (float) bounds.width();
        }
        return 1.4f;
    }

    /**
     * Page numbers are 1-based; 0, negatives and numbers past the last page return null instead of
     * throwing.
     */
    public PPPage getPage(int pageNumber) {
        if (pageNumber < 1 || pageNumber > pages.size()) {
            return null;
        }
        return pages.get(pageNumber - 1);
    }

    public int getPageCount() {
        return pages.size();
    }

    public String toString() {
        return "PPIssue - " + publicationId + "/" + galleryId;
    }

    public ArrayList<String> getAnnotationKeys() {
        // re-adding a known key moves it to the end of the insertion order
        Set<String> noDupes = new LinkedHashSet<String>();
        // Pages are walked from 1 to n in order, so a URL's final position reflects the last page
        // it appears on; for example, A and B on page 1 and A again on page 2 give [B, A].
        for (int pageNum = 1, issuePageCount = pages.size(); pageNum <= issuePageCount; pageNum++) {
            List<PPAnnotation> pageAnnots = getAnnotationsForPage(pageNum);
            for (PPAnnotation annot : pageAnnots) {
                if (noDupes.contains(annot.getUrl())) {
                    noDupes.remove(annot.getUrl());
                }
                noDupes.add(annot.getUrl());
            }
        }
        return new ArrayList<String>(noDupes);
    }

    /**
     * Collects the page's annotations from every layer in layer insertion order, skipping layers
     * that return null for that page, then orders them by left edge.
     */
    public ArrayList<PPAnnotation> getAnnotationsForPage(int pageNumber) {
        ArrayList<PPAnnotation> pageAnnotationsList = new ArrayList<PPAnnotation>();

        for (Map.Entry<String, IssueSet> e : annotationLayers.entrySet()) {
            List<PPAnnotation> listForLevel = e.getValue().getIssuesAt(pageNumber);
            if (listForLevel != null) {
                pageAnnotationsList.addAll(listForLevel);
            }
        }

        // sort the annotations by their left bound (annotations order from
        // left to right)
        Collections.sort(pageAnnotationsList, new Comparator<PPAnnotation>() {
            public int compare(PPAnnotation arg0, PPAnnotation arg1) {
                // Negative when arg0 starts further left; Collections.sort is stable, so
                // annotations with equal left edges keep their layer order.
                return arg0.getBounds().left - arg1.getBounds().left;
            }
        });

        return pageAnnotationsList;
    }

    /**
     * Checks whether an IssueSet is already present, otherwise creates it and adds it to map
     */
    public IssueSet getOrCreateLayer(String layerKey) {
        // A newly created layer is appended at the end of the map, so it is scanned after all
        // existing layers.
        IssueSet layer = annotationLayers.get(layerKey);

        if (layer == null) {
            layer = new IssueSet();
            annotationLayers.put(layerKey, layer);
        }

        return layer;
    }

    public void setArchiveUrl(String archiveUrl) {
        this.archiveUrl = archiveUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void markReady() {
        ready = true;
    }

    public void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHtmlArchiveUrl(String htmlArchiveUrl) {
        this.htmlArchiveUrl = htmlArchiveUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setMetadataUrl(String metadataUrl) {
        // Null is ignored, so this setter cannot clear an existing URL.
        if (metadataUrl != null) {
            this.metadataUrl = metadataUrl;
        }
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAssetsUrl(String assetsUrl) {
        this.assetsUrl = assetsUrl;
    }

    public void setCoverPart(PPPart coverPart) {
        this.coverPart = coverPart;
    }

    public List<Integer> getPageIndexes() {
        return pageIndexes;
    }

    public void setPageIndexes(List<Integer> pageIndexes) {
        this.pageIndexes = pageIndexes;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void addPart(PPPart part) {
        // Duplicates are detected through PPPart.equals via contains; null is ignored.
        boolean alreadyExists = parts.contains(part);
        if (!alreadyExists && part != null) {
            parts.add(part);
        }
    }

    public void addPage(PPPage page) {
        pages.add(page);
    }

    public PPSection getLastSection() {
        // With no sections, returns a fresh PPSection(0, "") that is not added to the list, so
        // changes made to it are not kept.
        if (sections.isEmpty()) {
            return new PPSection(0, "");
        }
        return sections.get(sections.size() - 1);
    }

    public void addSection(PPSection ppSection) {
        this.sections.add(ppSection);
    }

    public void putMetadata(String value, String key) {
        // Takes the value first and the key second; an existing key is overwritten.
        metadata.put(key, value);
    }

    public void markComplete() {
        complete = true;
    }

    public boolean isReady() {
        return ready;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public boolean hasGalleryUrl() {
        // Unlike getGalleryUri, which only checks for null, this treats an empty string as missing
        // too.
        return !StringUtils.isEmpty(galleryUrl);
    }

    public Uri getGalleryUri() {
        // Without a gallery URL, builds a query from the raw ids; for example, ids p1 and g2 give
        // a query of publicationId=p1&galleryId=g2, with the values appended as they are.
        if (galleryUrl != null) {
            return Uri.parse(galleryUrl);
        }

        // fallback when no gallery URL is set
        String baseUrl = "http://www.gallery.example/site/pubsgallery-post.php?";
        StringBuilder params = new StringBuilder(100);
        params.append("publicationId=").append(publicationId).append("&galleryId=").append(galleryId);
        return Uri.parse(baseUrl + params.toString());
    }

    public void setSourceVersion(int version) {
        this.sourceVersion = version;
    }

    public int getSourceVersion() {
        return sourceVersion;
    }

    public String getLocale() {
        return locale;
    }

    public boolean isBookmarkable() {
        return bookmarkable;
    }

    public void setGalleryUrlValue(String galleryUrl) {
        this.galleryUrl = galleryUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getMetadataUrlKey() {
        // Hashes the metadata URL with MD5, giving a fixed-length key for each URL.
        return RalsaviaUtilities.md5Hash(getMetadataUrl());
    }

    /**
     * @return the issue's category or "unknown", if undefined
     */
    public String getCategory() {
        return !StringUtils.isEmpty(category) ? category : "unknown";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publicationId);
        dest.writeString(galleryId);
        dest.writeInt(issueNumber);
        dest.writeString(catalogId);
        dest.writeString(name);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(coverUrl);

        dest.writeString(htmlArchiveUrl);
        dest.writeString(archiveUrl);
        dest.writeString(metadataUrl);
        dest.writeString(previewUrl);
        dest.writeString(shareUrl);
        dest.writeString(downloadPath);
        dest.writeString(galleryUrl);

        dest.writeString(category);
        dest.writeInt(sourceVersion);
        dest.writeString(locale);
        dest.writeInt(orderIndex);
        dest.writeString(edition);
        dest.writeLong(lastModified);
        dest.writeString(thumbnailUrl);

        dest.writeString(assetsUrl);
        dest.writeInt(variantId);
        dest.writeString(assetsJson);
        dest.writeString(dateString);
        dest.writeString(issueTitle);
        dest.writeString(sourceUri);

        dest.writeByte((byte) (featured ? 1 : 0));
        dest.writeByte((byte) (bookmarkable ? 1 : 0));
        dest.writeByte((byte) (ready ? 1 : 0));
        dest.writeByte((byte) (complete ? 1 : 0));
        // A second copy of category, matching the second read in the Parcel constructor.
        dest.writeString(category);

        dest.writeList(pageIndexes);
        dest.writeIntArray(pageOrder);
        dest.writeTypedList(pages);
        dest.writeTypedList(sections);
        dest.writeParcelable(coverPart, flags);
        dest.writeSerializable(saleStatus);
    }

    /**
     * Used by Android to rebuild issues from a Parcel; createFromParcel routes through readIssue
     * to the private Parcel constructor, and newArray routes through readIssueArray.
     */
    public static final Parcelable.Creator<PPIssue> CREATOR = new Parcelable.Creator<PPIssue>() {

        public PPIssue[] readIssueArray(int setSize) {
            return new PPIssue[setSize];
        }

        public PPIssue readIssue(Parcel parcel) {
            return new PPIssue(parcel);
        }

        @Override
        public PPIssue createFromParcel(Parcel parcel) {
            return readIssue(parcel);
        }

        @Override
        public PPIssue[] newArray(int setSize) {
            return readIssueArray(setSize);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAssetsUrl() {
        return assetsUrl;
    }

    public int getVariantId() {
        return variantId;
    }

    /**
     * Store the JSON string representing the list of assets
     */
    public void setAssetsJson(String assetsJson) {
        // Logs the incoming value at debug level before storing it.
        Logger.debug(this + " setAssetsJson(): " + assetsJson);
        this.assetsJson = assetsJson;
    }

    /**
     * Retrieve the JSON string representing the list of assets
     */
    public String getAssetsJson() {
        Logger.debug(this + " setAssetsJson(): " + assetsJson);
        return assetsJson;
    }

    public boolean hasAssets() {
        // True when an assets JSON string has been stored or at least one part has been added.
        return assetsJson != null || (parts != null && parts.size() > 0);
    }

    public boolean isLocked() {
        // Returns false in every case for this class.
        return false;
    }

    public void setSaleStatus(IssueStatus status) {
        saleStatus = status;
    }

    public IssueStatus getSaleStatus() {
        return saleStatus;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PPIssue)) {
            return false;
        }
        PPIssue otherIssue = (PPIssue) other;
        return otherIssue.getPublicationId().equals(this.publicationId) && otherIssue.getGalleryId().equals(this.galleryId);
    }
}
