/*
 * Holds one featured content entry whose ten string fields are filled from a JSON object and whose
 * kind (article, gallery, video or audio) is fixed at construction by an ItemType. setData and
 * parseJson read the JSON and then hand the raw string to the JsonDataObject superclass. The
 * Parcelable side writes the type label followed by the ten strings, and the Parcel constructor
 * reads them back in that same order. ItemType maps each kind to a string resource, a label used
 * for parceling and lookup, and a media name.
 */
package com.ralsavia.paperlitcore.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeaturedArticleContentItem extends JsonDataObject implements Parcelable {
    private String title;
    private String hash;
    private String description;
    private String author;
    private String tag;
    private String url;
    private String date;
    private String media;
    private String mediaType;
    private String readingTime;

    /**
     * The item type is not part of the JSON, so callers must supply it here; parseJson never
     * changes it.
     */
    public FeaturedArticleContentItem(ItemType itemType) {
        this.itemType = itemType;
    }

    @Override
    public JsonDataObject setData(String jsonData) {
        return parseJson(jsonData);
    }

    public final String getTitle() {
        return title;
    }

    public final String getHash() {
        return hash;
    }

    public final String getDescription() {
        return description;
    }

    public final String getAuthor() {
        return author;
    }

    public final String getTag() {
        return tag;
    }

    public final String getUrl() {
        return url;
    }

    public final String getDate() {
        return date;
    }

    public final String getMedia() {
        return media;
    }

    public final String getReadingTime() {
        return readingTime;
    }

    /**
     * Final and set only by a constructor; writeToParcel calls getLabel on it first, so it must
     * not be null.
     */
    private final ItemType itemType;

    //region Parcelable region
    public FeaturedArticleContentItem(Parcel parcel) {
        // Reads the type label first and then the ten strings in exactly the order writeToParcel
        // writes them; reordering either side would shift every field into the wrong slot.
        this(readItemType(parcel));

        title = parcel.readString();
        hash = parcel.readString();
        description = parcel.readString();
        author = parcel.readString();
        tag = parcel.readString();
        url = parcel.readString();
        date = parcel.readString();
        media = parcel.readString();
        mediaType = parcel.readString();
        readingTime = parcel.readString();
    }

    /**
     * An unrecognised label yields Article through the lookup's default branch.
     */
    private static ItemType readItemType(Parcel parcel) {
        //noinspection ConstantConditions
        return ItemType.LOOKUP.fromLabel(parcel.readString());
    }

    public FeaturedArticleContentItem parseJson(String jsonData) {

        // Every key is required: getString throws JSONException for a missing key, so a payload
        // lacking, say, readingTime fails here and super.setData is never reached.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            title = jsonObject.getString("title");
            hash = jsonObject.getString("hash");
            description = jsonObject.getString("description");
            author = jsonObject.getString("author");
            tag = jsonObject.getString("tag");
            url = jsonObject.getString("url");
            date = jsonObject.getString("date");
            media = jsonObject.getString("media");
            mediaType = jsonObject.getString("mediaType");
            readingTime = jsonObject.getString("readingTime");

        } catch (JSONException e) {
            // sneakyThrow is declared to return RuntimeException only so that this throw statement
            // ends the path for the compiler; the JSONException itself escapes unchecked.
            throw sneakyThrow(e);
        }

        // Reached only after all ten keys have parsed, and passes the raw string on to the
        // superclass.
        return (FeaturedArticleContentItem) super.setData(jsonData);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The label goes first so that readItemType can rebuild the type before any field is read.
        parcel.writeString(itemType.getLabel());

        parcel.writeString(title);
        parcel.writeString(hash);
        parcel.writeString(description);
        parcel.writeString(author);
        parcel.writeString(tag);
        parcel.writeString(url);
        parcel.writeString(date);
        parcel.writeString(media);
        parcel.writeString(mediaType);
        parcel.writeString(readingTime);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Android's unparceling finds this public static field by the name CREATOR.
     */
    public static final FeaturedArticleContentItemCreator CREATOR = new FeaturedArticleContentItemCreator();

    public static final class FeaturedArticleContentItemCreator implements Parcelable.Creator<FeaturedArticleContentItem> {
        @Override
        public FeaturedArticleContentItem createFromParcel(Parcel parcel) {
            return new FeaturedArticleContentItem(parcel);
        }

        @Override
        public FeaturedArticleContentItem[] newArray(int size) {
            return new FeaturedArticleContentItem[size];
        }
    }
    //endregion

    public enum ItemType {
        /**
         * Label and media name are equal for Article and Gallery but differ for Video ("videos"
         * and "video") and Audio ("audios" and "audio").
         */
        Article {
            @Override
            public int getTitleResId() {
                return R.string.articles;
            }

            @Override
            public String getLabel() {
                return "articles";
            }

            @Override
            public String getMediaName() {
                return "articles";
            }
        },
        Gallery {
            @Override
            public int getTitleResId() {
                return R.string.gallery;
            }

            @Override
            public String getLabel() {
                return "gallery";
            }

            @Override
            public String getMediaName() {
                return "gallery";
            }
        },
        Video {
            @Override
            public int getTitleResId() {
                return R.string.videos;
            }

            @Override
            public String getLabel() {
                return "videos";
            }

            @Override
            public String getMediaName() {
                return "video";
            }
        },
        Audio {
            @Override
            public int getTitleResId() {
                return R.string.audios;
            }

            @Override
            public String getLabel() {
                return "audios";
            }

            @Override
            public String getMediaName() {
                return "audio";
            }
        };

        public static final ItemTypeLookup LOOKUP = new ItemTypeLookup();

        public abstract int getTitleResId();
        public abstract String getLabel();
        public abstract String getMediaName();

        public static final class ItemTypeLookup {
            public ItemType fromLabel(String label) {

                // Matches labels only, not media names: fromLabel("videos") gives Video, but
                // fromLabel("video") falls through to Article. The label must be non-null because
                // equals is called on it.
                return label.equals(Article.getLabel()) ? Article :
                       label.equals(Gallery.getLabel()) ? Gallery :
                       label.equals(Video.getLabel()) ? Video :
                       label.equals(Audio.getLabel()) ? Audio :
                       Article;  // default
            }
        }
    }
}
