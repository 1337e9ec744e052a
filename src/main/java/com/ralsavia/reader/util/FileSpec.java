/*
 * Parses a "path#index" spec into a file path and an index, and opens that path through
 * ObfUtility.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.util.encryption.ObfUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileSpec {

    private final String path;
    private final int index;

    public FileSpec(String filePath) {
        // For "dir/a.pdf#3" the path is "dir/a.pdf" and the index is 3; without "#" the index is
        // 1, and a non-numeric suffix makes parseInt throw NumberFormatException.
        String[] components = filePath.split("#");
        path = components[0];
        if (components.length > 1) index = Integer.parseInt(components[1]);
        else index = 1;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns null when the file does not exist or opening it raises IOException, so callers must
     * check for null.
     */
    public InputStream openStream() {
        InputStream input = null;
        try {
            File temp = new File(path);
            if (temp.exists()) {
                ObfUtility obfUtility = new ObfUtility();
                input = obfUtility.openInputStream(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return input;
    }
}
