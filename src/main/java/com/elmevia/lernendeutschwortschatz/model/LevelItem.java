package com.elmevia.lernendeutschwortschatz.model;

/**
 * A cell of the level grid: the level's 1-based number and its asset folder name.
 */
public class LevelItem {

    private final int level;
    private final String folder;

    public LevelItem(int level, String folder) {
        this.level = level;
        this.folder = folder;
    }

    public int getLevel() {
        return level;
    }

    public String getFolder() {
        return folder;
    }
}
