/*
 * Persists a NoteList as JSON in a single file inside a folder managed by FileHelper, and reads it
 * back. save writes the whole list's string form in one call. load opens the file only if it
 * exists, reads all its text, and parses a top-level object whose keys are page ids and whose
 * values each become one PageNotes. A missing file, a file that cannot be opened, or empty content
 * all yield an empty NoteList.
 */
package com.ralsavia.reader.model.notes.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.notes.NoteList;
import com.ralsavia.reader.model.notes.PageNotes;
import com.ralsavia.reader.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;

public class NotesStore {

    private final String fileName = "PPNotes.json";
    private final String folderName = "PPNotes";
    /**
     * Built from the application context during construction, so the PPApplication instance must
     * already exist before any NotesStore is created.
     */
    private final FileHelper fileStore = new FileHelper(PPApplication.getInstance().getApplicationContext());


    public void save(NoteList noteList) {

        // load can only read this back if the string is a JSON object keyed by page id.
        String contentsJson = noteList.toString();
        fileStore.writeStringToDir(contentsJson, folderName, fileName);
    }

    public NoteList load() {

        NoteList notes = new NoteList();
        File contentFile = fileStore.getFile(folderName, fileName);
        // When the file is absent, the fresh empty list is returned rather than null.
        if (contentFile.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(contentFile);
            } catch (FileNotFoundException e) {
                // If opening fails, in stays null and parse returns an empty list.
                e.printStackTrace();
            }
            notes = parse(in);
        }
        return notes;
    }

    // The stored JSON maps each page id to that page's notes object
    private NoteList parse(InputStream in) {

        NoteList noteList = new NoteList();
        if (null != in) {
            String json = readText(in);
            // Empty text gives an empty list; malformed JSON or a non-object root makes Gson
            // throw, and load does not catch that.
            if (null != json && !json.isEmpty()) {
                JsonParser jsonParser = new JsonParser();
                JsonElement pagesElem = jsonParser.parse(json);
                JsonObject pageObject = pagesElem.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = pageObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    String pageId = entry.getKey();
                    JsonObject pageNotesJson = entry.getValue().getAsJsonObject();
                    PageNotes pageNotes = PageNotes.fromJson(pageId, pageNotesJson);
                    noteList.add(pageNotes);
                }
            }
        }
        return noteList;
    }

    private String readText(InputStream inputStream) {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder text = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                text.append(line);
                // Every line is re-terminated, so a file holding {} yields "{}\n"; the trailing
                // whitespace does not affect JSON parsing.
                text.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed here, so readText owns it and callers must not reuse it.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }
}
