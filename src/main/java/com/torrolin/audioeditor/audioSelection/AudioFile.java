/*
 * Wraps the path of an audio file so it can travel in an Intent or Bundle as a Parcelable. The
 * path is the only value written to the Parcel, and the Parcel constructor reads it back.
 */
package com.torrolin.audioeditor.audioSelection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio file chosen in the audio selection, handed back to the video picker by its path.
 */
public class AudioFile implements Parcelable {
    private String path;

    public AudioFile(String path) {
        this.path = path;
    }

    protected AudioFile(Parcel in) {
        // Reads back the one string that writeToParcel wrote, so the two must stay in step.
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel in) {
            return new AudioFile(in);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };

    public String getPath() {
        return path;
    }
}
