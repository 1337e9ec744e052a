package com.ralsavia.reader.pdf;

import static android.os.Build.VERSION_CODES.S;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The device's image decoder for a file: since Android 12 ImageDecoder opens a file (as
 * ImageView.setImageURI does for a file: Uri) through nCreate with the file's length, which
 * Robolectric's legacy decoder shadow leaves out; this reads the file as a stream, which it decodes.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    /**
     * Only from Android 12, where ImageDecoder opens a file through this overload.
     */
    @Implementation(minSdk = S)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        // The length is not used; the file descriptor is read as a stream through a 16 KB buffer.
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], src);
    }
}
