package com.elmevia.lernendeutschwortschatz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elmevia.lernendeutschwortschatz.activity.EndingActivity;
import com.elmevia.lernendeutschwortschatz.activity.GameActivity;
import com.elmevia.lernendeutschwortschatz.utils.RoundedImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android host and the player do around the app under Robolectric: starting the
 * launcher activity named in the manifest, letting time pass, giving every clip a length so that
 * MediaPlayer plays, and tapping.
 */
public class AppHost {

    // Every clip lasts ten minutes: longer than any test runs, as a looping clip that reaches its
    // end makes Robolectric's MediaPlayer post its completion again and again without end.
    public static void allowAudio() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    public static ActivityController<? extends Activity> launch() throws Exception {
        allowAudio();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    public static void elapse(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The level grid's cell for a 1-based level, as the screen last laid it out. */
    public static View levelCell(Activity levelScreen, int level) {
        return ((GridView) levelScreen.findViewById(R.id.gridLevel)).getChildAt(level - 1);
    }

    /** Taps level 1 on a new start and opens the game that it starts. */
    public static ActivityController<GameActivity> startLevel1() throws Exception {
        Activity levelScreen = launch().get();
        levelCell(levelScreen, 1).findViewById(R.id.imgLevel).performClick();
        return Robolectric.buildActivity(GameActivity.class,
                shadowOf(levelScreen).getNextStartedActivity()).setup();
    }

    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    public static String word(Activity game) {
        return ((TextView) game.findViewById(R.id.txtQuestion)).getText().toString();
    }

    public static List<RoundedImageView> tiles(Activity game) {
        ViewGroup content = game.findViewById(R.id.rltContent);
        List<RoundedImageView> tiles = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            tiles.add((RoundedImageView) content.getChildAt(i));
        }
        return tiles;
    }

    /** The tile showing the asked word, or with right false, a tile not yet tapped that doesn't. */
    public static RoundedImageView tile(Activity game, boolean right) {
        for (RoundedImageView tile : tiles(game)) {
            boolean isWord = tile.getFileName().equalsIgnoreCase(word(game));
            if (isWord == right && !tile.isAnswerWrong()) {
                return tile;
            }
        }
        return null;
    }

    /**
     * The ending screen's intent that a finished round started, once the round's screenshot,
     * taken in the background, is written.
     */
    public static Intent ending(Activity game) throws InterruptedException {
        File shot = new File(Environment.getExternalStorageDirectory(), ".PopQuiz/captured_file.png");
        for (int i = 0; i < 50 && shot.length() == 0; i++) {
            Thread.sleep(100);
        }
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(EndingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Answers the current word right and waits until the next one is asked. */
    public static void answerRight(Activity game) {
        tap(tile(game, true));
        elapse(1000);
    }
}
