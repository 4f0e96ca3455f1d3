/*
 * Shows saved file paths in a RecyclerView grid with fixed square cells sized from the screen
 * width; video entries get a Glide thumbnail from the file and audio entries a fixed icon. Taps
 * and long presses hand the path and position shown at that moment to one optional listener, and
 * removeItem drops an entry from the shared list and animates only that removal.
 */
package com.torrolin.audioextractor.savedAudioVideo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrolin.audioextractor.R;

import java.io.File;
import java.util.List;

/**
 * Grid adapter for saved file paths: square cells a third of the screen wide, with the video's
 * thumbnail, or the audio icon.
 */
public class RecyclerGalleryAdapter extends RecyclerView.Adapter<RecyclerGalleryAdapter.MyViewHolder> {

    private List<String> files;
    private Context mContext;
    /**
     * Fixed per adapter: true loads every entry as a video thumbnail, false shows the audio icon
     * for every entry.
     */
    private boolean forVideos;
    /**
     * Width and height of each cell, the screen width divided by 3 with integer division: 1080
     * gives 360, 1000 gives 333.
     */
    private int cellSize;
    private RecyclerItemClickListener listener;

    public RecyclerGalleryAdapter(Context context, List<String> files, boolean forVideos, int screenWidth) {
        this.mContext = context;
        this.files = files;
        this.forVideos = forVideos;
        this.cellSize = screenWidth / 3;
    }

    public void setOnItemClickListener(RecyclerItemClickListener listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.grid_thumbnail);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so after removals the listener gets the
                    // entry now shown here, not the one first bound.
                    if (listener != null)
                        listener.onItemClick(files.get(getLayoutPosition()), getLayoutPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)
                        listener.onItemLongClick(files.get(getLayoutPosition()), getLayoutPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_grid_item, parent, false);
        // Set on the inflated params before the holder exists, so every cell gets the fixed size
        // whatever the layout file says.
        itemView.getLayoutParams().width = cellSize;
        itemView.getLayoutParams().height = cellSize;
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (forVideos) {
            // Uri.fromFile turns the stored path into a file Uri that Glide can load.
            Glide.with(mContext).load(Uri.fromFile(new File(files.get(position)))).centerCrop().into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.ic_audio);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /** Removes from the list the adapter was given, so the caller's list shrinks too. */
    public void removeItem(int index) {
        // Only the removed slot is animated; entries after index shift down by one position.
        files.remove(index);
        notifyItemRemoved(index);
    }

    public interface RecyclerItemClickListener {
        void onItemClick(String item, int pos);

        void onItemLongClick(String item, int pos);
    }
}
