/*
 * Plays one asset clip at a time through a single MediaPlayer. playBackgroundMusic loads a file
 * only when its name differs from the loaded one, first releasing the previous player. onResume
 * restarts only a clip that onPause paused. destroy releases the player and forgets the name, so
 * the next play reloads.
 */
package com.elmevia.lernendeutschwortschatz.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Background music played from an asset file.
 */
public class SoundManager {

    private final Context context;
    private MediaPlayer player;
    private String loadedName;
    private boolean paused;

    public SoundManager(Context context) {
        this.context = context;
    }

    public void loadBackgroundMusic(String name) {
        destroy();
        try {
            AssetFileDescriptor file = context.getAssets().openFd(name);
            player = new MediaPlayer();
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            player.prepare();
            loadedName = name;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the partly built player is released and loadedName stays null, so
            // playBackgroundMusic finds no player and plays nothing.
            destroy();
        }
    }

    public void playBackgroundMusic(String name, float volume, boolean loop) {
        // Example: playing the same file twice skips the reload and calls start on the player
        // already prepared.
        if (!name.equals(loadedName)) {
            loadBackgroundMusic(name);
        }
        if (player != null) {
            player.setVolume(volume, volume);
            player.setLooping(loop);
            player.start();
            paused = false;
        }
    }

    public void onPause() {
        // paused records only a pause made here, so onResume will not start a clip that ended by
        // itself.
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void onResume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void destroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        loadedName = null;
        paused = false;
    }
}
