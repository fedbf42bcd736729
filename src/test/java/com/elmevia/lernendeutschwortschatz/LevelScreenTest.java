/*
 * Launches the app on a first start and checks the level grid. It has two levels: level 1 is open
 * and shows its title "Tiere", and level 2 is locked with its title hidden. Tapping the locked
 * cell only shows the level_locked toast and plays the click sound. Tapping level 1 starts
 * GameActivity with levelIndex 1.
 */
package com.elmevia.lernendeutschwortschatz;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elmevia.lernendeutschwortschatz.activity.GameActivity;
import com.elmevia.lernendeutschwortschatz.utils.SoundPoolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.elmevia.lernendeutschwortschatz.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {

    @Test
    public void firstStartOpensLevel1AndStartsItsGame() throws Exception {
        Activity levels = launch().get();
        assertEquals(2, ((GridView) levels.findViewById(R.id.gridLevel)).getAdapter().getCount());
        View level1 = levelCell(levels, 1);
        View level2 = levelCell(levels, 2);
        TextView title1 = level1.findViewById(R.id.nameLevel);
        assertEquals(View.VISIBLE, title1.getVisibility());
        assertEquals("Tiere", title1.getText().toString());
        assertEquals(View.INVISIBLE, level2.findViewById(R.id.nameLevel).getVisibility());

        level2.findViewById(R.id.imgLevel).performClick();
        // A locked level answers with a toast and starts no activity.
        assertEquals(levels.getString(R.string.level_locked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(levels).getNextStartedActivity());
        // The pool is read by reflection from the SoundPoolManager singleton, and the click must
        // have played even though the level is locked.
        SoundPool pool = ReflectionHelpers.getField(SoundPoolManager.getInstance(), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));

        level1.findViewById(R.id.imgLevel).performClick();
        Intent game = shadowOf(levels).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The default 0 differs from the expected 1, so a missing extra fails the check.
        assertEquals(1, game.getIntExtra("levelIndex", 0));
    }
}
