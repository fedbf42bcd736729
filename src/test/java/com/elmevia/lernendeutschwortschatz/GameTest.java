/*
 * Drives a level-1 round under Robolectric by advancing time with elapse and tapping answer tiles.
 * It checks the asked word and its audio, the heart icons, quiz progress, the countdown and the
 * intent that ends the round. Each test starts with startLevel1 and waits half a second before
 * reading the first word, then reads private fields such as player and screen by reflection.
 * heartRes turns a heart icon into the drawable it was made from, and seconds turns the clock text
 * into a number.
 */
package com.elmevia.lernendeutschwortschatz;

import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmevia.lernendeutschwortschatz.activity.GameActivity;
import com.elmevia.lernendeutschwortschatz.utils.CustomProgress;
import com.elmevia.lernendeutschwortschatz.utils.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.elmevia.lernendeutschwortschatz.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Returns the resource id the ImageView's current drawable was created from; after one wrong
     * tap heart3 shows icon_heart while heart2 keeps icon_heart_selected.
     */
    private static int heartRes(GameActivity game, int id) {
        return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Parses "m:ss" into seconds: "1:08" gives 1 * 60 + 8 = 68, and text without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int seconds(TextView time) {
        String[] parts = time.getText().toString().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void roundAsksWordWithTilesAndPlaysIt() throws Exception {
        GameActivity game = startLevel1().get();
        elapse(500);
        assertFalse(word(game).isEmpty());
        assertEquals(2, tiles(game).size());
        assertNotNull(tile(game, true));
        MediaPlayer player = ReflectionHelpers.getField(game, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void rightTapMarksTileAndAdvances() throws Exception {
        GameActivity game = startLevel1().get();
        elapse(500);
        String first = word(game);
        RoundedImageView right = tile(game, true);
        tap(right);
        assertTrue(right.isAnswerCorrect());
        elapse(1000);
        assertNotEquals(first, word(game));
        // One right answer out of twelve words moves the bar by integer division, 100 / 12 = 8.
        assertEquals(100 / 12, ((CustomProgress) game.findViewById(R.id.progressQuest)).getProgress());
    }

    @Test
    public void wrongTapsCostHeartsThenEndTheRound() throws Exception {
        GameActivity game = startLevel1().get();
        elapse(500);
        RoundedImageView wrong = tile(game, false);
        tap(wrong);
        assertTrue(wrong.isAnswerWrong());
        assertEquals(R.drawable.icon_heart, heartRes(game, R.id.ic_heart3));
        assertEquals(R.drawable.icon_heart_selected, heartRes(game, R.id.ic_heart2));
        // A right answer between wrong taps moves on, so each wrong tap costs a heart on a new
        // question.
        answerRight(game);
        tap(tile(game, false));
        answerRight(game);
        // The third word has four tiles: the last heart goes, then the next wrong tap ends it.
        tap(tile(game, false));
        assertEquals(R.drawable.icon_heart, heartRes(game, R.id.ic_heart1));
        assertNull(shadowOf(game).getNextStartedActivity());
        tap(tile(game, false));
        assertEquals("END", ending(game).getStringExtra("TYPE"));
    }

    @Test
    public void lastWordWinsAndSavesScreenshot() throws Exception {
        GameActivity game = startLevel1().get();
        elapse(500);
        // Records a draw of the screen off the main thread.
        boolean[] drawnOffMain = {false};
        ((ViewGroup) ReflectionHelpers.getField(game, "screen")).addView(new View(game) {
            @Override
            protected void onDraw(Canvas canvas) {
                // The compound OR keeps the flag true once any draw ran off the main looper, so a
                // later main-thread draw cannot clear it.
                drawnOffMain[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        }, new ViewGroup.LayoutParams(10, 10));
        for (int i = 0; i < 12; i++) {
            answerRight(game);
        }
        Intent intent = ending(game);
        // The screenshot taken at the win must have drawn the screen only on the main thread.
        assertFalse(drawnOffMain[0]);
        assertEquals("WIN", intent.getStringExtra("TYPE"));
        // The data extra holds one answer per word, twelve for this level.
        assertEquals(12, intent.getParcelableArrayListExtra("data").size());
        // The win must leave a non-empty PNG under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".PopQuiz/captured_file.png").length() > 0);
    }

    @Test
    public void countdownPausesResumesAndEndsAtZero() throws Exception {
        ActivityController<GameActivity> controller = startLevel1();
        GameActivity game = controller.get();
        TextView time = game.findViewById(R.id.txtTimeChallenger);
        // 12 words give 12 * 4 + 20 = 68 seconds.
        elapse(10000);
        int before = seconds(time);
        // After 10 of 68 seconds the clock reads 58, or 57 if a tick lands early.
        assertTrue(before >= 57 && before <= 58);
        controller.pause();
        // Twenty paused seconds must not be counted.
        elapse(20000);
        controller.resume();
        // Paused and resumed again within one tick: still one countdown.
        controller.pause();
        controller.resume();
        elapse(2000);
        int after = seconds(time);
        // Only the 2 s after the last resume may count, so the drop is 1 to 3 seconds.
        assertTrue(before - after >= 1 && before - after <= 3);
        assertNull(shadowOf(game).getNextStartedActivity());
        // Running one second past what is left makes the clock reach zero.
        elapse(after * 1000 + 1000);
        assertEquals("END", ending(game).getStringExtra("TYPE"));
        // No second activity follows the ending, so zero ends the round once.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
