/*
 * Keeps one process-wide store that saves the billing JSON in the app's private file billing.json.
 * saveJson turns the string into bytes through AesCipher.encryptForUser and overwrites the file.
 * loadJson reads the bytes back through AesCipher.decryptForUser and falls back to "{}" when
 * nothing usable comes out. The store also holds the shared ReaderState taken at construction,
 * which callers fetch with getBillingInfo.
 */
package com.ralsavia.paperlitcore.service;

import android.content.Context;

import com.ralsavia.paperlitcore.model.ReaderState;
import com.ralsavia.paperlitcore.support.AesCipher;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BillingFileStore {

    private static BillingFileStore instance;

    private Context context;
    private ReaderState billingInfo;

    /**
     * @param context Android app context
     * @return instance of BillingFileStore
     */
    public static BillingFileStore getInstance(Context context) {
        // Only the first call creates the store, so the context given then is the one kept and
        // contexts passed to later calls are ignored.
        if (instance == null) {
            synchronized (BillingFileStore.class) {
                if (instance == null) {
                    instance = new BillingFileStore(context);
                }
            }
        }
        return instance;
    }

    //region Constructors
    private BillingFileStore(Context context) {
        super();
        this.context = context;
        this.billingInfo = ReaderState.getInstance();
    }

    /**
     * Read and decrypt the billing json from a local file
     * @return String
     */
    public String loadJson() {
        return readJson(context);
    }

    /**
     * Encrypt and save the billing json into a local file
     * @param json String
     */
    public void saveJson(String json) {
        byte[] encrypted = AesCipher.encryptForUser(context, json);
        // Write failures are printed and swallowed, so callers get no signal that the file was not
        // saved.
        writeFile(context, encrypted);
    }

    private void writeFile(Context context, byte[] json) {
        final String fileName = "billing.json";
        try {
            // MODE_PRIVATE replaces any existing content rather than appending to it.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(json);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String readJson(Context context) {
        // Stays "{}" in three cases: the file is missing (openFileInput throws
        // FileNotFoundException, an IOException), decryption throws, or decryption returns null.
        String json = "{}";
        byte[] data;
        try {
            data = readBytes(context);
            try {
                String jsonStr = AesCipher.decryptForUser(context, data);
                if (jsonStr != null) json = jsonStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException ignored) { }
        return json;
    }

    private byte[] readBytes(Context context) throws IOException {
        final String fileName = "billing.json";
        InputStream inputStream = context.openFileInput(fileName);

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        try {
            int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];

            int len;
            // Reads in 4096-byte chunks until end of stream; a read error propagates to readJson
            // after the finally block closes both streams.
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }

        } finally {
            try {
                byteBuffer.close();
            } catch (IOException ignored) { }
            inputStream.close();
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Get the billing information
     * @return ReaderState
     */
    public ReaderState getBillingInfo() {
        return this.billingInfo;
    }
}
