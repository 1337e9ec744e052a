/*
 * Holds the record of one downloaded issue and converts it between three forms: a PPIssue from the
 * catalogue, a database row read through a Cursor or written with toContentValues, and an Android
 * Parcel. The Cursor constructor accepts tables with fewer columns by comparing the column count
 * with a threshold for each field and substituting defaults. When the stored aspect ratio is zero,
 * it may fetch the issue's feed XML to recover the ratio. List-like fields are kept as text
 * (preview pages and assets as JSON arrays, unlocking tags as comma-separated numbers) and are
 * decoded by accessors on demand.
 */
package com.ralsavia.reader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import com.ralsavia.paperlitcore.domain.IssueAsset;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A simple POJO representing a downloaded issue.
 */
public class PPArchivedIssue implements Parcelable {

    /**
     * The publication and issue ids are the identity used by equals and hashCode, and the Cursor
     * constructor must assign both before it can build a feed URL from them.
     */
    private final String publicationId;
    private final String issueId;
    private final String issueName;
    private final String publicationName;
    /**
     * Page width divided by height; 1.4 when the row has no usable value, and 1.0 when the feed
     * XML fails to parse.
     */
    private final float aspectRatio;
    private final String downloadDate;
    private final String readDate;
    private final String issueType;
    private final String metadataUrl;
    private final String publishedOn;
    private boolean issuePreview;
    private String metadataModifiedOn;
    private String thumbnailsUrl;
    private String tableOfContentsUrl;
    /**
     * JSON array text of page indexes, for example "[2,5]", decoded back into integers by
     * getPreviewPageIds.
     */
    private String previewPages;
    /**
     * Set to -1, as is uniqueId, when read from a row whose table lacks the column.
     */
    private int productId;
    private String storeProductId;
    private int uniqueId;
    /**
     * JSON array whose elements are themselves strings, each one handed to IssueAsset.parse by
     * getAssets.
     */
    private String assetsJson;
    /**
     * Held as ints in memory but written to the database as comma-separated text and parsed back
     * from it, so the two conversions must stay in step.
     */
    private int[] unlockingTags;
    private String coverUrl;

    public PPArchivedIssue(String publicationId, String issueId, String issueName, String publicationName,
                           float aspectRatio, String downloadDate, String publishedOn,
                           String metadataModifiedOn, String thumbnailsUrl, String tableOfContentsUrl,
                           String previewPages, int productId, String storeProductId, int uniqueId,
                           String assetsJson, int[] unlockingTags, String issueType, String metadataUrl,
                           boolean issuePreview, String coverUrl, String readDate) {

        this.publicationId = publicationId;
        this.issueId = issueId;
        this.issueName = issueName;
        this.publicationName = publicationName;
        this.aspectRatio = aspectRatio;
        this.downloadDate = downloadDate;
        this.readDate = readDate;

        this.issueType = issueType;
        this.metadataUrl = metadataUrl;
        this.publishedOn = publishedOn;

        this.metadataModifiedOn = metadataModifiedOn;
        this.issuePreview = issuePreview;
        this.thumbnailsUrl = thumbnailsUrl;
        this.tableOfContentsUrl = tableOfContentsUrl;
        this.previewPages = previewPages;
        this.productId = productId;
        this.storeProductId = storeProductId;
        this.uniqueId = uniqueId;
        this.assetsJson = assetsJson;
        this.unlockingTags = unlockingTags;
        this.coverUrl = coverUrl;
    }

    /**
     * readDate is given the same value as downloadDate, so a record built from a catalogue issue
     * starts with both dates equal.
     */
    public PPArchivedIssue(PPIssue pPIssue, String downloadDate) {
        this(pPIssue.getPublicationId(), pPIssue.getGalleryId(), pPIssue.getName(), pPIssue.getCatalogId(),
                pPIssue.getAspectRatio(), downloadDate, pPIssue.getDateString(), pPIssue.getThumbnailUrl(),
                pPIssue.getAssetsUrl(), pPIssue.getGalleryUri().toString(),
                encodePreviewPages(pPIssue), pPIssue.getSourceVersion(), pPIssue.getIssueTitle(),
                pPIssue.getVariantId(), pPIssue.getAssetsJson(), pPIssue.getPageOrder(),
                resolveType(pPIssue), pPIssue.getMetadataUrl(), pPIssue.isFeatured(), pPIssue.getCoverUrl(),
                downloadDate);
    }

