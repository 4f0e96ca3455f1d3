/*
 * Shows one row per stored path and reports taps and long presses, with the full path and the
 * row's current position, to an optional listener. The list passed to the constructor is kept by
 * reference, so removeItem shrinks the caller's list too. Rows display only the text that
 * ImageUtils derives from each path.
 */
package com.torrolin.audioextractor.savedAudioVideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolin.audioextractor.ImageUtils;
import com.torrolin.audioextractor.R;

import java.util.List;

public class AudioRecyclerAdapter extends RecyclerView.Adapter<AudioRecyclerAdapter.MyViewHolder> {

    /**
     * Shared with the caller; removeItem mutates this same list.
     */
    private List<String> files;
    private Context mContext;
    private String selectedResName = "";
    private AudioRecyclerItemClickListener listener;


    public AudioRecyclerAdapter(Context context, List<String> files) {
        this.mContext = context;
        this.files = files;
    }

    public void setAudioRecyclerItemClickListener(AudioRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView ic_audio;


        public MyViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.txt_item);
            ic_audio = view.findViewById(R.id.ic_audio);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so after an earlier removal it still
                    // points at the right path in files.
                    if (listener != null)
                        listener.onItemClick(files.get(getLayoutPosition()), getLayoutPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)
                        listener.onItemLongClick(files.get(getLayoutPosition()), getLayoutPosition());
                    // The long press is consumed, so no click follows it.
                    return true;
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with parent but not attached, so the RecyclerView can add it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false);
        return  new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the row label uses the derived name; listener callbacks still receive the full
        // stored path.
        String fileName = ImageUtils.extractFileNameWithExtension(files.get(position));
        holder.mTextView.setText(fileName);
    }
    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setSelectedItem(String selectedResName) {
        this.selectedResName = selectedResName;
        notifyDataSetChanged();
    }

    /**
     * Removes by index from the shared list and animates just that row out; an index outside
     * 0..size-1 makes List.remove throw IndexOutOfBoundsException.
     */
    public void removeItem(int index){
        files.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Both callbacks get the full path and its layout position at the moment of the gesture.
     */
    public interface AudioRecyclerItemClickListener {
        void onItemClick(String item, int pos);

        void onItemLongClick(String item, int pos);
    }
}
