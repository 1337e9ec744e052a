/*
 * Saves a PageRectList as a single JSON file in a fixed folder through FileHelper, and reads it
 * back. save writes the list's toString output. load opens the file, reads it as text and builds
 * one PageRects per top-level key through PageRects.fromJson. A missing file, a file that cannot
 * be opened, or empty contents gives an empty list.
 */
package com.ralsavia.reader.model.pagerects.highlights;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.pagerects.PageRectList;
import com.ralsavia.reader.model.pagerects.PageRects;
import com.ralsavia.reader.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class HighlightStore {

    /**
     * save and load both use these names, so changing either one means data saved earlier is no
     * longer found.
     */
    private final String fileName = "PPHighlighs.json";
    private final String folder = "PPHighlights";
    /**
     * Created along with the store, from the application context that PPApplication.getInstance()
     * supplies.
     */
    private final FileHelper storage = new FileHelper(PPApplication.getInstance().getApplicationContext());

    public void save(PageRectList pageRectList) {
        storage.writeStringToDir(pageRectList.toString(), folder, fileName);
    }

    public PageRectList load() {

        PageRectList result = new PageRectList();

        File file = storage.getFile(folder, fileName);
        if (file.exists()) {

            InputStream inputStream = null;
            try {
                // If opening fails, inputStream stays null and parseStream returns an empty list.
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Each PageRectList built during loading creates its own HighlightStore, and every one
            // of them writes to the same file.
            result = this.parseStream(inputStream);
        }

        return result;
    }

    private PageRectList parseStream(InputStream inputStream) {

        PageRectList result = new PageRectList();

        if (inputStream != null) {

            String json = this.readStream(inputStream);
            // readStream returns an empty string for an empty file, and that gives an empty list.
            if (json != null && !json.isEmpty()) {

                JsonParser parser = new JsonParser();
                // Contents that are not valid JSON, or a top level that is not an object, throw
                // from Gson here, and load does not catch it.
                JsonObject root = parser.parse(json).getAsJsonObject();

                for (Map.Entry<String, JsonElement> item : root.entrySet()) {
                    // Each top-level key is an issue-page key such as "12-3". Its value maps page
                    // numbers to {"rect": [...]}.
                    result.add(PageRects.fromJson(item.getKey(), item.getValue().getAsJsonObject()));
                }
            }
        }

        return result;
    }

    private String readStream(InputStream inputStream) {

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder contents = new StringBuilder();

        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Reading line by line and appending "\n" ends every line with a newline. An
                // IOException partway through keeps the text read up to that point.
                contents.append(line);
                contents.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the file whether or not reading succeeded.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return contents.toString();
    }

}
