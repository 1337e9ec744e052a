/*
 * Classifies an encrypted file or stream by its two-byte header, using one shared Detector
 * instance. The returned constant tells a caller which decoding to apply, and Nothing covers any
 * header that is missing or unknown.
 */
package com.ralsavia.reader.util.encryption;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public enum EncryptionType {
    Nothing,
    Obfuscate,
    AES128,
    AES1024;

    public static final Detector detector = new Detector();

    public static final class Detector {
        private Detector() {
        }

        /**
         * Opens the file and hands the stream to detect, which reads it to its end.
         */
        public final EncryptionType detectFile(String filename) throws IOException {
            return detect(new FileInputStream(filename));
        }

        // header is 'v' followed by the type digit
        public final EncryptionType detect(InputStream inputStream) throws IOException {
            if (inputStream != null) {
                // The whole source is drained into memory, but only its first two bytes are
                // examined.
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(kotlin.io.ByteStreamsKt.readBytes(inputStream));
                // A different first byte, a second byte outside the three checked values, or a
                // stream too short for the header all fall through to Nothing.
                if (byteArrayInputStream.read() == 118) {
                    int read = byteArrayInputStream.read();
                    if (read == 49) {
                        return EncryptionType.Obfuscate;
                    }
                    if (read == 50) {
                        return EncryptionType.AES128;
                    }
                    if (read == 51) {
                        return EncryptionType.AES1024;
                    }
                }
            }
            return EncryptionType.Nothing;
        }
    }
}