    /**
     * Keeps the value taken from the issue unless it is empty; otherwise the checks run in order
     * and the first match wins: locked gives "folio", an HTML archive gives "html", a download
     * path gives "hpub", and anything else gives "pdf".
     */
    private static String resolveType(PPIssue issue) {
        String type = issue.getCoverUrl();
        if (StringUtils.isEmpty(type)) {
            if (issue.isLocked()) {
                type = "folio";
            } else if (issue.hasHtmlArchive()) {
                type = "html";
            } else if (issue.hasDownloadPath()) {
                type = "hpub";
            } else {
                type = "pdf";
            }
        }
        return type;
    }

    /**
     * Serialises the issue's page indexes into the text form stored in previewPages; indexes 2 and
     * 5 give "[2,5]", and an empty list gives "[]".
     */
    private static String encodePreviewPages(PPIssue pPIssue) {

        JSONArray jArray = new JSONArray();

        List<Integer> indexes = pPIssue.getPageIndexes();
        if (!indexes.isEmpty()) {
            for (Integer index: indexes) {
                jArray.put(index);
            }
        }
        return jArray.toString();
    }

    /**
     * Each optional field is read only when the cursor has more columns than that field's
     * threshold; otherwise a default fills it. Columns are still looked up by name, so the
     * threshold decides only whether the column is assumed to exist.
     */
    public PPArchivedIssue(Cursor cursor, String downloadDate) throws IOException {
        int columnCount = cursor.getColumnCount();

        publicationName = readString(cursor, "publicationName");
        issueName = readString(cursor, "issueName");
        issueId = readString(cursor, "issueId");
        // Must be assigned before readAspectRatio runs, because the feed fallback substitutes
        // publicationId and issueId into the URL.
        publicationId = readString(cursor, "publicationId");
        aspectRatio = readAspectRatio(columnCount, cursor);
        this.downloadDate = readStringOrDefault(cursor, columnCount, "issueDownloadDate", downloadDate, 4);
        issueType = readStringOrDefault(cursor, columnCount, "issueType", "pdf", 5);
        metadataUrl = readStringOrDefault(cursor, columnCount, "metadataUrl", "", 6);
        publishedOn = readStringOrDefault(cursor, columnCount, "publishedOn", "", 7);
        // Stored as an integer where any non-zero value means true; with eight or fewer columns
        // the flag is false.
        issuePreview = columnCount > 8 && cursor.getInt(cursor.getColumnIndex("issuePreview")) != 0;
        metadataModifiedOn = readStringOrDefault(cursor, columnCount, "metadataModifiedOn", downloadDate, 9);
        thumbnailsUrl = readStringOrDefault(cursor, columnCount, "thumbnailsUrl", null, 10);
        tableOfContentsUrl = readStringOrDefault(cursor, columnCount, "tableOfContentsUrl", null, 11);
        previewPages = readStringOrDefault(cursor, columnCount, "previewPages", null, 12);
        productId = readIntOrDefault(cursor, columnCount, "productId", -1, 13);
        storeProductId = readStringOrDefault(cursor, columnCount, "storeProductId", null, 14);
        uniqueId = readIntOrDefault(cursor, columnCount, "uniqueId", -1, 15);
        assetsJson = readStringOrDefault(cursor, columnCount, "assetsJson", null, 16);
        // Text such as "3,7,12" becomes {3,7,12}; a missing column yields an empty array, and a
        // non-numeric entry throws NumberFormatException out of this constructor.
        unlockingTags = parseUnlockingTags(readStringOrDefault(cursor, columnCount, "unlockingTags", "", 17));
        assetsJson = readStringOrDefault(cursor, columnCount, "assetsJson", assetsJson, 18);
        coverUrl = readStringOrDefault(cursor, columnCount, "coverUrl", null, 19);
        // Defaults to the already resolved downloadDate, which is the column value when present,
        // rather than the constructor argument.
        readDate = readStringOrDefault(cursor, columnCount, "readDate", this.downloadDate, 20);
    }

