package com.elmevia.lernendeutschwortschatz.utils;

import android.content.Context;

/**
 * A RoundedImageView that is always as tall as it is wide.
 */
public class RoundedImageViewSquare extends RoundedImageView {

    public RoundedImageViewSquare(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
