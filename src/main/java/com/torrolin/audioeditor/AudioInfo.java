/*
 * Holds one clip's path, name and whole-second times, and carries it between screens as a
 * Parcelable. writeToParcel writes the two strings and six ints in field order, and the Parcel
 * constructor reads them back in that same order through the main constructor, so the two must
 * change together. Only the start, end and enable values can be changed after construction.
 */
package com.torrolin.audioeditor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio clip on the video's timeline. All times are whole seconds: startTime and endTime are
 * its place on the timeline, cropStartTime and cropEndTime the part of the file that is used.
 * enable is 1 or 0.
 */
public class AudioInfo implements Parcelable {
    private String path;
    private String audioName;
    private int duration, startTime, endTime, cropStartTime, cropEndTime, enable;

    public AudioInfo(String path, String audioName, int duration, int startTime, int endTime,
                     int cropStartTime, int cropEndTime, int enable) {
        this.path = path;
        this.audioName = audioName;
        this.duration = duration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.cropStartTime = cropStartTime;
        this.cropEndTime = cropEndTime;
        this.enable = enable;
    }

    protected AudioInfo(Parcel in) {
        // The reads follow writeToParcel's order: path, name, duration, start, end, crop start,
        // crop end, then enable. Java evaluates the arguments left to right, which keeps that
        // order.
        this(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same place in the Parcel constructor, or every
        // value after it shifts.
        dest.writeString(path);
        dest.writeString(audioName);
        dest.writeInt(duration);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(cropStartTime);
        dest.writeInt(cropEndTime);
        dest.writeInt(enable);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * The platform uses this to rebuild clips from a Parcel, for example out of a Bundle extra.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public String getAudioName() {
        return audioName;
    }

    public int getDuration() {
        return duration;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getCropStartTime() {
        return cropStartTime;
    }

    public int getCropEndTime() {
        return cropEndTime;
    }

    public int isEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
