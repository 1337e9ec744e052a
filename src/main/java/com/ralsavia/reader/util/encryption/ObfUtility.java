package com.ralsavia.reader.util.encryption;

import com.ralsavia.reader.util.ReaderUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Opens the content files, which are plain or obfuscated ("v1" header, bytes xor-ed with the
 * content key). The key is the publisher's content key
 * ({@link ReaderUtilities#getKeyBytes()}); the parts of a PDF issue add the bundle id and
 * the part's section index to it.
 */
public class ObfUtility {

    private final byte[] key;

    public ObfUtility() {
        this.key = ReaderUtilities.getKeyBytes();
    }

    public ObfUtility(String bundleId, int sectionIndex) {
        byte[] contentKey = ReaderUtilities.getKeyBytes();
        byte[] suffix = (bundleId + sectionIndex).getBytes(Charset.forName("UTF-8"));
        this.key = new byte[contentKey.length + suffix.length];
        System.arraycopy(contentKey, 0, key, 0, contentKey.length);
        System.arraycopy(suffix, 0, key, contentKey.length, suffix.length);
    }

    /**
     * @return the number of content keys this build holds (0 or 1), sent to the content server
     */
    public int getStorageBufferIndex() {
        return ReaderUtilities.getKeyBytes().length > 0 ? 1 : 0;
    }

    /**
     * @return the readable content of the file, plain or obfuscated
     */
    public InputStream openInputStream(File file) throws IOException {
        EncryptionType type = EncryptionType.detector.detectFile(file.getAbsolutePath());
        return decode(new BufferedInputStream(new FileInputStream(file)), type);
    }

    public InputStream deobfuscate(File file) throws IOException {
        return openInputStream(file);
    }

    /**
     * @param content the data
     * @param copy a second copy of the same data, read to find how it is encoded
     * @return the readable content
     */
    public InputStream combine(InputStream content, InputStream copy) throws IOException {
        return decode(content, EncryptionType.detector.detect(copy));
    }

    private InputStream decode(InputStream content, EncryptionType type) throws IOException {
        switch (type) {
            case Nothing:
                return content;
            case Obfuscate:
                if (key.length == 0) {
                    content.close();
                    throw new IOException("No content key configured for obfuscated content");
                }
                return new ObfuscatedInputStream(content, key);
            default:
                content.close();
                throw new IOException("Unsupported content encryption: " + type);
        }
    }
}
