/*
 * Shows how a finished round went. It reads the outcome and the round's answers from the starting
 * intent, counts the correct answers for the score, and plays the victory or game-over effect
 * unless sound is switched off. Home, replay and next-level each set an OK result carrying a TYPE
 * extra and then finish, so the caller decides what happens next. Review instead starts
 * ReviewActivity with the same answers. The next-level button shows only on a win when
 * hasNextLevel finds an asset folder numbered one above the round's level.
 */
package com.elmevia.lernendeutschwortschatz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmevia.lernendeutschwortschatz.R;
import com.elmevia.lernendeutschwortschatz.model.Answer;
import com.elmevia.lernendeutschwortschatz.utils.Constant;
import com.elmevia.lernendeutschwortschatz.utils.SoundPoolManager;
import com.elmevia.lernendeutschwortschatz.utils.Utils;

import java.util.ArrayList;

/**
 * The end of a round, started by GameActivity with "TYPE" (WIN or END) and the round's answers in
 * "data". Its buttons return TYPE HOME, REPLAY or NEXTLEVEL, or open the review.
 */
public class EndingActivity extends Activity {

    /**
     * Filled once in onCreate, then read by the review button and by hasNextLevel.
     */
    private ArrayList<Answer> answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ending);

        // Any TYPE other than exactly WIN, including a missing one, counts as an end.
        boolean win = "WIN".equals(getIntent().getStringExtra("TYPE"));
        answers = getIntent().getParcelableArrayListExtra("data");
        int correct = 0;
        // Example: three answers with two correct give correct 2, and the score string is built
        // from 2 and 3.
        for (Answer answer : answers) {
            if (answer.isCorrect()) {
                correct++;
            }
        }
        ((TextView) findViewById(R.id.txtResult)).setText(win ? R.string.result_win : R.string.result_end);
        ((TextView) findViewById(R.id.txtScore)).setText(getString(R.string.score, correct, answers.size()));

        // The is_swSound preference reads false when never stored, and true mutes the effect.
        // getInstance returns null until SoundPoolManager.CreateInstance has run.
        if (!Constant.getKeyBoolean(this, "is_swSound")) {
            SoundPoolManager.getInstance().playSound(win ? R.raw.victory : R.raw.game_over);
        }

        // Because && stops at a false win, hasNextLevel runs only after a win.
        findViewById(R.id.btnNext).setVisibility(win && hasNextLevel() ? View.VISIBLE : View.GONE);
        setResultButton(R.id.btnHome, "HOME");
        setResultButton(R.id.btnReplay, "REPLAY");
        setResultButton(R.id.btnNext, "NEXTLEVEL");
        findViewById(R.id.btnReview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EndingActivity.this, ReviewActivity.class);
                intent.putParcelableArrayListExtra("data", answers);
                startActivity(intent);
            }
        });
    }

    /**
     * The TYPE string goes back through setResult before finish, so it reaches the starting
     * activity's result callback.
     */
    private void setResultButton(int id, final String type) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("TYPE", type));
                finish();
            }
        });
    }

    // The round's level is read from the folder of its answers.
    private boolean hasNextLevel() {
        // answers.get(0) needs at least one answer. Example: Level2-Obst gives nextLevel 3, and
        // with no Level3 folder the loop ends and false is returned.
        int nextLevel = Utils.levelNumber(answers.get(0).getRootFolder()) + 1;
        try {
            for (String folder : getAssets().list("level")) {
                if (Utils.levelNumber(folder) == nextLevel) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A failed asset listing is logged and counts as no next level.
            e.printStackTrace();
        }
        return false;
    }
}
