package com.ralsavia.reader.util.encryption;

import com.ralsavia.reader.util.logging.Assertions;

import java.io.IOException;
import java.io.InputStream;

public class ObfuscatedInputStream extends InputStream {
    private int position = 0;
    private byte[] key = null;
    private InputStream source;

    public ObfuscatedInputStream(InputStream source, byte[] key) throws IOException {
        this.source = source;
        Assertions.assertTrue(source != null);

        // The header is consumed here, so callers must pass the stream positioned at its start.
        int v = source.read(); /* v - version */
        int x = source.read();
        Assertions.assertTrue(v == 'v');
        Assertions.assertTrue(x == '1');

        this.key = key;
    }

    public int read() throws IOException {
        if (source == null) {
            return -1;
        }

        final int v = source.read();
        if (v == -1) {
            return -1;
        }

        // Example: with a 3-byte key, the fifth data byte (position 4) uses key[4 % 3] = key[1].
        // The 0xFF mask keeps results in 0..255, so a data byte never looks like end of stream.
        int res = (v ^ key[(position++) % key.length]) & 0xFF;
        return res;
    }

    public int read(byte b[], int off, int len) throws IOException {
        if (source == null) {
            return -1;
        }

        int r = source.read(b, off, len);
        // The position only advances by the bytes actually read, keeping the key aligned across
        // short reads.
        if (r > 0) {
            for (int i = 0; i < r; i++) {
                int res = (b[off + i] ^ key[(position++) % key.length]) & 0xFF;
                b[off + i] = (byte) res;
            }
        }
        return r;
    }

    public void close() throws IOException {
        if (source != null) {
            source.close();
            source = null;
        }
    }
}
