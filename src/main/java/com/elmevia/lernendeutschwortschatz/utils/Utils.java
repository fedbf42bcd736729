package com.elmevia.lernendeutschwortschatz.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * The number of a level asset folder named Level<n>-<title>, or -1 for any other name. A name
     * with a "/" is a file inside a folder, which Robolectric's AssetManager.list names too.
     */
    public static int levelNumber(String folder) {
        int index = folder.indexOf("-");
        if (index > 0 && folder.startsWith("Level") && !folder.contains("/")) {
            try {
                return Integer.parseInt(folder.substring(5, index));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
}
