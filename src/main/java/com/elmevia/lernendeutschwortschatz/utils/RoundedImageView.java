/*
 * Draws a quiz tile in two layers. First comes the image plus, while touch is set, a translucent
 * dark overlay, both clipped to a rounded rectangle the size of the view. Then comes a marker
 * bitmap drawn outside the clip. The touch and answer flags and the file name are plain state set
 * and read by the caller. Only setCornerRadius calls invalidate, so after other changes the caller
 * must redraw for them to show.
 */
package com.elmevia.lernendeutschwortschatz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * A quiz tile: draws its picture with rounded corners, darkens it while touched, and draws the
 * correct or wrong marker once the tile is marked.
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final RectF markerBounds = new RectF();
    private final Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius;
    /**
     * Either marker may be null, and a tile marked with a null marker draws none.
     */
    private Bitmap bmCorrect, bmWrong;
    private String fileName;
    private boolean touch;
    private boolean answerCorrect;
    private boolean answerWrong;

    public RoundedImageView(Context context) {
        super(context);
        // Black at alpha 90 of 255 darkens the picture by roughly a third.
        pressedPaint.setColor(Color.argb(90, 0, 0, 0));
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setBmCorrect(Bitmap bmCorrect) {
        this.bmCorrect = bmCorrect;
    }

    public void setBmWrong(Bitmap bmWrong) {
        this.bmWrong = bmWrong;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isTouch() {
        return touch;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public boolean isAnswerCorrect() {
        return answerCorrect;
    }

    public void setAnswerCorrect(boolean answerCorrect) {
        this.answerCorrect = answerCorrect;
    }

    public boolean isAnswerWrong() {
        return answerWrong;
    }

    public void setAnswerWrong(boolean answerWrong) {
        this.answerWrong = answerWrong;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is rebuilt on each draw so it follows size and radius changes; a radius of 0
        // gives square corners.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // save and restore bracket the clip, so the marker drawn afterwards is not cut by the
        // rounded corners.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        if (touch) {
            canvas.drawRect(bounds, pressedPaint);
        }
        canvas.restore();
        // When both flags are set, the correct marker wins.
        Bitmap marker = answerCorrect ? bmCorrect : answerWrong ? bmWrong : null;
        if (marker != null) {
            // The marker sits centred and takes half of the tile.
            float side = Math.min(getWidth(), getHeight()) / 2f;
            // Example: a 200 by 100 tile gives side 50, so the marker spans x 75 to 125 and y 25
            // to 75.
            float left = (getWidth() - side) / 2f;
            float top = (getHeight() - side) / 2f;
            markerBounds.set(left, top, left + side, top + side);
            canvas.drawBitmap(marker, null, markerBounds, null);
        }
    }
}
