/*
 * Builds the launcher's level grid. It initialises the shared image loader if needed, sets up the
 * shared SoundPoolManager with the click sound, and collects the asset folders under level whose
 * names carry a level number above 0. It sorts them by that number and hands them to LevelAdapter
 * with the screen width. On the first start it marks level 1 as opened and stores its title in
 * preferences. startGame opens GameActivity for a grid position, and showLockGame shows a toast
 * for a locked level.
 */
package com.elmevia.lernendeutschwortschatz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.Toast;

import com.elmevia.lernendeutschwortschatz.R;
import com.elmevia.lernendeutschwortschatz.adapter.LevelAdapter;
import com.elmevia.lernendeutschwortschatz.model.LevelItem;
import com.elmevia.lernendeutschwortschatz.utils.Constant;
import com.elmevia.lernendeutschwortschatz.utils.SoundPoolManager;
import com.elmevia.lernendeutschwortschatz.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The launcher: a grid with one cell per level asset folder, level/Level<n>-<title>.
 */
public class LevelActivity extends Activity {

    private LevelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        // ImageLoader is a process-wide singleton, so init runs only while it is not yet
        // initialised and a recreated activity skips it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        // The grid's cells play the click sound through the SoundPool.
        SoundPoolManager.CreateInstance();
        // setSounds and setPlaySound must come before InitializeSoundPool, which loads exactly the
        // list set here.
        SoundPoolManager.getInstance().setSounds(Collections.singletonList(R.raw.click));
        SoundPoolManager.getInstance().setPlaySound(true);
        try {
            // The load callback does nothing, so nothing waits for the pool to finish loading.
            SoundPoolManager.getInstance().InitializeSoundPool(this, new SoundPoolManager.ISoundPoolLoaded() {
                @Override
                public void onSuccess() {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<LevelItem> levels = new ArrayList<>();
        try {
            // levelNumber gives -1 for other names, so those are skipped; Level0 names are skipped
            // too, since only numbers above 0 are kept.
            for (String folder : getAssets().list("level")) {
                int level = Utils.levelNumber(folder);
                if (level > 0) {
                    levels.add(new LevelItem(level, folder));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sorting by number puts Level2 before Level10, which a plain name sort would not.
        Collections.sort(levels, new Comparator<LevelItem>() {
            @Override
            public int compare(LevelItem a, LevelItem b) {
                return a.getLevel() - b.getLevel();
            }
        });

        // Nothing else opens the first level, so it is opened, with its title, on the first start.
        if (!Constant.getKeyBoolean(this, "level1") && !levels.isEmpty()) {
            // The title is the text from the first hyphen on, with every hyphen removed and then
            // trimmed: Level1-Haus-Tiere gives HausTiere.
            String folder = levels.get(0).getFolder();
            Constant.setKeyBoolean(this, "level1", true);
            Constant.setKeyString(this, "lv1_title", folder.substring(folder.indexOf("-")).replace("-", "").trim());
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        adapter = new LevelAdapter(this, R.layout.item_level, levels, displaymetrics.widthPixels);
        ((GridView) findViewById(R.id.gridLevel)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // The adapter is set in onCreate, which runs before the first onResume, so it is not null
        // here.
        super.onResume();
        // A finished game may have opened levels or stored hearts.
        adapter.notifyDataSetChanged();
    }

    public void showLockGame() {
        Toast.makeText(this, R.string.level_locked, Toast.LENGTH_SHORT).show();
    }

    /**
     * Grid positions are 0-based and levels 1-based: position 0 starts levelIndex 1.
     */
    public void startGame(int position) {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("levelIndex", position + 1);
        startActivity(intent);
    }
}