    private String readString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private int readInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    /**
     * A threshold of n means the column must sit at zero-based position n, so it exists only when
     * columnCount > n. For example, with 10 columns, thresholds up to 9 read the cursor and
     * thresholds 10 and above return defaultValue.
     */
    private String readStringOrDefault(Cursor cursor, int columnCount, String columnName, String defaultValue, int columnThreshold) {
        return columnCount > columnThreshold ? readString(cursor, columnName) : defaultValue;
    }

    private int readIntOrDefault(Cursor cursor, int columnCount, String columnName, int defaultValue,
                                 int columnThreshold) {
        return columnCount > columnThreshold ? readInt(cursor, columnName) : defaultValue;
    }

    /**
     * With three or fewer columns the ratio is 1.4. A stored zero is replaced by 1.4, unless a
     * "feeds-url" configuration entry exists; in that case the feed is fetched through
     * ResourceCache and its parsed ratio is used instead, so this constructor can perform file or
     * network work.
     */
    private float readAspectRatio(int columnCount, Cursor cursor) throws IOException {
        float aspectRatio = columnCount > 3 ? cursor.getFloat(cursor.getColumnIndex("aspectRatio")) : 1.4f;
        if (aspectRatio == 0) {
            // falls back to the default ratio unless the feed provides one
            aspectRatio = 1.4f;
            PPConfiguration config = PPConfiguration.getInstance();
            String feedsUrl = config.getString("feeds-url");
            if (!StringUtils.isEmpty(feedsUrl)) {
                // For a template containing "{publicationId}" and "{issueId}", both placeholders
                // are replaced with this issue's ids before ParamsReplacer applies its own
                // substitutions.
                String replacedUrl = feedsUrl.replace("{publicationId}", publicationId).replace("{issueId}", issueId);
                String url = ParamsReplacer.replace(replacedUrl);
                ResourceCache resourceCache = ResourceCache.getInstance();
                File feedFile = resourceCache.fetchFileForceRefresh(url);
                aspectRatio = parseAspectRatioFromXml(feedFile);
            }
        }
        return aspectRatio;
    }

