/*
 * A FrameLayout whose drawn output gets rounded corners. Each draw renders the layout into an
 * offscreen ARGB bitmap and erases the corners there with a cached alpha mask. It then copies the
 * result onto the real canvas.
 */
package com.zentania.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * Layout providing rounded corners.
 */
public class RoundedCornerLayout extends FrameLayout {
    /**
     * Radius in pixels, set once in init from 10 dp; for example 10 dp at density 2.0 gives 20 px.
     */
    private float cornerRadius;
    private Paint maskPaint;
    private Paint layerPaint;
    /**
     * ALPHA_8 mask that is opaque only in the four corners outside the rounded rectangle.
     */
    private Bitmap mask;

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        //current corner radius is 10 dp
        float radius = 10;
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                radius, context.getResources().getDisplayMetrics());
        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes drawing the mask erase offscreen pixels under its opaque areas instead of
        // painting over them.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Without this, a FrameLayout with no background can skip draw(), so the rounding would
        // never run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap offscreenBitmap = Bitmap.createBitmap(
                canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        // The background and children go to the offscreen bitmap so the corners can be cut before
        // anything reaches the real canvas.
        super.draw(offscreenCanvas);

        // The mask is built on the first draw, from that canvas size, and again when the size
        // changes.
        if (mask == null || mask.getWidth() != canvas.getWidth() || mask.getHeight() != canvas.getHeight()) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            Canvas maskCanvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            maskCanvas.drawRect(0, 0, width, height, paint);

            // After the white fill, clearing the rounded rectangle leaves the mask opaque only in
            // the corner areas.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            maskCanvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
            mask = bitmap;
        }

        // mask out with rounded rect
        offscreenCanvas.drawBitmap(mask, 0, 0, maskPaint);

        // draw offscreen bitmap onto real Canvas
        canvas.drawBitmap(offscreenBitmap, 0, 0, layerPaint);
    }
}
