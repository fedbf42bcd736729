/*
 * Drives a round's end through the real screens under Robolectric. A level is started from the
 * grid and either answered to a win or left to run down. The intent the game starts is then
 * replayed into a separately built EndingActivity. choose taps an ending button and hands that
 * button's result back to the game by hand, since the two activities are built separately. The
 * checks cover the result text and score, the effect played, the next-level button, and what the
 * game and level grid show afterwards.
 */
package com.elmevia.lernendeutschwortschatz;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmevia.lernendeutschwortschatz.activity.EndingActivity;
import com.elmevia.lernendeutschwortschatz.activity.GameActivity;
import com.elmevia.lernendeutschwortschatz.model.Answer;
import com.elmevia.lernendeutschwortschatz.utils.Constant;
import com.elmevia.lernendeutschwortschatz.utils.CustomProgress;
import com.elmevia.lernendeutschwortschatz.utils.SoundPoolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static com.elmevia.lernendeutschwortschatz.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndingTest {

    private static boolean played(int rawResId) {
        // Reads the private pool by reflection and asks its shadow whether the effect was played;
        // the pool must already have been initialised.
        SoundPool pool = ReflectionHelpers.getField(SoundPoolManager.getInstance(), "soundPool");
        return shadowOf(pool).wasResourcePlayed(rawResId);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int heartRes(View parent, int id) {
        // Gives the resource id the drawable was created from, which tells a full heart from an
        // empty one.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a button of the ending screen and hands its result back to the game. */
    private static void choose(GameActivity game, Intent endIntent, EndingActivity ending, int button) {
        ending.findViewById(button).performClick();
        // performClick runs the listener at once, so a result button has already called finish.
        assertTrue(ending.isFinishing());
        // Delivers the ending's result code and TYPE extra to the game's result callback, with
        // endIntent as the request being answered.
        shadowOf(game).receiveResult(endIntent, shadowOf(ending).getResultCode(), shadowOf(ending).getResultIntent());
    }

    @Test
    public void winShowsResultAndNextLevelIsPlayedAndOpenOnTheGrid() throws Exception {
        ActivityController<? extends Activity> levelScreen = launch();
        levelCell(levelScreen.get(), 1).findViewById(R.id.imgLevel).performClick();
        // The grid is paused and stopped as when the game covers it, so the later restart runs
        // onResume and its refresh.
        levelScreen.pause().stop();
        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                shadowOf(levelScreen.get()).getNextStartedActivity()).setup().get();
        // Lets the game ask its first word before any tap.
        elapse(500);
        // Twelve right answers win level 1, matching the 12 of 12 score checked below.
        for (int i = 0; i < 12; i++) {
            answerRight(game);
        }
        // ending waits for the background screenshot before reading the started intent.
        Intent endIntent = ending(game);
        EndingActivity ending = Robolectric.buildActivity(EndingActivity.class, endIntent).setup().get();
        assertEquals(ending.getString(R.string.result_win), text(ending, R.id.txtResult));
        assertEquals("12 of 12 answers right", text(ending, R.id.txtScore));
        assertTrue(played(R.raw.victory));

        // NEXTLEVEL returns to the game, which then asks a word whose picture lies in Level2-Obst.
        choose(game, endIntent, ending, R.id.btnNext);
        elapse(500);
        assertTrue(Arrays.asList(game.getAssets().list("level/Level2-Obst"))
                .contains(word(game).toLowerCase() + ".jpg"));

        // Back on the grid, onResume refreshes the adapter: level 2 now shows its title, and level
        // 1 shows its hearts with the third one full.
        levelScreen.restart().start().resume();
        elapse(100);
        TextView title2 = levelCell(levelScreen.get(), 2).findViewById(R.id.nameLevel);
        assertEquals(View.VISIBLE, title2.getVisibility());
        assertEquals("Obst", title2.getText().toString());
        View level1 = levelCell(levelScreen.get(), 1);
        assertEquals(View.VISIBLE, level1.findViewById(R.id.lnlHeart).getVisibility());
        assertEquals(R.drawable.icon_heart_selected, heartRes(level1, R.id.ic_heart3));
        // That cell, reused for level 2 with one heart, shows one.
        Constant.setKeyInt(game, "lv2_star", 1);
        GridView grid = levelScreen.get().findViewById(R.id.gridLevel);
        // Passing level 1's cell as convertView checks that a reused cell drops the earlier
        // level's hearts.
        View level2 = grid.getAdapter().getView(1, level1, grid);
        assertEquals(R.drawable.icon_heart_selected, heartRes(level2, R.id.ic_heart1));
        assertEquals(R.drawable.icon_heart, heartRes(level2, R.id.ic_heart2));
    }

    @Test
    public void lostRoundOffersHomeAndReplayButNoNextLevel() throws Exception {
        GameActivity game = startLevel1().get();
        elapse(500);
        // One wrong tap, then 70 seconds with no further tap, long enough for the round to end
        // with 0 of 1 right.
        tap(tile(game, false));
        elapse(70000);
        Intent endIntent = ending(game);
        EndingActivity ending = Robolectric.buildActivity(EndingActivity.class, endIntent).setup().get();
        assertEquals(ending.getString(R.string.result_end), text(ending, R.id.txtResult));
        assertEquals("0 of 1 answers right", text(ending, R.id.txtScore));
        assertTrue(played(R.raw.game_over));
        assertEquals(View.GONE, ending.findViewById(R.id.btnNext).getVisibility());

        // The music player is captured before the replay so the check below can see that this
        // player was released.
        MediaPlayer music = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "soundManager"), "player");
        choose(game, endIntent, ending, R.id.btnReplay);
        elapse(500);
        // After REPLAY the old player is released, the hearts are full again, progress is 0, and
        // the countdown reads 01:08 half a second later.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertEquals(R.drawable.icon_heart_selected, heartRes(game.getWindow().getDecorView(), R.id.ic_heart3));
        assertEquals(0, ((CustomProgress) game.findViewById(R.id.progressQuest)).getProgress());
        assertEquals("01:08", text(game, R.id.txtTimeChallenger));

        // The replayed round is left to end too, and HOME then finishes the game.
        elapse(70000);
        endIntent = ending(game);
        ending = Robolectric.buildActivity(EndingActivity.class, endIntent).setup().get();
        choose(game, endIntent, ending, R.id.btnHome);
        assertTrue(game.isFinishing());
    }

    @Test
    public void winOfTheLastLevelOffersNoNextLevel() {
        ArrayList<Answer> answers = new ArrayList<>();
        // With Level2-Obst as the round's folder, hasNextLevel looks for level 3 and finds no such
        // folder.
        answers.add(new Answer("apfel", "assets://level/Level2-Obst/apfel.jpg", true, "Level2-Obst"));
        // EndingActivity calls getInstance in onCreate, which would return null without this.
        SoundPoolManager.CreateInstance();
        Intent intent = new Intent().putExtra("TYPE", "WIN").putParcelableArrayListExtra("data", answers);
        EndingActivity ending = Robolectric.buildActivity(EndingActivity.class, intent).setup().get();
        assertEquals(View.GONE, ending.findViewById(R.id.btnNext).getVisibility());
    }
}
