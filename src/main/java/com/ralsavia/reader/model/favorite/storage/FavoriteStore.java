/*
 * Keeps the user's favorites as one JSON file in a dedicated folder, reached through FileHelper,
 * along with a copied image per favorite. Loading first moves any legacy XML bookmark file into
 * the JSON file, then reads the JSON and drops entries outside the given publication and issue
 * filters. Adding and removing copy or delete the favorite's image, change the in-memory list and
 * rewrite the whole JSON file, so callers must pass the same list they loaded.
 */
package com.ralsavia.reader.model.favorite.storage;

import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FavoriteStore {

    private final String jsonFileName = "PPBookmarks.json";
    private final String folderName = "PPBookmarks";

    private final FileHelper fileHelper;

    public FavoriteStore() {
        fileHelper = new FileHelper(PPApplication.getInstance().getApplicationContext());
    }

    public void save(FavoriteList favorites) {

        // The whole list is written on every call, so it holds only what the passed list holds.
        fileHelper.writeStringToDir(favorites.toJson().toString(), folderName, jsonFileName);
    }

    public FavoriteList load() {
        // Null filters make isAllowed accept every favorite.
        return load(null, null);
    }

    public FavoriteList load(List<String> publicationList, List<String> issueList) {
        // Runs before the JSON read so that favorites from a legacy XML file end up in the JSON
        // file and are returned by this same call.
        importXmlBookmarks(publicationList, issueList);

        return loadJsonFavorites(publicationList, issueList);
    }

    private void importXmlBookmarks(List<String> publicationList, List<String> issueList) {
        // search for XML file ... this is for compatibility with older versions
        File file = fileHelper.getFile(folderName, "PPBookmarks.xml");
        if (file.exists()) {
            // the file is there. Read it!
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Null filters import every legacy favorite, whatever filters the caller gave. If the
            // stream could not be opened, parseXml returns an empty list, and that is what gets
            // saved.
            FavoriteList bookmarkList = parseXml(inputStream, null, null);

            // save data in new JSON format
            save(bookmarkList);

            // remove old file
            file.delete();
        }
    }

    private FavoriteList loadJsonFavorites(List<String> publicationList, List<String> issueList) {
        File jsonFile = fileHelper.getFile(folderName, jsonFileName);
        if (jsonFile.exists()) {
            // the file is there. Read it!
            try {
                String jsonString = fileHelper.readFile(jsonFile);
                // A malformed file throws JSONException, which falls through to the empty list
                // below.
                FavoriteList favorites = new FavoriteList(jsonString);
                for (Favorite favorite : favorites) {
                    if (!isAllowed(favorite.getUniqueId(), publicationList, issueList)) {
                        favorites.remove(favorite);
                    }
                }
                return favorites;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                Logger.debug("Exception loadJsonBookmarksList() " + e.getMessage());
            }

        }

        // can't read from any stored backup... Create a new one
        return new FavoriteList(0);
    }

    private FavoriteList parseXml(InputStream inputStream, List<String> publicationList, List<String> issueList) {

        FavoriteList resultBookmarkList = new FavoriteList(0);
        try {
            if (inputStream != null) {
                XmlPullParser xmlParser = Xml.newPullParser();
                // With namespaces off, attributes are looked up by plain name using a null
                // namespace.
                xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // A null encoding lets the parser detect it from the stream.
                xmlParser.setInput(inputStream, null);

                int eventType = xmlParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String xmlTag = xmlParser.getName();
                        if (xmlTag.equalsIgnoreCase("Favorites")) {
                            int update = Integer.parseInt(xmlParser.getAttributeValue(null, "Update"));
                            resultBookmarkList.setUpdate(update);
                        } else if (xmlTag.equalsIgnoreCase("Favorite")) {
                            String uniqueId = xmlParser.getAttributeValue(null, "UniqueId");
                            if (isAllowed(uniqueId, publicationList, issueList)) {

                                String title = xmlParser.getAttributeValue(null, "Title");
                                String subtitle = xmlParser.getAttributeValue(null, "Subtitle");
                                String imageUrl = xmlParser.getAttributeValue(null, "ImageUrl");
                                String author = xmlParser.getAttributeValue(null, "Author");

                                Favorite book = new Favorite(uniqueId, title, subtitle, imageUrl, author);
                                // Entries are added in document order, and the Favorites tag only
                                // sets the list's update value.
                                resultBookmarkList.add(book);
                            }
                        }
                    }

                    eventType = xmlParser.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return resultBookmarkList;
    }

    private boolean isAllowed(String uniqueId, List<String> publicationList, List<String> issueList) {
        if (StringUtils.isEmpty(uniqueId)) {
            // Favorites without an id are never filtered out.
            return true;
        }

        boolean applyIssuesFilter = issueList != null && issueList.size() > 0;
        boolean applyPublicationsFilter = publicationList != null && publicationList.size() > 0;

        // A filter only applies when its list is non-null and non-empty.
        if (!applyIssuesFilter && !applyPublicationsFilter) {
            return true;
        }

        Uri uri = Uri.parse(uniqueId);
        List<String> pathSegments = uri.getPathSegments();

        // When a filter applies, the id's path must have at least two segments, publication first
        // and issue second. For example, path "/pub1/issue7" with issueList [issue7] and no
        // publication filter is allowed, while adding publicationList [pub2] rejects it.
        String publicationId = pathSegments.get(0);
        String issueId = pathSegments.get(1);

        return !(applyIssuesFilter && !issueList.contains(issueId))
                && !(applyPublicationsFilter && !publicationList.contains(publicationId));
    }


    private String buildImageFileName(Favorite favorite) {

        // Only the last path component of the image URL is kept, through File.getName.
        File file = new File(favorite.getImageUrl());

        // <publicationId>_<issueId>_<page>_<image file name>
        return favorite.getPublicationId() + "_"
                + favorite.getIssueId() + "_"
                + favorite.formatPage() + "_"
                + file.getName();
    }

    public void deleteImage(Favorite favorite) {
        // delete image on storage
        String fileName = buildImageFileName(favorite);
        // File.delete returns false when the file is missing or cannot be removed, which only
        // produces a warning.
        boolean isDeleteImage = new File(fileName).delete();

        if (!isDeleteImage) {
            Log.w("Ralsavia", "Delete operation is failed.");
        }
    }

    public void addFavorite(Favorite favorite, FavoriteList list) {

        // copy image for User later access
        String imageUrl = copyImage(favorite);
        // The favorite keeps the path returned by the copy instead of its source URL.
        favorite.setImageUrl(imageUrl);

        // Inserting at index 0 puts the newest favorite first in the saved order.
        list.add(0, favorite);
        save(list);
    }

    private String copyImage(Favorite favorite) {
        String fromPath = favorite.getImageUrl();
        String fileName = buildImageFileName(favorite);

        File toPath = fileHelper.getFile(folderName, fileName);
        return fileHelper.copyFileFromPath(fromPath, toPath);
    }

    public void removeFavorite(Favorite favorite, FavoriteList list) {
        // The image name is built from the favorite before it leaves the list, and the list is
        // then saved without it.
        deleteImage(favorite);
        list.remove(favorite);
        save(list);
    }

}
