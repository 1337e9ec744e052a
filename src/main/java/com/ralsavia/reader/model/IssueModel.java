/*
 * Flat, Parcelable description of one issue, built from several source shapes: a PPIssue, a remote
 * Issue, a PPArchivedIssue, a combination of archived and remote issues, or a copy. applyVariants
 * and updateIfSameIssue can refine it later. Getters substitute defaults for a null state or cover
 * Uri. equals and hashCode identify an issue by publication and id, ignoring case, together with
 * number, offline and hasVariants. The parcel format is a fixed field order shared by
 * writeToParcel and the private Parcel constructor.
 */
package com.ralsavia.reader.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueVariant;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CoverUrlSource;
import com.ralsavia.reader.util.RalsaviaUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class IssueModel implements Parcelable {

    private String id;
    private String publication;
    private String folder;
    private String title;
    private String subtitle;
    private int number;
    private Date publishDate;
    private Uri coverUri;
    private String description;
    private IssueStatus state;
    private String galleryUrl;
    private String label;
    private boolean free;
    private String layout;
    private String summary;
    private boolean hasVariants;
    private boolean offline;
    private String variantId;
    private boolean premium;
    private String articleUrl;
    private int[] pageNumbers;
    private String bundleId;
    private ArrayList<IssueVariant> variants;
    private FeaturedArticleContent featuredContent;

    public IssueModel() {

    }

    /**
     * Sets only the two identifiers; every other field keeps its default until set.
     */
    public IssueModel(String publId, String issueId) {
        this.id = issueId;
        this.publication = publId;
    }


    /**
     * A null issue leaves every field at its default. Otherwise both offline and hasVariants take
     * the same isFeatured value, and layout holds the same cover URL string that was parsed into
     * coverUri.
     */
    public IssueModel(PPIssue issue) {
        if (issue != null) {
            this.id = issue.getGalleryId();
            this.publication = issue.getPublicationId();
            this.subtitle = issue.getSubtitle();
            this.folder = issue.getCatalogId();
            this.coverUri = Uri.parse(issue.getCoverUrl());
            this.title = issue.getDescription();
            this.galleryUrl = issue.getGalleryUri().toString();
            this.number = issue.getSourceVersion();
            this.label = issue.getIssueTitle();
            this.offline = issue.isFeatured();
            this.layout = issue.getCoverUrl();
            this.pageNumbers = issue.getPageOrder();
            this.publishDate = RalsaviaUtilities.parseDate(issue.getDateString());
            this.hasVariants = issue.isFeatured();
        }
    }

    /**
     * If passed model is the same as this, update self fields with new passed model.
     *
     * @param updated Updated issue.
     */
    public void updateIfSameIssue(IssueModel updated) {
        // Both values in updated must be non-null. The comparison is case-sensitive, unlike
        // equals.
        if (updated.getId().equals(id) && updated.getPublication().equals(publication)) {
            copyFrom(updated);
        }
    }

    /**
     * Copies every field except featuredContent, which keeps this instance's value. The array and
     * list are shared by reference, not duplicated.
     */
    private void copyFrom(IssueModel other) {
        this.id = other.getId();
        this.publication = other.getPublication();
        this.folder = other.getFolder();
        this.title = other.getTitle();
        this.subtitle = other.getSubtitle();
        this.variantId = other.getVariantId();
        this.coverUri = other.getCoverUri();
        this.number = other.getNumber();
        this.description = other.getDescription();
        this.state = other.getState();
        this.galleryUrl = other.getGalleryUrl();
        this.label = other.getLabel();
        this.publishDate = other.getPublishDate();
        this.free = other.isFree();
        this.layout = other.getLayout();
        this.summary = other.getSummary();
        this.hasVariants = other.hasVariants();
        this.offline = other.isOffline();
        this.premium = other.isPremium();
        this.articleUrl = other.getArticleUrl();
        this.bundleId = other.getBundleId();
        this.pageNumbers = other.getPageNumbers();
        this.variants = other.getVariants();
    }

    /**
     * The folder is stored even when issue is null.
     */
    public IssueModel(Issue issue, String folder) {
        this.folder = folder;
        if (issue != null) {
            this.id = issue.getIssueId();
            this.publication = issue.getPublicationId();
            this.number = issue.getProductId();
            this.publishDate = issue.getPublishedOn();
            this.variantId = issue.getUniqueId();
            this.title = issue.getCaption();
            this.subtitle = issue.getIssueName();
            this.description = issue.getProductTitle();
            this.label = issue.getStoreProductId();
            this.free = issue.isNotForSale();
            this.premium = issue.isPublished();
            List<Integer> variantIds = issue.getPreviewPages();
            // hasVariants is true only for an issue that is not marked not-for-sale and has at
            // least one preview page. A non-empty list with isNotForSale true still gives false.
            this.hasVariants = !issue.isNotForSale() && (variantIds != null && variantIds.size() > 0);
            this.variants = issue.getVariants();
        }
    }


    /**
     * Either argument may be null, and that part is then skipped. variantId is assigned before
     * buildCoverUri runs because the cover URL is built from this.variantId.
     */
    public void applyVariants(CoverUrlSource source, IssueVariant variant, IssueVariant coverVariant) {
        if (variant != null) {
            this.variantId = String.valueOf(variant.getIssueUniqueId());
            this.bundleId = variant.getUploadFilename();
            this.layout = variant.getType();
            readGalleryUrl(variant);
        }
        if (coverVariant != null) {
            buildCoverUri(source, coverVariant.getVariantId());
        }
    }

    private void readGalleryUrl(final IssueVariant variant) {
        Object value = variant.getValue("tableOfContents");

        // Skips both a missing value and one whose text is the literal "null".
        if (value != null && !StringUtils.isEqual("null", value.toString())) {
            try {
                // A value that is not a JSONObject, or has no galleryUrl key, is swallowed, and
                // the previous galleryUrl is kept.
                this.galleryUrl = ((JSONObject) value).getString("galleryUrl");
            } catch(Exception ex) {

            }
        }
    }


    private void buildCoverUri(final CoverUrlSource source, final int variantId) {
        if (source != null) {
            // Passes the model's own variant id string and the cover variant's int id, together
            // with the publication, the issue id and the "small" size.
            this.coverUri = Uri.parse(source.getCoverUrl(this.variantId, variantId, this.publication, this.id, "small"));
        }
    }

    /**
     * archivedIssue must be non-null; remoteIssue may be null because the delegated constructor
     * handles that. Archive values overwrite the shared fields. Remote-only fields such as title,
     * description, free, premium, hasVariants and variants survive from remoteIssue.
     */
    public IssueModel(PPArchivedIssue archivedIssue, Issue remoteIssue, String folder) {
        this(remoteIssue, folder);
        this.id = archivedIssue.getIssueId();
        this.publication = archivedIssue.getPublicationId();
        this.number = archivedIssue.getProductId();
        this.publishDate = archivedIssue.getPublishedDate();
        this.variantId = String.valueOf(archivedIssue.getUniqueId());
        this.folder = folder;
        this.subtitle = archivedIssue.getIssueName();
        this.label = archivedIssue.getStoreProductId();
        this.galleryUrl = archivedIssue.getTableOfContentsUrl();
        this.layout = archivedIssue.getType();
        this.state = IssueStatus.ARCHIVED;
        this.coverUri = Uri.parse(archivedIssue.getCoverUrl());
    }

    public IssueModel(PPArchivedIssue issue) {
        if (issue != null) {
            this.id = issue.getIssueId();
            this.publication = issue.getPublicationId();
            this.number = issue.getProductId();
            this.publishDate = issue.getPublishedDate();
            this.variantId = String.valueOf(issue.getUniqueId());
            this.subtitle = issue.getIssueName();
            this.folder = issue.getPublicationName();
            this.label = issue.getStoreProductId();
            this.galleryUrl = issue.getTableOfContentsUrl();
            this.layout = issue.getType();
            // The chained assignment gives hasVariants and offline the same isPreview value.
            this.hasVariants = this.offline = issue.isPreview();
            this.state = IssueStatus.ARCHIVED;
            this.coverUri = Uri.parse(issue.getCoverUrl());
        }
    }

    /**
     * Shallow copy: the page number array, variants list and featured content are shared with the
     * source, not cloned.
     */
    public IssueModel(IssueModel copy) {
        this.id = copy.getId();
        this.publication = copy.getPublication();
        this.folder = copy.getFolder();
        this.title = copy.getTitle();
        this.subtitle = copy.getSubtitle();
        this.coverUri = copy.getCoverUri();
        this.number = copy.getNumber();
        this.description = copy.getDescription();
        this.state = copy.getState();
        this.galleryUrl = copy.getGalleryUrl();
        this.label = copy.getLabel();
        this.publishDate = copy.getPublishDate();
        this.free = copy.isFree();
        this.layout = copy.getLayout();
        this.summary = copy.getSummary();
        this.hasVariants = copy.hasVariants();
        this.offline = copy.isOffline();
        this.variantId = copy.getVariantId();
        this.premium = copy.isPremium();
        this.articleUrl = copy.getArticleUrl();
        this.bundleId = copy.getBundleId();
        this.variants = copy.getVariants();
        this.pageNumbers = copy.getPageNumbers();
        this.featuredContent = copy.getFeaturedContent();
    }

    public static IssueModel copyOf(IssueModel instance) {
        return new IssueModel(instance);
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setState(IssueStatus state) {
        this.state = state;
    }

    /**
     * Lazily replaces null with NULL and stores it, so writeToParcel always has a constant to
     * write.
     */
    public IssueStatus getState() {
        if (state == null) {
            state = IssueStatus.NULL;
        }
        return state;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getVariantId() {
        return variantId;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublication(String publication) {
        this.publication = publication;
    }

    public String getPublication() {
        return publication;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCoverUri(Uri coverUri) {
        this.coverUri = coverUri;
    }

    public Uri getCoverUri() {
        // Same lazy default as getState; callers and writeToParcel never see a null Uri.
        if (coverUri == null) {
            coverUri = Uri.EMPTY;
        }
        return coverUri;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return this.description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean hasGalleryUrl() {
        return galleryUrl != null && !StringUtils.isEmpty(galleryUrl);
    }

    public void setGalleryUrl(String galleryUrl) {
        this.galleryUrl = galleryUrl;
    }

    public String getGalleryUrl() {
        return galleryUrl;
    }

    public boolean isFree() {
        return free;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getLayout() {
        return layout;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean hasVariants() {
        return hasVariants;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isPremium() {
        return premium;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each value must be written in exactly the order the Parcel constructor reads it back. Adding
     * a field means changing both methods in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.publication);
        dest.writeString(this.variantId);
        dest.writeString(this.folder);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        // Goes through the getters, not the fields, so null state and cover are written as their
        // defaults.
        dest.writeString(getCoverUri().toString());
        dest.writeInt(this.number);
        dest.writeString(this.description);
        dest.writeString(getState().toString());
        dest.writeString(galleryUrl);
        dest.writeString(label);
        dest.writeSerializable(publishDate);
        dest.writeByte(free ? (byte) 1 : (byte) 0);
        dest.writeByte(premium ? (byte) 1 : (byte) 0);
        dest.writeString(layout);
        dest.writeString(summary);
        dest.writeByte(hasVariants ? (byte) 1 : (byte) 0);
        dest.writeByte(offline ? (byte) 1 : (byte) 0);
        dest.writeString(articleUrl);
        dest.writeString(bundleId);
        dest.writeIntArray(pageNumbers);
        dest.writeTypedList(variants);
        // An absent featuredContent is written as an empty string, which the reader turns back
        // into null.
        dest.writeString(featuredContent != null ? featuredContent.getJson().toString() : "");
    }

    private IssueModel(final Parcel in) {
        this.id = in.readString();
        this.publication = in.readString();
        this.variantId = in.readString();
        this.folder = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.coverUri = Uri.parse(in.readString());
        this.number = in.readInt();
        this.description = in.readString();
        // Restored with IssueStatus.valueOf on the written string.
        this.state = IssueStatus.valueOf(in.readString());
        this.galleryUrl = in.readString();
        this.label = in.readString();
        this.publishDate = (Date) in.readSerializable();
        this.free = in.readByte() == 1;
        this.premium = in.readByte() == 1;
        this.layout = in.readString();
        this.summary = in.readString();
        this.hasVariants = in.readByte() == 1;
        this.offline = in.readByte() == 1;
        this.articleUrl = in.readString();
        this.bundleId = in.readString();
        // Mirrors writeIntArray, which also carries a null array, so null pageNumbers survive the
        // round trip.
        this.pageNumbers = in.createIntArray();
        // After unparceling, variants is always a fresh list, never null.
        this.variants = new ArrayList<>();
        in.readTypedList(this.variants, IssueVariant.CREATOR);
        String featuredString = in.readString();
        if (featuredString != null && !featuredString.isEmpty()) {
            this.featuredContent = new FeaturedArticleContent().parseJson(featuredString);
        }
    }


    public static final Creator<IssueModel> CREATOR = new Creator<IssueModel>() {
        @Override
        public IssueModel createFromParcel(final Parcel in) {
            return new IssueModel(in);
        }

        @Override
        public IssueModel[] newArray(final int size) {
            return new IssueModel[size];
        }
    };

    public int[] getPageNumbers() {
        return pageNumbers;
    }

    public void setPageNumbers(int[] numbers) {
        this.pageNumbers = numbers;
    }

    public ArrayList<IssueVariant> getVariants() {
        return variants;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        final IssueModel other = (IssueModel) obj;
        // Only these five fields decide equality. Publication and id are compared ignoring case,
        // and both must be non-null on the other instance.
        return other.getPublication().equalsIgnoreCase(publication)
                && other.getId().equalsIgnoreCase(id)
                && other.getNumber() == number
                && other.isOffline() == offline
                && other.hasVariants() == hasVariants;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields equals compares, so equal models produce equal hashes.
        int result = foldedHash(publication);
        result = 31 * result + foldedHash(id);
        result = 31 * result + number;
        result = 31 * result + (offline ? 1 : 0);
        result = 31 * result + (hasVariants ? 1 : 0);
        return result;
    }

    private static int foldedHash(final String value) {
        int h = 0;
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                // Folding each char through upper then lower case gives case-variant strings the
                // same hash; "Ab" and "aB" both hash as "ab". This keeps the hash consistent with
                // equalsIgnoreCase.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
            }
        }
        return h;
    }

    /**
     * Compares the PPIssue gallery id with this id, case-sensitively; the PPIssue's ids must be
     * non-null.
     */
    public boolean matchesIssue(final PPIssue ppIssue) {
        return ppIssue != null && ppIssue.getPublicationId().equals(publication) && ppIssue.getGalleryId().equals(id);
    }

    public boolean matchesArchivedIssue(final PPArchivedIssue issue) {
        return issue != null && issue.getPublicationId().equals(getPublication()) && issue.getIssueId().equals(getId());
    }

    /**
     * Returns false for any null argument instead of throwing.
     */
    public boolean matchesIds(final String publicationId, final String issueId) {
        return publicationId != null && issueId != null && publicationId.equals(publication) && issueId.equals(id);
    }

    public void setFeaturedContent(FeaturedArticleContent featuredContent) {
        this.featuredContent = featuredContent;
    }

    public FeaturedArticleContent getFeaturedContent() {
        return featuredContent;
    }
}
