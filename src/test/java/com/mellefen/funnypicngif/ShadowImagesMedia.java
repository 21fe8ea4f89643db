/*
 * A Robolectric shadow that gives tests which pick images the real decoded pixels of whatever
 * stream the content resolver serves for the URI.
 */
package com.mellefen.funnypicngif;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's MediaStore.Images.Media.getBitmap: decodes the picked image's stream through the
 * content resolver, as Android does, where Robolectric's own answers a blank bitmap.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The finally block closes the stream even when decoding throws, so repeated picks do not
        // leave streams open.
        InputStream in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
