/*
 * Draws a green bar from the left edge whose width is the progress share of the view's width.
 * setProgress clamps the value and asks for a redraw.
 */
package com.elmevia.lernendeutschwortschatz.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that fills the given share (0 to 100) of its width.
 */
public class CustomProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(76, 175, 80));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 stores 100 and -5 stores 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 300 and progress 40 fill up to x 120; the float division keeps fractional
        // widths.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
