/*
 * Feeds a grid with one cell per folder, built from a map of folder name to that folder's media
 * Uris. The constructor copies the map's keys into a list and sorts them alphabetically, and every
 * position used by getCount, getItem and getView indexes that sorted list. So position 0 is the
 * alphabetically first folder, and getItem returns its Uri list from the map. Cells are recycled
 * by keeping a ViewHolder in each inflated view's tag.
 */
package com.torrolin.audioextractor.gallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolin.audioextractor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class GalleryFolderAdapter extends BaseAdapter {
    private Context mContext;
    LinkedHashMap<String, List<Uri>> hashMap = null;
    private List<String> foldersName = null;

    public GalleryFolderAdapter(Context c, LinkedHashMap<String, List<Uri>> hashMap) {
        mContext = c;
        this.hashMap = hashMap;
        // The key list is a snapshot taken once here, so folders added to the map afterwards get
        // no cell.
        foldersName = new ArrayList<String>(hashMap.keySet());
        // Sorting uses String's natural order, which is case-sensitive, so "Zoo" comes before
        // "apps".
        Collections.sort(foldersName);
    }

    public int getCount() {
        return foldersName.size();
    }

    public Object getItem(int position) { return hashMap.get(foldersName.get(position)); }

    public long getItemId(int position) {
        // Every cell reports the same id, 0.
        return 0;
    }

    // shows the folder name and how many files it holds
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.folder_grid_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.grid_image);
            viewHolder.txtView = convertView.findViewById(R.id.grid_text);
            viewHolder.txtCount = convertView.findViewById(R.id.grid_text_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final String folder = foldersName.get(position);
        viewHolder.txtView.setText(folder);
        // The count is the size of that folder's Uri list, so a folder holding 3 Uris shows "3".
        viewHolder.txtCount.setText(String.valueOf(hashMap.get(folder).size()));
        return convertView;
    }

    public class ViewHolder {
        ImageView imageView;
        TextView txtView;
        TextView txtCount;
    }
}
