/*
 * Answers one level-1 word wrongly and then rightly, lets the clock run out, and opens
 * EndingActivity with the ending intent. Its review button opens ReviewActivity, which is built
 * from the intent that button starts. The review grid has one cell per answer in the data extra,
 * marking the first wrong and the second right. Tapping the wrong picture must start the
 * MediaPlayer held by the review's SoundManager.
 */
package com.elmevia.lernendeutschwortschatz;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elmevia.lernendeutschwortschatz.activity.EndingActivity;
import com.elmevia.lernendeutschwortschatz.activity.GameActivity;
import com.elmevia.lernendeutschwortschatz.activity.ReviewActivity;
import com.elmevia.lernendeutschwortschatz.model.Answer;
import com.elmevia.lernendeutschwortschatz.utils.RoundedImageViewSquare;
import com.elmevia.lernendeutschwortschatz.utils.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.elmevia.lernendeutschwortschatz.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void reviewListsAnswersAndSpeaksTheTappedWord() throws Exception {
        GameActivity game = startLevel1().get();
        elapse(500);
        String word = word(game);
        tap(tile(game, false));
        answerRight(game);
        // 70 seconds is past the 68 seconds a twelve-word level allows, so the round ends by
        // timeout with two answers recorded.
        elapse(70000);
        EndingActivity ending = Robolectric.buildActivity(EndingActivity.class, ending(game)).setup().get();
        ending.findViewById(R.id.btnReview).performClick();
        Intent intent = shadowOf(ending).getNextStartedActivity();
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();

        List<Answer> answers = intent.getParcelableArrayListExtra("data");
        GridView grid = review.findViewById(R.id.gridReview);
        // Two cells, one for the wrong tap and one for the right answer to the same word.
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < answers.size(); i++) {
            // Passing null as convertView makes the adapter build a fresh cell for each index.
            View cell = grid.getAdapter().getView(i, null, grid);
            RoundedImageViewSquare picture = (RoundedImageViewSquare)
                    ((ViewGroup) cell.findViewById(R.id.rltReviewItem)).getChildAt(0);
            // Cell order follows the taps: index 0 is the wrong answer and index 1 the right one.
            assertEquals(i == 1, picture.isAnswerCorrect());
            assertEquals(i == 0, picture.isAnswerWrong());
            // Both answers name the word asked, capitalised as the game showed it.
            assertEquals(word, ((TextView) cell.findViewById(R.id.txtQuestion)).getText().toString());
            if (i == 0) {
                // Only the wrong picture is tapped, and the player check below relies on that tap.
                tap(picture);
            }
        }
        SoundManager sound = ReflectionHelpers.getField(review, "soundManager");
        MediaPlayer player = ReflectionHelpers.getField(sound, "player");
        // The tapped picture's word must have started playing through the review's own
        // SoundManager.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }
}
