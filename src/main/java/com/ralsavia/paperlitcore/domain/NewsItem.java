/*
 * Wraps one news item's json, where the item id and source name sit at the top level while title,
 * abstract, content, image, author, url and date sit inside a nested "data" object. Each data
 * getter looks that object up again through getData and falls back to null or an empty string when
 * it or the field is missing. Title and abstract are stripped of html markup, and items compare
 * equal by id regardless of case.
 */
package com.ralsavia.paperlitcore.domain;

import android.net.Uri;
import android.text.Html;

import java.nio.charset.Charset;

import org.json.JSONObject;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * NewsItem wraps the feedJson passed in from web services. Retrieves the
 * sub-objects as a convenience for parsing for each field
 *
 */
public class NewsItem extends JsonDataObject {

    @Override
    public JsonDataObject setData(String channelJson) {
        return load(channelJson);
    }

    public NewsItem load(String newsItemJson) {
        return (NewsItem) super.setData(newsItemJson);
    }

    public String getItemId() {
        return getString("itemId");
    }

    public String getTitle() {
        return getHtmlField(getData(), "title");
    }

    public String getAbstract() {
        return getHtmlField(getData(), "abstract");
    }

    /**
     * @return the content re-encoded as UTF-8, or an empty string when missing
     */
    public String getContent() {
        JSONObject data = getData();
        String content;
        if (data != null) {
            String element = data.optString("content");
            // A missing content value gives "" rather than null, unlike the other data getters.
            if (isEmptyValue(element)) {
                content = "";
            } else {
                // Encodes the text to UTF-8 bytes and decodes them back, which gives the same text
                // for well-formed strings.
                content = new String(element.getBytes(Charset.forName("UTF-8")), Charset.forName("UTF-8"));
            }
        } else {
            content = "";
        }

        return content;
    }

    private String getHtmlField(JSONObject data, String field) {
        String value = null;

        if (data != null) {
            String element = data.optString(field);
            if (!isEmptyValue(element)) {
                // Html.fromHtml drops tags and decodes entities, so "<b>A &amp; B</b>" becomes "A
                // & B".
                value = Html.fromHtml(element).toString();
            }
        }

        return value;
    }

    public Uri getImageUri() {
        JSONObject data = getData();
        Uri imageUri;
        if (data != null) {
            String element = data.optString("imageUrl");
            // optString gives "" for a missing key, so a missing imageUrl yields an empty Uri
            // rather than null; only the text "null" is turned into null here.
            if (element == null || StringUtils.isEqual("null", element)) {
                imageUri = null;
            } else {
                imageUri = Uri.parse(element);
            }
        } else {
            imageUri = null;
        }

        return imageUri;
    }

    public String getSourceName() {
        return getString("sourceName");
    }

    private JSONObject getData() {
        Object dataObject = getValue("data");
        // A value that prints as "null", such as a json null, is treated the same as a missing
        // "data" key.
        if (dataObject == null || StringUtils.isEqual("null", dataObject.toString())) {
            return null;
        } else {
            return (JSONObject) dataObject;
        }
    }

    public String getAuthor() {
        JSONObject data = getData();
        String author = null;
        // isNull is true both for a missing key and for a json null, so either gives no author,
        // and an empty string also gives null.
        if (data != null && !data.isNull("author")) {
            String element = data.optString("author");
            if (!StringUtils.isEmpty(element)) {
                author = element;
            }
        } else {
            author = null;
        }

        return author;
    }

    public Uri getUrl() {
        JSONObject data = getData();
        Uri urlUri = null;

        if (data != null) {
            String element = data.optString("url");
            if (!isEmptyValue(element)) {
                urlUri = Uri.parse(element);
            }
        }

        return urlUri;
    }

    public String getDate() {
        JSONObject data = getData();
        String date = null;

        if (data != null) {
            String element = data.optString("date");
            if (!isEmptyValue(element)) {
                date = element;
            }
        }

        return date;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        NewsItem cmp = (NewsItem) obj;
        boolean equals = true;
        // Ids are compared ignoring case, so "ABC" and "abc" are the same item.
        equals = equals && getItemId().equalsIgnoreCase(cmp.getItemId());
        return equals;
    }

    public String getDisplayTitle() {
        return getTitle();
    }

    public String getSummary() {
        String title = getTitle();
        Uri url = getUrl();

        // Returns null only when both the title and the url are empty; otherwise both are
        // formatted, so a missing url prints as "Title - null".
        return (isEmptyValue(title) && (url == null || StringUtils.isEmpty(url.toString()))) ? null :
                String.format("%s - %s", title, url);
    }

    public boolean hasUrl() {
        return getUrl() != null;
    }
}
