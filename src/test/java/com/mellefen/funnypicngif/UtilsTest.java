/*
 * Checks, under Robolectric with native graphics so the colour filter is really drawn, that
 * Utils.changeImageColor keeps a bitmap's size and tints its pixels.
 */
package com.mellefen.funnypicngif;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mellefen.funnypicngif.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    @Test
    public void changeImageColorTintsTheWholeBitmap() {
        Bitmap white = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        Bitmap tinted = Utils.changeImageColor(white, Color.RED);
        // Width and height are joined into one string so that a failure reports both, for example
        // expected 10x8.
        assertEquals(10 + "x" + 8, tinted.getWidth() + "x" + tinted.getHeight());
        // LightingColorFilter(red, 1): each channel times red's, plus 1 in blue.
        assertEquals(0xFFFF0001, tinted.getPixel(9, 7));
    }
}
