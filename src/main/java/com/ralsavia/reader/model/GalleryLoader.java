/*
 * Downloads a gallery post's JSON, keeps one image per attachment at the size whose width is
 * closest to a requested width, and holds the result in a single shared instance. loadGallery
 * either returns the list cached for the same publication and issue or starts a fetch and returns
 * null. The outcome then arrives through the caller's callback, after which getImages, getTitles
 * and getDescriptions hold the parsed data. The last ids and the last JSON are kept so repeated
 * requests skip downloading or reparsing.
 */
package com.ralsavia.reader.model;

import android.util.Log;

import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryLoader {

    public class GalleryImage {

        final String size;
        final String url;

        public GalleryImage(String size, String url) {
            this.size = size;
            this.url = url;
        }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Created eagerly; with the private constructor this is the only instance, so every caller
     * shares the cached lists and ids.
     */
    static final GalleryLoader instance = new GalleryLoader();
    private List<String> titles = new ArrayList<>();
    private List<String> descriptions = new ArrayList<>();
    String lastPublicationId = null;
    String lastIssueId = null;
    ArrayList<GalleryImage> images = null;
    String lastJson = null;

    private GalleryLoader() {
        // singleton
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public static GalleryLoader getInstance() {
        return instance;
    }

    public ArrayList<GalleryImage> loadGallery(final String publicationId, final String issueId, CacheCallback callback, int width) {
        // Ids match case-insensitively, so "ABC" and "abc" hit the same cache, and a cached list
        // is returned only while images is non-null; otherwise images is cleared so getImages
        // returns null until the new fetch succeeds.
        if (lastPublicationId != null && lastPublicationId.compareToIgnoreCase(publicationId) == 0 &&
                lastIssueId != null && lastIssueId.compareToIgnoreCase(issueId) == 0 && images != null) {
            return images;
        } else {
            images = null;
            String galleryUrl = getGalleryUrl(publicationId, issueId);
            fetchGallery(galleryUrl, publicationId, issueId, callback, width);
            return null;
        }
    }

    /**
     * Refetches from an explicit url but records the result under the ids of the last successful
     * load; it always returns null and reports through the callback.
     */
    public ArrayList<GalleryImage> loadCurrent(String url, CacheCallback callback, int width) {
        fetchGallery(url, lastPublicationId, lastIssueId, callback, width);
        return null;
    }

    private void fetchGallery(String url, final String publicationId, final String issueId, final CacheCallback callback, final int width) {
        ResourceCache.getInstance().queueUrlDownload(url, new CacheCallback() {
            @Override
            public void onFile(String url, File file) {
                String contents = RalsaviaUtilities.readFileAsUtf8(file.getAbsolutePath());
                if (parseGallery(contents, width)) {
                    // The ids are recorded only after parsing succeeds, so a failed download or
                    // parse leaves the previous ids in place.
                    lastPublicationId = publicationId;
                    lastIssueId = issueId;
                    callback.onSuccess(null);
                } else {
                    callback.onException(null);
                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                Log.e("Reader", "PPGallery.load - Url error: " + url);
                callback.onException(null);
            }
        });

    }

    public ArrayList<GalleryImage> getImages() {
        return images;
    }


    private boolean parseGallery(String input, int width) {
        // Identical JSON with images still present returns true without touching the lists, so the
        // callback still reports success.
        if (lastJson != null && lastJson.compareTo(input) == 0 && images != null) {
            return true;
        }

        // clean
        titles = new ArrayList<>();
        descriptions = new ArrayList<String>();
        images = new ArrayList<>();

        try {
            JSONObject root = new JSONObject(input);
            JSONObject post = root.getJSONObject("post");
            JSONArray attachments = post.getJSONArray("attachments");

            for (int i = 0; i < attachments.length(); i++) {
                JSONObject jsonImage = attachments.getJSONObject(i);
                // An attachment without an "images" object throws before anything is added and is
                // skipped, which keeps titles, descriptions and images aligned by index; a missing
                // title or description becomes an empty string.
                try {
                    JSONObject jsonImages = jsonImage.getJSONObject("images");
                    String description = jsonImage.optString("description");
                    String title = jsonImage.optString("title");

                    parseImageSizes(jsonImages, width);
                    descriptions.add(description);
                    titles.add(title);
                } catch (Exception e) {
                    // No matter what we do here, just do not fail
                }
            }

            lastJson = input;
            return true;
        } catch (Exception e) {
            Log.e("exception", "Exception", e);
            return false;
        }
    }

    /**
     * Keeps the size with the smallest absolute width difference; the strict test lets a tie keep
     * the earlier, larger size. For width 600 with large 1024, medium 300 and small 150, the
     * differences are 424, 300 and 450, so medium wins. Sizes lacking width or url are skipped,
     * and if none qualifies an entry with empty size and url is still added.
     */
    private void parseImageSizes(JSONObject jsonImages, int width) {
        String bestSize = "";
        String bestUrl = "";
        int minimumWidthDiff = Integer.MAX_VALUE;
        String[] sizes = {"large", "medium", "small", "thumbnail"};
        for(int i = 0; i < 4; i++) {
            try {
                JSONObject jsonSize = jsonImages.getJSONObject(sizes[i]);
                int jsonWidth = jsonSize.getInt("width");
                String jsonUrl = jsonSize.getString("url");
                int diffWidth = jsonWidth - width;
                if (Math.abs(diffWidth) < minimumWidthDiff) {
                    minimumWidthDiff = Math.abs(diffWidth);
                    try {
                        bestSize = sizes[i];
                    } catch (Exception ignored) { }
                    bestUrl = jsonUrl;
                }
            } catch (Exception ignored) {}
        }
        images.add(new GalleryImage(bestSize, bestUrl));
    }

    /**
     * Fills the {publicationId} and {issueId} placeholders of the fixed URL template through
     * ParamsReplacer.
     */
    private String getGalleryUrl(String publicationId, String issueId) {
        String gallery = "http://www.gallery.example/site/pubsgallery-post.php?publicationId={publicationId}&galleryId={issueId}";
        gallery = ParamsReplacer.replaceKeyValue(gallery, "{publicationId}", publicationId, true);
        gallery = ParamsReplacer.replaceKeyValue(gallery, "{issueId}", issueId, true);
        return gallery;
    }

}
