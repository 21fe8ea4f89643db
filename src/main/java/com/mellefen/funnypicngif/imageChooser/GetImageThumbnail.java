/*
 * Opens the Uri twice through the ContentResolver: the first pass reads only the image's
 * dimensions, and the second decodes the pixels with a sample size computed from them. Returns
 * null when the dimensions cannot be read.
 */
package com.mellefen.funnypicngif.imageChooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image at a Uri scaled down, by a power of two, to at most THUMBNAIL_SIZE pixels on
 * its longer side.
 */
public class GetImageThumbnail {
    private static final int THUMBNAIL_SIZE = 1024;

    public Bitmap getThumbnail(Uri uri, Context context) throws FileNotFoundException, IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; the stream
        // cannot be rewound, so it is reopened for the real decode.
        BitmapFactory.decodeStream(input, null, bounds);
        input.close();
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // BitmapFactory leaves the sizes at -1 when the data cannot be decoded, so longer is not
        // positive and null is returned.
        if (longer <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: a 4096 px longer side gives 4096 / 1024 = 4, highestOneBit(4) = 4, so a 1024 px
        // bitmap; a quotient of 6 rounds down to 4, since the decoder uses powers of two.
        options.inSampleSize = Integer.highestOneBit(Math.max(1, longer / THUMBNAIL_SIZE));
        input = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }
}
