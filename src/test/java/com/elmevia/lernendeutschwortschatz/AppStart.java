package com.elmevia.lernendeutschwortschatz;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: launches the manifest's launcher activity under Robolectric, the Android host
 * here, and prints what the level screen shows. Run as the README says; the test suite leaves it
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch().get();
        System.out.println("Started " + activity.getClass().getName());
        GridView grid = activity.findViewById(R.id.gridLevel);
        for (int level = 1; level <= grid.getAdapter().getCount(); level++) {
            TextView title = AppHost.levelCell(activity, level).findViewById(R.id.nameLevel);
            boolean open = title.getVisibility() == View.VISIBLE;
            System.out.println("Level " + level + ": " + (open ? "open, " + title.getText() : "locked"));
        }
    }
}
