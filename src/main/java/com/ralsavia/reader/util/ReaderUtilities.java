package com.ralsavia.reader.util;

import android.content.Context;
import android.net.Uri;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Static helpers of the issue model and its files; most of the work is done by
 * {@link RalsaviaUtilities}.
 */
public final class ReaderUtilities {

    private ReaderUtilities() {
    }

    public static boolean isAudioUrl(String url) {
        return RalsaviaUtilities.isAudioUrl(url);
    }

    public static boolean isVideoUrl(String url) {
        return RalsaviaUtilities.isVideoUrl(url);
    }

    public static boolean isGalleryUrl(String url) {
        return RalsaviaUtilities.isGalleryUrl(url);
    }

    public static String getHomeFolderPath() {
        return RalsaviaUtilities.getHomeFolderPath();
    }

    public static String readFileAsUtf8(String path) {
        return RalsaviaUtilities.readFileAsUtf8(path);
    }

    /**
     * Copies the stream into the file; the stream is not closed.
     */
    public static void writeStreamToFile(InputStream in, String path) throws IOException {
        RalsaviaUtilities.writeStreamToFile(in, path);
    }

    public static String formatDateTime(Date date) {
        return RalsaviaUtilities.formatDateTime(date);
    }

    public static int getContentLengthOf(ResourceCache cache, String url) {
        return RalsaviaUtilities.getContentLengthOf(cache, url);
    }

    public static String md5Hash(String value) {
        return RalsaviaUtilities.md5Hash(value);
    }

    public static String md5Hex(String value) {
        return RalsaviaUtilities.md5Hash(value);
    }

    /**
     * @return the last path segment of a url or path, without query or fragment
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = RalsaviaUtilities.stripFragment(RalsaviaUtilities.stripQuery(url));
        String last = Uri.parse(path).getLastPathSegment();
        if (last == null) {
            int slash = path.lastIndexOf('/');
            last = slash >= 0 ? path.substring(slash + 1) : path;
        }
        return last;
    }

    /**
     * @return the content key of the publisher (the {@code content_obfuscation_key} setting)
     */
    public static byte[] getKeyBytes() {
        Context context = (Context) PPApplication.getInstance();
        return context.getString(R.string.content_obfuscation_key).getBytes(Charset.forName("UTF-8"));
    }
}
