/*
 * Turns a list of AudioInfo items into AudioListViewHolder rows and keeps that list in step with
 * what the user does on each row. Binding attaches per-row listeners that capture the bound item
 * and holder. Seekbar moves rewrite the item's start and end times and report them to the
 * OnItemClickListener. The enable checkbox toggles the item and a touch-blocking overlay, and
 * delete removes the item. New items are added at the head, and callers can read items back by
 * position.
 */
package com.torrolin.audioeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torrolin.audioeditor.rangeBar.interfaces.OnRangeSeekbarChangeListener;
import com.torrolin.audioeditor.rangeBar.interfaces.OnRangeSeekbarFinalValueListener;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AudioInfo> arrayList = new ArrayList<>();
    private Activity mContext;
    private int timeLineDuration=0;
    private MusicListAdapter.OnItemClickListener mListener;
    private static int TRIM_AUDIO = 1077;
    /**
     * The list is stored by reference, so changes made here show up in the caller's list; the
     * context must be an Activity or the cast fails.
     */
    public MusicListAdapter(Context context, ArrayList<AudioInfo> list, int duration) {
        mContext = (Activity) context;
        arrayList = list;
        timeLineDuration = duration;
    }

    public void setListener(MusicListAdapter.OnItemClickListener listener){
        mListener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_list, parent, false);
        return new AudioListViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        setUpListItem((AudioListViewHolder) holder, arrayList.get(position), position);
    }

    /**
     * Listeners are replaced on every bind, so each acts on the item currently shown; they use
     * getAdapterPosition rather than the bound position, which goes stale after inserts at the
     * head.
     */
    private void setUpListItem(final AudioListViewHolder holder, final AudioInfo audioInfo, final int position) {
        holder.custom_lay.setVisibility(View.VISIBLE);
        //set time
        holder.bindAudioInfo(holder,audioInfo.getDuration(), timeLineDuration,audioInfo);
        //set listener
        holder.setListeners(new AudioListViewHolder.OnValuesUpdateListener() {
            @Override
            public void onDelete(int pos) {
                // Removes by object rather than by index, then enables the new first item if it is
                // disabled, so the head of the list stays enabled; notifyDataSetChanged redraws
                // every row because all later positions shift.
                arrayList.remove(audioInfo);
                if(arrayList.get(0).isEnable()==0){
                    AudioInfo firstAudioInfo=arrayList.get(0);
                    firstAudioInfo.setEnable(1);
                    arrayList.set(0,firstAudioInfo);
                }
               notifyDataSetChanged();
            }
        });

        holder.edit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(holder.getAdapterPosition(), audioInfo);
                }
            }
        });
        holder.enable_icon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    audioInfo.setEnable(1);
                    // The row's current position, which moves when items are added or removed.
                    arrayList.set(holder.getAdapterPosition(), audioInfo);
                    holder.enable_view.setVisibility(View.GONE);
                    // Enabling a row removes the item at index 1, so with items A, B and C in the
                    // list, checking a box removes B.
                    if(arrayList.size()>1) {
                        removeAudioInfoObject(1);
                    }
                } else {
                    audioInfo.setEnable(0);
                    arrayList.set(holder.getAdapterPosition(), audioInfo);
                    // Shows the overlay whose touch listener consumes every event, so the disabled
                    // row ignores input.
                    holder.enable_view.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.bubbleThumbRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue, RectF left, RectF right) {
                // Runs while the thumbs move: the labels and the item's times follow them live,
                // and each change is reported through onSeekTouch.
                int min = minValue.intValue();
                int max = maxValue.intValue();
                String minVal = holder.getTimeString(min);
                String maxVal = holder.getTimeString(max);
                holder.left.setText(minVal);
                holder.right.setText(maxVal);
                audioInfo.setStartTime(min);
                audioInfo.setEndTime(max);
                arrayList.set(holder.getAdapterPosition(), audioInfo);
                if (mListener != null) {
                    mListener.onSeekTouch(holder.getAdapterPosition(), audioInfo);
                }
            }

            @Override
            public void updateLeftRightThumbPos(RectF left, RectF right) {
                // The left label sits just left of the left thumb; if that would start before x 0
                // (a thumb at 20 with a label 50 wide gives -30), it moves to the thumb's right
                // edge instead.
                float leftPos = left.left - holder.left.getWidth();
                float rightPos = right.right;
                // The furthest right the right label may start is the layout width minus the label
                // width minus half a thumb; beyond that, the label flips to the left side of the
                // right thumb.
                float layoutRight = holder.custom_lay.getWidth() - holder.right.getWidth() - (right.width() / 2);
                // Only the left label's Y is set, to the left thumb's bottom plus the label
                // height; the right label keeps its Y from the layout.
                float top = left.bottom + holder.left.getHeight();
                float x = leftPos < 0 ? left.right : leftPos;
                float y = rightPos > layoutRight ? right.left - holder.right.getWidth() : rightPos;
                holder.left.setX(x);
                holder.left.setY(top);
                holder.right.setX(y);
            }
        });

        holder.bubbleThumbRangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                int min = minValue.intValue();
                int max = maxValue.intValue();

                audioInfo.setStartTime(min);
                audioInfo.setEndTime(max);
                // Makes the same model update as valueChanged, but reports it through
                // onValueUpdate instead of onSeekTouch.
                arrayList.set(holder.getAdapterPosition(), audioInfo);
                if (mListener != null) {
                    mListener.onValueUpdate(holder.getAdapterPosition(), audioInfo);
                }
            }
        });



    }
    public void addAudioInfoObject(AudioInfo audioInfo) {
        // New items go to the head, shifting every existing row down by one; notifyItemInserted(0)
        // animates only that insert.
        arrayList.add(0,audioInfo);
        notifyItemInserted(0);
    }

    public void removeAudioInfoObject(int pos) {
        arrayList.remove(pos);
        notifyItemRemoved(pos);
    }
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AudioInfo audioInfo);

        void onSeekTouch(int position, AudioInfo audioInfo);

        void onValueUpdate(int pos, AudioInfo audioInfo);
    }

    public AudioInfo getAudioInfo(int pos){
        return arrayList.get(pos);
    }

    public void updateTimelineMax(int timeLineMax) {
        // Only stores the value; rows already bound keep their old seekbar maximum until they are
        // bound again.
        timeLineDuration = timeLineMax;
    }
}
