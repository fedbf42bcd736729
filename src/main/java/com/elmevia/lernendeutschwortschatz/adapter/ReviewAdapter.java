/*
 * Shows answered quiz items as a two-column grid of rounded pictures with captions, each marked
 * correct or wrong. The constructor decodes the two mark bitmaps once and builds the image-loading
 * options. getView inflates a cell, adds a RoundedImageViewSquare sized from the screen width, and
 * keeps it with the caption in a Holder. Each bind then sets the correct or wrong flags, loads the
 * picture from the item's path through Universal Image Loader, and writes the capitalized name. A
 * press on the picture calls the hosting ReviewActivity with the item's root folder and name, so
 * the context must be that activity.
 */
package com.elmevia.lernendeutschwortschatz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmevia.lernendeutschwortschatz.R;
import com.elmevia.lernendeutschwortschatz.activity.ReviewActivity;
import com.elmevia.lernendeutschwortschatz.model.Answer;
import com.elmevia.lernendeutschwortschatz.utils.RoundedImageViewSquare;
import com.elmevia.lernendeutschwortschatz.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ReviewAdapter extends ArrayAdapter<Answer> {
    private int resource;
    private Context mContext;
    private List<Answer> dataList;
    private int widthScreen;
    /**
     * Pictures are cached on disk but not in memory and are decoded as ARGB_8888.
     */
    private DisplayImageOptions options;
    /**
     * Decoded once in the constructor and handed to every picture view, so all cells share the
     * same two bitmaps.
     */
    private Bitmap bmCorrect;
    private Bitmap bmWrong;

    public ReviewAdapter(Context context, int resource, List<Answer> objects, int width) {
        super(context, resource, objects);
        this.resource = resource;
        mContext = context;
        dataList = objects;
        this.widthScreen = width;
        bmCorrect = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_correct);
        bmWrong = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wrong);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    // Each column is its own view type, so a view is reused only in the column of its margins.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions are the left column and odd ones the right, e.g. position 5 is type 1.
        return position % 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Answer item = getItem(position);
        Holder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(resource, null);

            viewHolder = new Holder();
            RelativeLayout rltItemReview = convertView.findViewById(R.id.rltReviewItem);

            // two items per row, 30dp of total horizontal spacing
            int width = (int) (widthScreen - Utils.dp2px(mContext.getResources(), 30)) / 2;

            // Example: with widthScreen 1080 and 30 dp at 90 px, width is (1080 - 90) / 2 = 495,
            // so the picture is 495 by 495 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            params.topMargin = (int) Utils.dp2px(mContext.getResources(), 10);
            // The column is fixed when the cell is created. The left column gets a 10 dp left
            // margin and the right column 5 dp, both for the picture here and for the question box
            // below.
            final int posItem = position % 2;

            if (posItem == 0) {
                params.leftMargin = (int) Utils.dp2px(mContext.getResources(), 10);
            } else {
                params.leftMargin = (int) Utils.dp2px(mContext.getResources(), 5);
            }

            // The picture view is built in code only when a cell is inflated and added to
            // rltReviewItem; recycled cells reach it through the Holder.
            RoundedImageViewSquare imageViewSquare = new RoundedImageViewSquare(mContext);
            // The corner radius scales with size at 80/512 of the width, e.g. 495 * 80 / 512 =
            // 77.3 px.
            float rounded = width * 80 / 512.0f;
            imageViewSquare.setCornerRadius(rounded);
            imageViewSquare.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewSquare.setVisibility(View.VISIBLE);

            imageViewSquare.setBmCorrect(bmCorrect);
            imageViewSquare.setBmWrong(bmWrong);

            rltItemReview.addView(imageViewSquare, params);

            RelativeLayout rltQuestion = convertView.findViewById(R.id.rltQuestion);
            TextView txtTitle = convertView.findViewById(R.id.txtQuestion);

            // The question box is half of 128/640 of the screen width tall; for 1080 that is 216 *
            // 3 / 6 = 108 px. Its text takes 514/525 of the box width and 85% of its height, so
            // 484 by 91 px for a 495 px box.
            int height = (int) (widthScreen * 128.0f / 640);
            LinearLayout.LayoutParams layoutParamsQuest = (LinearLayout.LayoutParams) rltQuestion.getLayoutParams();
            layoutParamsQuest.width = width;
            layoutParamsQuest.height = height * 3 / 6;
            layoutParamsQuest.topMargin = (int) Utils.dp2px(mContext.getResources(), 5);

            if (posItem == 0) {
                layoutParamsQuest.leftMargin = (int) Utils.dp2px(mContext.getResources(), 10);
            } else {
                layoutParamsQuest.leftMargin = (int) Utils.dp2px(mContext.getResources(), 5);
            }
            rltQuestion.setLayoutParams(layoutParamsQuest);

            RelativeLayout.LayoutParams layoutParamsText = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
            layoutParamsText.width = (int) (layoutParamsQuest.width * 514.0f / 525);
            layoutParamsText.height = (int) (layoutParamsQuest.height * 85.0f / 100);
            txtTitle.setLayoutParams(layoutParamsText);

            viewHolder.title = txtTitle;
            viewHolder.img = imageViewSquare;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        // Replaced on every bind, so the callback reports the item now shown, not the one the
        // recycled cell held before.
        viewHolder.img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The isTouch guard fires the callback once per press, and invalidate makes
                    // the view redraw with its touch flag changed.
                    if (!viewHolder.img.isTouch()) {
                        viewHolder.img.setTouch(true);
                        viewHolder.img.invalidate();
                        ((ReviewActivity) mContext).handerClick(item.getRootFolder(), item.getName());
                    }
                    // Consuming ACTION_DOWN keeps the rest of the gesture coming here, so the
                    // matching UP or CANCEL clears the flag.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (viewHolder.img.isTouch()) {
                        viewHolder.img.setTouch(false);
                        viewHolder.img.invalidate();
                    }
                    return true;
                }
                // Any other action, such as a move, is logged and left unconsumed.
                Log.e("anon.dev", "" + event.getAction());
                return false;
            }
        });

        // Both flags are written on every bind, so a recycled view never keeps the previous item's
        // mark.
        if (item.isCorrect()) {
            viewHolder.img.setAnswerCorrect(true);
            viewHolder.img.setAnswerWrong(false);
        } else {
            viewHolder.img.setAnswerCorrect(false);
            viewHolder.img.setAnswerWrong(true);
        }


        // The listeners are empty; the call only loads the picture at item.getPath() into the
        // picture view with the options above.
        ImageLoader.getInstance().displayImage(item.getPath(), viewHolder.img, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    }
                }

        );

        // The caption font is loaded from assets again on each bind.
        viewHolder.title.setText(capitalizeFirstLetter(item.getName()));
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/halvertical.otf");
        viewHolder.title.setTypeface(tf);
        return convertView;
    }

    /**
     * Uppercases only the first character, using the default locale, e.g. apfel becomes Apfel;
     * null and empty strings are returned unchanged.
     */
    public String capitalizeFirstLetter(String original) {
        if (original == null || original.length() == 0) {
            return original;
        }
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    /**
     * Holds one cell's code-built picture view and its caption, and is kept as the cell's view
     * tag.
     */
    private class Holder {
        private RoundedImageViewSquare img;
        private TextView title;
    }
}
