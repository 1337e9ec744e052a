/*
 * Holds a featured-content response split into article, gallery, video and audio item lists, and
 * builds intents that open those items in local web templates. parseJson reads the content object,
 * builds one list per type, records each non-empty list in itemsByType, and then stores the raw
 * JSON through the base class. The setData override and the parcel constructor both go through
 * parseJson. The article intent uses the first article's hash, and the media intent looks up one
 * item by type and index.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem.ItemType;
import com.ralsavia.paperlitcore.domain.PagedResponse;
import com.ralsavia.reader.receiver.OpenBrowserLocalParams;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacer;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeaturedArticleContent extends PagedResponse implements Parcelable {
    private ArrayList<FeaturedArticleContentItem> articles = new ArrayList<>();
    private ArrayList<FeaturedArticleContentItem> galleries = new ArrayList<>();
    private ArrayList<FeaturedArticleContentItem> videos = new ArrayList<>();
    private ArrayList<FeaturedArticleContentItem> audios = new ArrayList<>();
    /**
     * A TreeMap keyed on the ItemType enum iterates in the enum's declaration order, and only
     * types with at least one item become keys.
     */
    private SortedMap<ItemType, ArrayList<FeaturedArticleContentItem>> itemsByType = new TreeMap<>();

    public FeaturedArticleContent() {

    }

    @Override
    public JsonDataObject setData(String jsonData) {
        return parseJson(jsonData);
    }

    public final ArrayList<FeaturedArticleContentItem> getArticles() {
        return articles;
    }

    public final SortedMap<ItemType, ArrayList<FeaturedArticleContentItem>> getItemsByType() {
        return itemsByType;
    }

    public final String getIssueUniqueId() {
        return getString("issueUniqueId");
    }

    //region Parcelable region
    public FeaturedArticleContent(Parcel parcel) {
        this();

        //noinspection ConstantConditions
        parseJson(parcel.readString());
    }

    public FeaturedArticleContent parseJson(String jsonData) {
        // A null payload leaves the object unchanged and returns null rather than this.
        if (jsonData == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // If the content object, a type section or its items array is missing, getJSONObject
            // or getJSONArray throws, and that JSONException escapes unchecked through
            // sneakyThrow.
            JSONObject content = jsonObject.getJSONObject("content");

            articles = parseItems(content, ItemType.Article);
            galleries = parseItems(content, ItemType.Gallery);
            videos = parseItems(content, ItemType.Video);
            audios = parseItems(content, ItemType.Audio);

        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

        return (FeaturedArticleContent) super.setData(jsonData);
    }

    private ArrayList<FeaturedArticleContentItem> parseItems(JSONObject content, ItemType itemType) throws JSONException {
        ArrayList<FeaturedArticleContentItem> items = new ArrayList<>();

        JSONObject itemsContainer = content.getJSONObject(itemType.getLabel());
        JSONArray itemsArray = itemsContainer.getJSONArray("items");
        int count = itemsArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = itemsArray.getJSONObject(i);
            items.add(new FeaturedArticleContentItem(itemType).parseJson(item.toString()));
        }

        // An empty list is still returned and assigned to its type field, but it is left out of
        // the map.
        if (!items.isEmpty()) {
            itemsByType.put(itemType, items);
        }

        return items;
    }

    private String getArticleId() {
        return getString("articleId");
    }

    private String getFirstHash() {
        // Needs at least one parsed article; with an empty list, get(0) throws
        // IndexOutOfBoundsException.
        return articles.get(0).getHash();
    }

    public final Intent buildArticleIntent(String prefKey, AppConfiguration configuration) {
        String params = "?advUrl={advUserSettings}";
        String paramsTemplate = "?project={projectId}&bundle={bundleId}&target={target}&ui={homeUI}&advUrl={advUserSettings}";

        // With the platform off, the query carries only advUrl, giving articolo.html?advUrl=<ad
        // settings URL>&hash=<first article hash>. With the platform on, ParamsReplacer fills the
        // full template and homeUI comes from the configuration.
        if (configuration != null && configuration.isPlatformEnabled()) {
            params = ParamsReplacer.replace(paramsTemplate);
            params = ParamsReplacer.replaceKeyValue(params, "{homeUI}", configuration.getUiHome(), false);
        }

        String url = "file:///android_asset/webtemplate/articolo.html"
                + ParamsReplacer.replaceKeyValue(params, "{advUserSettings}", configuration != null ? configuration.getAdSettingsFileUrl() : null, true);
        url += "&hash=" + getFirstHash();

        Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", "header");

        OpenBrowserLocalParams localParams = new OpenBrowserLocalParams(prefKey, "article");
        localParams.setExtra(getArticleId());
        intent.putExtra("BrowserUrlBroadcastReceiver.localData", localParams);

        return intent;
    }

    public final Intent buildMediaIntent(String prefKey, AppConfiguration configuration, ItemType itemType, int itemIndex) {
        String params = "?advUrl={advUserSettings}";
        String paramsTemplate = "?project={projectId}&bundle={bundleId}&target={target}&ui={homeUI}&advUrl={advUserSettings}";

        if (configuration.isPlatformEnabled()) {
            params = ParamsReplacer.replace(paramsTemplate);
            params = ParamsReplacer.replaceKeyValue(params, "{homeUI}", configuration.getUiHome(), false);
        }

        params = ParamsReplacer.replaceKeyValue(params, "{advUserSettings}", configuration.getAdSettingsFileUrl(), true);

        // navConfig names the navigation mode placed in the local params; any other type, such as
        // Article, falls back to generic.
        String navConfig;
        switch (itemType) {
            case Video:
                navConfig = "mediaVideo";
                break;

            case Audio:
                navConfig = "mediaAudio";
                break;

            case Gallery:
                navConfig = "mediaGallery";
                break;

            default:
                navConfig = "generic";
                break;
        }

        ArrayList<FeaturedArticleContentItem> items = itemsByType.get(itemType);
        String hash = null;
        FeaturedArticleContentItem item;
        // itemIndex must lie within that type's list, since get throws beyond it. When the type
        // has no list, hash stays null and is concatenated as the text null.
        if (items != null && (item = items.get(itemIndex)) != null) {
            hash = item.getHash();
        }

        // params begins with ?, so substring(1) drops that character and its pairs join the query
        // after &. For the second video the URL reads
        // media.html?fromMagazine=true&mediaType=<media
        // name>&hash=<hash>&mediaIndex=1&advUrl=<...>.
        String url = "file:///android_asset/webtemplate/media.html" +
                "?fromMagazine=true" +
                "&mediaType=" + itemType.getMediaName() +
                "&hash=" + hash +
                "&mediaIndex=" + itemIndex +
                "&" + params.substring(1);

        Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", "header");

        OpenBrowserLocalParams localParams = new OpenBrowserLocalParams(prefKey, navConfig);
        localParams.setExtra(getArticleId());
        localParams.setMode(itemIndex);

        intent.putExtra("BrowserUrlBroadcastReceiver.localData", localParams);
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The stored JSON is written as one string, which the parcel constructor passes back
        // through parseJson, so the lists and the map are rebuilt rather than parcelled.
        parcel.writeString(getJson().toString());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure leaves the cast unchecked at run time, so the original exception is
        // thrown unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

    public static final FeaturedArticleContentCreator CREATOR = new FeaturedArticleContentCreator();

    public static final class FeaturedArticleContentCreator implements Parcelable.Creator<FeaturedArticleContent> {
        @Override
        public FeaturedArticleContent createFromParcel(Parcel parcel) {
            return new FeaturedArticleContent(parcel);
        }

        @Override
        public FeaturedArticleContent[] newArray(int size) {
            return new FeaturedArticleContent[size];
        }
    }
    //endregion
}
