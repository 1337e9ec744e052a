package com.ralsavia.hpubreader.common;

import android.util.Log;

import com.ralsavia.hpubreader.common.exception.ParseException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Allows to parse text contents of a file as an Object model.
 * Basic properties:
 * - Parser is unspecified on the data type it parses (Inner/Plain-text)
 * - A parsing can either succeed or fail. On fail, a {@link ParseException} is thrown.
 * - The parsed content is passed to the attached listener, if any.
 */
public abstract class FileParser<E> {

    public static final String TAG = "b";

    /**
     * Reads the whole file as UTF-8, parses it and passes the result to the listener. A missing
     * file throws FileNotFoundException before anything is parsed.
     */
    public void parseFile(String filePath, final ParseListener<E> listener)
            throws FileNotFoundException, ParseException {
        InputStream stream = new FileInputStream(filePath);
        String contents = readStream(stream);

        E deserialized = parseContent(contents);
        notifyListener(listener, deserialized);
    }

    /**
     * A null parse result counts as failure and throws ParseException, even when no listener is
     * attached.
     */
    private void notifyListener(ParseListener<E> listener, E content)
            throws ParseException {
        if (content == null)
            throw new ParseException();

        if (listener != null)
            listener.onParsed(content);
        else
            Log.w(TAG, "ATTENTION: Parser has no attached listener");
    }

    /**
     * On an IOException the partial text is discarded and the initial empty value is returned, so
     * parseContent still runs. The stream is closed in every case.
     */
    private String readStream(InputStream stream) {
        String readText = "";
        try {
            Charset charset = Charset.forName("UTF-8");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
            readText = readText(reader);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return readText;
    }

    /**
     * Reads one char at a time until read() returns -1 at end of stream.
     */
    private String readText(Reader reader)
            throws IOException {
        StringBuilder builder = new StringBuilder();
        int data = reader.read();
        while (data != -1) {
            builder.append((char) data);
            data = reader.read();
        }
        return builder.toString();
    }

    /**
     * Returning null makes parseFile throw ParseException.
     */
    protected abstract E parseContent(String contents);

    public interface ParseListener<E> {
        void onParsed(E content);
    }
}
