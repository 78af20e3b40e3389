package com.zentario.jmapandroidsdk.rendering_engine.drawables;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap drawn centred on its x, y, at the bitmap's own size.
 */
public class JBitmapDrawable extends JDrawable {
    private Bitmap bitmap;

    public JBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        setWidth(bitmap.getWidth());
        setHeight(bitmap.getHeight());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getX() - bitmap.getWidth() / 2f, getY() - bitmap.getHeight() / 2f, null);
    }
}
