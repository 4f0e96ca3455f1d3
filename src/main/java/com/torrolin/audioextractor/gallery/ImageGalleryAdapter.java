/*
 * Feeds a list of content Uris to a grid view, reusing recycled cells and having Glide load each
 * Uri, centre-cropped, into the cell's thumbnail.
 */
package com.torrolin.audioextractor.gallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrolin.audioextractor.R;

import java.util.List;

/**
 * Grid adapter over one folder's videos: square cells with each video's thumbnail.
 */
public class ImageGalleryAdapter extends BaseAdapter {
    private Context mContext;
    private List<Uri> uris;

    public ImageGalleryAdapter(Context context, List<Uri> uris) {
        mContext = context;
        this.uris = uris;
    }

    public int getCount() {
        return uris.size();
    }

    public Object getItem(int position) {
        return uris.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so they identify nothing once the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its layout; only its image is replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_grid_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.grid_thumbnail);
        // Glide ties the request to the ImageView, so a recycled cell's earlier load gives way to
        // this one.
        Glide.with(mContext).load(uris.get(position)).centerCrop().into(imageView);
        return convertView;
    }
}
