/*
 * Keeps one shared instance holding a SoundPool and a map from raw resource ids to the pool's
 * sample ids. Calls must come in order: CreateInstance, then setSounds and setPlaySound, then
 * InitializeSoundPool; after that playSound can play a loaded effect. getInstance returns null
 * before CreateInstance. Initialising again releases the old pool and loads the current list
 * afresh.
 */
package com.elmevia.lernendeutschwortschatz.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Short sound effects from res/raw, loaded once into a SoundPool and played by resource id.
 */
public class SoundPoolManager {

    public interface ISoundPoolLoaded {
        void onSuccess();
    }

    private static SoundPoolManager instance;

    private List<Integer> sounds = new ArrayList<>();
    private final Map<Integer, Integer> soundIds = new HashMap<>();
    private SoundPool soundPool;
    private boolean playSound;

    public static void CreateInstance() {
        // A second call keeps the existing instance along with its pool and settings.
        if (instance == null) {
            instance = new SoundPoolManager();
        }
    }

    public static SoundPoolManager getInstance() {
        return instance;
    }

    public void setSounds(List<Integer> sounds) {
        this.sounds = sounds;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    /**
     * Loads every sound set by setSounds into a new pool; onSuccess is called once all are loaded.
     */
    public void InitializeSoundPool(Context context, final ISoundPoolLoaded callback) throws Exception {
        if (soundPool != null) {
            soundPool.release();
        }
        soundIds.clear();
        // The pool allows as many simultaneous streams as there are sounds to load.
        soundPool = new SoundPool(sounds.size(), AudioManager.STREAM_MUSIC, 0);
        final int total = sounds.size();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            private int loaded = 0;

            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Every completion counts whatever its status, so onSuccess means all loads ended,
                // not that all succeeded. The counter lives in this listener, so each
                // initialisation starts from 0, and an empty list never reaches onSuccess.
                loaded++;
                if (loaded == total) {
                    callback.onSuccess();
                }
            }
        });
        for (int resId : sounds) {
            // load returns the sample id at once, while loading goes on until onLoadComplete.
            soundIds.put(resId, soundPool.load(context, resId, 1));
        }
    }

    public void playSound(int rawResId) {
        Integer soundId = soundIds.get(rawResId);
        // An effect is silent while playSound is off or when its resource is not in the loaded
        // list.
        if (playSound && soundId != null) {
            soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
}