    /**
     * Walks the whole document, so if several matching pages elements appear, the last one's
     * attributes win. A missing attribute leaves that side at 1.
     */
    private float parseAspectRatioFromXml(File xml) {
        int width = 1, height = 1;
        String namespace = null;
        float aspectRatio;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new FileInputStream(xml), null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String xmlTag = parser.getName();
                    // Records the namespace URI bound to the "pp" prefix on the root element; a
                    // pages element counts only when it belongs to that namespace.
                    if (xmlTag.equalsIgnoreCase("rss")) {
                        namespace = parser.getNamespace("pp");
                    } else if (xmlTag.equalsIgnoreCase("pages") && parser.getNamespace().equals(namespace)) {
                        String widthAttr = parser.getAttributeValue(null, "width");
                        String heightAttr = parser.getAttributeValue(null, "height");

                        if (!StringUtils.isEmpty(widthAttr)) {
                            // A non-numeric value throws NumberFormatException, which the catch
                            // below does not handle.
                            width = Integer.parseInt(widthAttr);
                        }

                        if (!StringUtils.isEmpty(heightAttr)) {
                            height = Integer.parseInt(heightAttr);
                        }
                    }
                }
                eventType = parser.next();
            }
            // For width 768 and height 1024 this gives 0.75; with only width="768" present the
            // height stays 1 and the result is 768.0.
            aspectRatio = (float) width / (float) height;
        } catch (XmlPullParserException |IOException e) {
            e.printStackTrace();
            aspectRatio = 1.0f;
        }
        return aspectRatio;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getIssueId() {
        return issueId;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public String getReadDate() {
        return readDate;
    }

    public String getIssueType() {
        return issueType;
    }

    /**
     * Maps only "pdf", "hpub" and "folio" to themselves; every other stored type, including "html"
     * from resolveType, gives null.
     */
    public String getType() {
        String type = getIssueType();
        switch (type) {
            case "pdf":
                return "pdf";
            case "hpub":
                return "hpub";
            case "folio":
                return "folio";
            default:
                return null;
        }
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public String getPublishedOn() {
        return publishedOn;
    }

    /**
     * Returns null for an empty or missing value; otherwise the text is parsed by
     * RalsaviaUtilities.parseDateTime.
     */
    public Date getPublishedDate() {
        if (StringUtils.isEmpty(publishedOn)) {
            return null;
        }

        return RalsaviaUtilities.parseDateTime(publishedOn);
    }

    public boolean isPreview() {
        return issuePreview;
    }

    public String getMetadataModifiedOn() {
        return metadataModifiedOn;
    }

    public String getThumbnailsUrl() {
        return thumbnailsUrl;
    }

    public String getTableOfContentsUrl() {
        return tableOfContentsUrl;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getProductId() {
        return productId;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    /**
     * Decodes the JSON text written by encodePreviewPages. On a JSONException it logs and returns
     * whatever was collected before the failure, possibly an empty list.
     */
    public List<Integer> getPreviewPageIds() {
        List<Integer> pagesList = new ArrayList<>();

        try {
            JSONArray jsonPages = new JSONArray(previewPages);

            for (int i=0; i<jsonPages.length(); i++) {
                pagesList.add((int) jsonPages.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pagesList;
    }

    public String getPreviewPages() {
        return previewPages;
    }

    public String getAssetsJson() {
        return assetsJson;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Reverses unlockingTagsToString: "3,7,12" gives {3,7,12}, and empty or null text gives an
     * empty array.
     */
    private int[] parseUnlockingTags(String unlockingTagsStr) {
        int[] tags;

        if (StringUtils.isEmpty(unlockingTagsStr)) {
            tags = new int[0];
        } else {
            String[] valueStr = unlockingTagsStr.split(",");
            // A string made only of commas, such as ",", splits into zero elements because
            // String.split drops trailing empty strings.
            if (valueStr.length > 0) {
                tags = new int[valueStr.length];;
                for (int i = 0; i < valueStr.length; i++) {
                    tags[i] = Integer.parseInt(valueStr[i]);
                }
            } else {
                tags = new int[0];
            }
        }

        return tags;
    }

    public int[] getUnlockingTags() {
        return unlockingTags;
    }

    /**
     * Joins the tags with commas and no trailing comma, so {3,7,12} gives "3,7,12"; null or empty
     * gives "" and parses back to an empty array.
     */
    public String unlockingTagsToString() {
        if (unlockingTags != null && unlockingTags.length != 0) {
            StringBuilder strBuilder = new StringBuilder();

            for (int i = 0; i < unlockingTags.length; i++) {
                strBuilder.append(unlockingTags[i]);

                if ((i+1) < unlockingTags.length) {
                    strBuilder.append(",");
                }
            }

            return strBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Each array element is cast to String and parsed separately, so an element of any other JSON
     * type throws ClassCastException; a malformed array throws JSONException to the caller.
     */
    public List<IssueAsset> getAssets() throws JSONException {
        JSONArray assetArray = new JSONArray(this.assetsJson);
        List<IssueAsset> assetList = new ArrayList<>(assetArray.length());

        for (int i=0; i<assetArray.length(); i++) {
            String assetJson = (String) assetArray.get(i);
            IssueAsset asset = new IssueAsset().parse(assetJson);

            assetList.add(asset);
        }

        return assetList;
    }

    public void setMetadataModifiedOn(String metadataModifiedOn) {
        this.metadataModifiedOn = metadataModifiedOn;
    }

    public void setThumbnailsUrl(String thumbnailsUrl) {
        this.thumbnailsUrl = thumbnailsUrl;
    }

    public void setTableOfContentsUrl(String tableOfContentsUrl) {
        this.tableOfContentsUrl = tableOfContentsUrl;
    }

    public void setPreviewPages(String previewPages) {
        this.previewPages = previewPages;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setStoreProductId(String storeProductId) {
        this.storeProductId = storeProductId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setAssetsJson(String assetsJson) {
        this.assetsJson = assetsJson;
    }

    /**
     * Two records are equal when both ids match and they agree on the preview flag, so a preview
     * and a full copy of the same issue are distinct.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other == this) {
            result = true;
        } else if (other != null && other instanceof PPArchivedIssue) {
            PPArchivedIssue thatObject = (PPArchivedIssue) other;
            result = (StringUtils.isEqual(this.publicationId, thatObject.publicationId) &&
                    StringUtils.isEqual(this.issueId, thatObject.issueId) &&
                    this.issuePreview == thatObject.issuePreview);
        }
        return result;
    }

    /**
     * Built only from the two ids, so records that equals treats as the same always hash the same;
     * preview and full copies share a hash but still differ under equals.
     */
    @Override
    public int hashCode() {
        return (this.getIssueId() + this.getPublicationId()).hashCode();
    }

    /**
     * Keys match the column names read by the Cursor constructor. Unlocking tags are stored as
     * comma text, and the preview flag is stored as a boolean that the reader tests as a non-zero
     * int.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("publicationId", this.publicationId);
        values.put("issueId", this.issueId);
        values.put("publicationName", this.publicationName);
        values.put("issueName", this.issueName);
        values.put("aspectRatio", this.aspectRatio);
        values.put("issueDownloadDate", this.downloadDate);
        values.put("issueType", this.issueType);
        values.put("metadataUrl", this.metadataUrl);
        values.put("publishedOn", this.publishedOn);
        values.put("issuePreview", this.issuePreview);
        values.put("publishedOn", this.publishedOn);
        values.put("issuePreview", this.issuePreview);
        values.put("metadataModifiedOn", this.metadataModifiedOn);
        values.put("thumbnailsUrl", this.thumbnailsUrl);
        values.put("tableOfContentsUrl", this.tableOfContentsUrl);
        values.put("previewPages", this.previewPages);
        values.put("productId", this.productId);
        values.put("storeProductId", this.storeProductId);
        values.put("uniqueId", this.uniqueId);
        values.put("assetsJson", this.assetsJson);
        values.put("unlockingTags", this.unlockingTagsToString());
        values.put("coverUrl", this.coverUrl);
        values.put("readDate", this.readDate);
        return values;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method without the other corrupts every later value.
     */
    private PPArchivedIssue(Parcel in) {
        publicationId = in.readString();
        issueId = in.readString();
        issueName = in.readString();
        publicationName = in.readString();
        aspectRatio = in.readFloat();
        downloadDate = in.readString();
        issueType = in.readString();
        metadataUrl = in.readString();
        publishedOn = in.readString();
        metadataModifiedOn = in.readString();
        // The boolean is carried as a single byte, 1 for true and 0 for false.
        issuePreview = in.readByte() == 1;
        thumbnailsUrl = in.readString();
        tableOfContentsUrl = in.readString();
        previewPages = in.readString();
        productId = in.readInt();
        storeProductId = in.readString();
        uniqueId = in.readInt();
        assetsJson = in.readString();
        unlockingTags = in.createIntArray();
        coverUrl = in.readString();
        readDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(publicationId);
        parcel.writeString(issueId);
        parcel.writeString(issueName);
        parcel.writeString(publicationName);
        parcel.writeFloat(aspectRatio);
        parcel.writeString(downloadDate);
        parcel.writeString(issueType);
        parcel.writeString(metadataUrl);
        parcel.writeString(publishedOn);
        parcel.writeString(metadataModifiedOn);
        parcel.writeByte((byte) (issuePreview ? 1 : 0));
        parcel.writeString(thumbnailsUrl);
        parcel.writeString(tableOfContentsUrl);
        parcel.writeString(previewPages);
        parcel.writeInt(productId);
        parcel.writeString(storeProductId);
        parcel.writeInt(uniqueId);
        parcel.writeString(assetsJson);
        parcel.writeIntArray(unlockingTags);
        parcel.writeString(coverUrl);
        parcel.writeString(readDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so that Android can rebuild instances and arrays of this type from a
     * Parcel.
     */
    public static final Parcelable.Creator<PPArchivedIssue> CREATOR = new Creator<PPArchivedIssue>() {
        @Override
        public PPArchivedIssue createFromParcel(Parcel source) {
            return new PPArchivedIssue(source);
        }

        @Override
        public PPArchivedIssue[] newArray(int size) {
            return new PPArchivedIssue[size];
        }
    };
}
