/*
 * Binds LevelItem rows to level cells whose content comes from stored keys, not from the items
 * themselves. getView inflates a cell once and keeps its views in a Holder stored as the view tag.
 * On every bind it reads the unlock flag, title and star count for the 1-based level number
 * position + 1. Locked cells show a lock image and hide the title and hearts; unlocked cells show
 * the title and, when the star count is not negative, a row of three hearts. Taps are passed back
 * to the hosting LevelActivity, so the adapter's context must be that activity.
 */
package com.elmevia.lernendeutschwortschatz.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmevia.lernendeutschwortschatz.R;
import com.elmevia.lernendeutschwortschatz.activity.LevelActivity;
import com.elmevia.lernendeutschwortschatz.model.LevelItem;
import com.elmevia.lernendeutschwortschatz.utils.Constant;
import com.elmevia.lernendeutschwortschatz.utils.SoundPoolManager;

import java.util.List;

public class LevelAdapter extends ArrayAdapter<LevelItem> {
    private int resource;
    private Context mContext;
    private List<LevelItem> dataList;
    /**
     * Screen width in pixels; getView derives each cell's height from a third of it.
     */
    private int widthScreen;

    /**
     * Views looked up once per inflated cell and reused through the view tag, so recycled cells
     * skip findViewById.
     */
    private class Holder {
        private TextView titleTopic;
        private ImageView imgLevel;
        private ImageView icHeart1;
        private ImageView icHeart2;
        private ImageView icHeart3;
        private LinearLayout lnlHeart;
    }


    public LevelAdapter(Context context, int resource, List<LevelItem> objects, int width) {
        super(context, resource, objects);
        this.resource = resource;
        mContext = context;
        dataList = objects;
        this.widthScreen = width;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LevelItem item = getItem(position);
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(resource, null);

            holder = new Holder();
            holder.imgLevel = convertView.findViewById(R.id.imgLevel);
            holder.titleTopic = convertView.findViewById(R.id.nameLevel);
            holder.lnlHeart = convertView.findViewById(R.id.lnlHeart);
            holder.icHeart1 = convertView.findViewById(R.id.ic_heart1);
            holder.icHeart2 = convertView.findViewById(R.id.ic_heart2);
            holder.icHeart3 = convertView.findViewById(R.id.ic_heart3);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The stored flag is true once the level is open.
        final boolean isUnlocked = Constant.getKeyBoolean(mContext, "level" + (position + 1));
        if (!isUnlocked) {
            holder.imgLevel.setBackgroundResource(R.drawable.ic_level_lock);
            holder.titleTopic.setVisibility(View.INVISIBLE);
            holder.lnlHeart.setVisibility(View.GONE);
        } else {
            holder.imgLevel.setBackgroundResource(R.drawable.ic_level);
            holder.titleTopic.setVisibility(View.VISIBLE);
            // Keys are built from the 1-based level number, so position 0 reads lv1_title and
            // lv1_star.
            String level = "lv" + (position + 1) + "_title";
            String title = Constant.getKeyString(mContext, level);
            holder.titleTopic.setText(title);
            String starNum = "lv" + (position + 1) + "_star";
            int countStar = Constant.getKeyInt(mContext, starNum);
            // A negative star count hides the hearts and lets the title take the whole image
            // height. The integer math runs left to right: width 1080 gives 1080 / 3 = 360, then
            // 360 * 186 = 66960, then 66960 / 210 = 318 px.
            if (countStar < 0) {
                int heightLayout = widthScreen / 3 * 186 / 210;
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.titleTopic.getLayoutParams();
                rp.height = heightLayout;
                holder.titleTopic.setLayoutParams(rp);
                holder.lnlHeart.setVisibility(View.GONE);
            } else {
                holder.lnlHeart.setVisibility(View.VISIBLE);
                // With width 1080 this is 360 * 190 / 210 = 325. The hearts' top margin and the
                // title's height both become 325 * 3 / 4 - 325 / 8 = 243 - 40 = 203, so the hearts
                // start where the title ends.
                int heightLayout = widthScreen / 3 * 190 / 210;
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.lnlHeart.getLayoutParams();
                rp.topMargin = ((heightLayout * 3) / 4) - heightLayout / 8;
                holder.lnlHeart.setLayoutParams(rp);

                RelativeLayout.LayoutParams rp1 = (RelativeLayout.LayoutParams) holder.titleTopic.getLayoutParams();
                rp1.height = ((heightLayout * 3) / 4) - heightLayout / 8;
                holder.titleTopic.setLayoutParams(rp1);

                // Only counts 1 to 3 select hearts. A reused cell may show another level's hearts,
                // so all three are reset first.
                holder.icHeart1.setImageResource(R.drawable.icon_heart);
                holder.icHeart2.setImageResource(R.drawable.icon_heart);
                holder.icHeart3.setImageResource(R.drawable.icon_heart);
                if (countStar == 1) {
                    holder.icHeart1.setImageResource(R.drawable.icon_heart_selected);
                } else if (countStar == 2) {
                    holder.icHeart1.setImageResource(R.drawable.icon_heart_selected);
                    holder.icHeart2.setImageResource(R.drawable.icon_heart_selected);
                } else if (countStar == 3) {
                    holder.icHeart1.setImageResource(R.drawable.icon_heart_selected);
                    holder.icHeart2.setImageResource(R.drawable.icon_heart_selected);
                    holder.icHeart3.setImageResource(R.drawable.icon_heart_selected);
                }
            }
        }


        // A new listener is set on every bind, so the isUnlocked and position it captures belong
        // to the level now shown, not to the one the recycled cell held before.
        holder.imgLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUnlocked) {
                    // The click sound plays only when the is_swSound flag is false; the same check
                    // repeats in the unlocked branch.
                    if (!Constant.getKeyBoolean(mContext, "is_swSound")) {
                        SoundPoolManager.getInstance().playSound(R.raw.click);
                    }
                    ((LevelActivity) mContext).showLockGame();
                } else {
                    if (!Constant.getKeyBoolean(mContext, "is_swSound")) {
                        SoundPoolManager.getInstance().playSound(R.raw.click);
                    }
                    ((LevelActivity) mContext).startGame(position);
                }
            }
        });
        // The title font is loaded from assets on each bind, for locked and unlocked cells alike.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/halvertical.otf");
        holder.titleTopic.setTypeface(tf);

        return convertView;
    }
}
