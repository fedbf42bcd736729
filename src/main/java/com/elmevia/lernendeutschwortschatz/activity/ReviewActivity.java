/*
 * Shows the answers from the data extra in a grid sized to the screen width, and speaks a word
 * when handerClick is called with the answer's folder and name. One SoundManager plays the clips;
 * it is paused with the activity and released when the activity is destroyed.
 */
package com.elmevia.lernendeutschwortschatz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.GridView;

import com.elmevia.lernendeutschwortschatz.R;
import com.elmevia.lernendeutschwortschatz.adapter.ReviewAdapter;
import com.elmevia.lernendeutschwortschatz.model.Answer;
import com.elmevia.lernendeutschwortschatz.utils.SoundManager;

import java.util.ArrayList;

/**
 * The round's answers in a two-column grid; tapping one speaks its word.
 */
public class ReviewActivity extends Activity {

    private SoundManager soundManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        soundManager = new SoundManager(this);

        ArrayList<Answer> answers = getIntent().getParcelableArrayListExtra("data");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ((GridView) findViewById(R.id.gridReview)).setAdapter(
                new ReviewAdapter(this, R.layout.item_review, answers, displaymetrics.widthPixels));
    }

    public void handerClick(String rootFolder, String name) {
        // The clip path is level/<rootFolder>/<name>.mp3, played once at full volume. Tapping the
        // same word again reuses the loaded player instead of reopening the asset.
        soundManager.playBackgroundMusic("level/" + rootFolder + "/" + name + ".mp3", 1.0f, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A clip still playing is paused here; with no onResume override, nothing starts it again.
        soundManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundManager.destroy();
    }
}
