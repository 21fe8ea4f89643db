/*
 * Draws the bitmap as BitmapDrawable would, then fills the same bounds with a vertical linear
 * gradient from topColor at the top edge to bottomColor at the bottom. Until setGradientColors is
 * called both colours are 0, fully transparent, so only the bitmap shows.
 */
package com.mellefen.funnypicngif.imageChooser;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap with a vertical gradient between two colours drawn over it.
 */
public class GradientOverImageDrawable extends BitmapDrawable {
    private int topColor;
    private int bottomColor;
    private final Paint gradientPaint = new Paint();

    public GradientOverImageDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setGradientColors(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        // Asks the drawable's callback, usually its view, to redraw with the new colours.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // The shader is rebuilt on every draw so it follows the current bounds and colours;
        // colours with alpha let the image show through the overlay.
        gradientPaint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, topColor, bottomColor, Shader.TileMode.CLAMP));
        canvas.drawRect(bounds, gradientPaint);
    }
}
