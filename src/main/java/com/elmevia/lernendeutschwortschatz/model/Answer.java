/*
 * Carries one answer of a round between activities as a Parcelable. writeToParcel writes name,
 * path, the correct flag and rootFolder. The Parcel constructor reads them back in the same order
 * through the main constructor. CREATOR is what the framework uses to rebuild answers, as for the
 * data extra's lists.
 */
package com.elmevia.lernendeutschwortschatz.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tap of a round: the word asked, the picture tapped, whether it was right, and the level
 * folder both lie in.
 */
public class Answer implements Parcelable {

    private final String name;
    private final String path;
    private final boolean correct;
    private final String rootFolder;

    public Answer(String name, String path, boolean correct, String rootFolder) {
        this.name = name;
        this.path = path;
        this.correct = correct;
        this.rootFolder = rootFolder;
    }

    protected Answer(Parcel in) {
        // Java evaluates arguments left to right, so these reads match the write order; reordering
        // either side would swap the two path strings or shift every field.
        this(in.readString(), in.readString(), in.readByte() != 0, in.readString());
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isCorrect() {
        return correct;
    }

    public String getRootFolder() {
        return rootFolder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        // The flag travels as byte 1 or 0, and the reader takes any non-zero byte as true.
        dest.writeByte((byte) (correct ? 1 : 0));
        dest.writeString(rootFolder);
    }

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
