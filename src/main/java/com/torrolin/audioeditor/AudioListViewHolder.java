/*
 * Holds the views of one audio row and fills them from an AudioInfo. bindAudioInfo resets the
 * row's toggles and overlay, sets the time labels and name, and sets up the range seekbar against
 * the timeline. The owning adapter attaches its own listeners after binding. One of these is the
 * OnValuesUpdateListener passed through setListeners, which the delete icon calls with the row's
 * current adapter position.
 */
package com.torrolin.audioeditor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import java.util.concurrent.TimeUnit;

public class AudioListViewHolder extends RecyclerView.ViewHolder {
    public BubbleThumbRangeSeekbar bubbleThumbRangeSeekbar;
    /**
     * Set by setListeners, and it must be set before the delete icon is clicked, because the click
     * handler calls it without a null check.
     */
    private OnValuesUpdateListener updateListener;
    public ImageView icon_music, delete_icon, edit_icon;
    public CheckBox enable_icon;
    public View enable_view;
    Activity mContext;
    public TextView left, right,text_audio;
    RelativeLayout custom_lay;


    public void setListeners(OnValuesUpdateListener onValuesUpdateListener) {
        updateListener = onValuesUpdateListener;
    }

    public AudioListViewHolder(View view, Activity context) {
        super(view);

        mContext = context;
        icon_music = view.findViewById(R.id.icon_music);
        edit_icon = view.findViewById(R.id.edit_icon);
        delete_icon = view.findViewById(R.id.delete_icon);
        enable_icon = view.findViewById(R.id.enable_icon);
        bubbleThumbRangeSeekbar = view.findViewById(R.id.rangeSeekbar5);
        custom_lay = view.findViewById(R.id.custom_lay);
        enable_view = view.findViewById(R.id.audio_layout);
        left = view.findViewById(R.id.text_left);
        right = view.findViewById(R.id.text_right);
        text_audio = view.findViewById(R.id.text_audio);

        // getDimension returns a value already converted to pixels for the device, so the bar
        // height matches the resource on any screen density.
        bubbleThumbRangeSeekbar.setBarHeight(mContext.getResources().getDimension(R.dimen.rangeseekbar_height));
        bubbleThumbRangeSeekbar.setBarHighlightColorMode(1);

        delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position at click time, not the position it
                // held when it was bound.
                updateListener.onDelete(getAdapterPosition());
            }
        });
        // Swallows touches so the overlay blocks interaction with the item beneath it
        enable_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    public void bindAudioInfo(AudioListViewHolder holder,int duration, int timeLineDuration,AudioInfo audioInfo) {
        // Drops the checked-change listener from an earlier binding of this recycled row, since
        // that listener captured a different item; the adapter attaches a fresh one after this
        // method returns.
        holder.enable_icon.setOnCheckedChangeListener(null);
        icon_music.setImageResource(R.drawable.ic_audio);
        holder.enable_view.setVisibility(View.GONE);
        enable_icon.setVisibility(View.GONE);
        delete_icon.setVisibility(View.GONE);
        // The bar's maximum is the whole timeline length, and the thumbs are then placed at the
        // item's start and end times on that scale.
        holder.bubbleThumbRangeSeekbar.setMaxValue(timeLineDuration);
        holder.left.setText(getTimeString(audioInfo.getStartTime()));
        holder.right.setText(getTimeString(audioInfo.getEndTime()));
        holder.text_audio.setText(audioInfo.getAudioName());
        // Crop length, in the same units as the crop times; for example, a crop from 10 to 40
        // gives 30.
        int cropDuration=audioInfo.getCropEndTime() - audioInfo.getCropStartTime();
        holder.bubbleThumbRangeSeekbar.setMinStartValue(audioInfo.getStartTime());
        holder.bubbleThumbRangeSeekbar.setMaxStartValue(audioInfo.getEndTime());
        holder.bubbleThumbRangeSeekbar.setDuration(cropDuration);
        holder.bubbleThumbRangeSeekbar.setOverScrollMode(View.OVER_SCROLL_NEVER);
        holder.bubbleThumbRangeSeekbar.apply();


    }

    /* Tells the delete interface when the row's delete icon is clicked. */
    public interface OnValuesUpdateListener {
        void  onDelete(int position);
    }

    /**
     * Returns the total duration, given in seconds, formatted as "00:00:00".
     */
    public String getTimeString(int s) {
        // Hours are not wrapped at 24, while minutes and seconds are taken modulo 60: 3725 gives
        // 01:02:05, and 90000 gives 25:00:00.
        return String.format("%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours(s),
                TimeUnit
                        .SECONDS.toMinutes(s) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.SECONDS.toSeconds(s) % TimeUnit.MINUTES.toSeconds(1));
    }
}
