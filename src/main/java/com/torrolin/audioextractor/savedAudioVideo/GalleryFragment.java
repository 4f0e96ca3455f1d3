/*
 * Lists media the app saved under DCIM/"Audio Extractor", either mp4 videos or aac, mp3 or wav
 * audio, as chosen by the boolean given to newInstance. Once the view exists, GetFilesAsync scans
 * the folder in the background behind a progress dialog. It keeps files whose metadata duration is
 * at least one second and orders them newest first. It then installs a grid adapter for videos or
 * a divided linear list for audio. A tap opens the matching share screen with the file's path. A
 * long press opens an options dialog whose delete choice asks for confirmation, removes the file
 * and its row, and shows the empty message once no rows remain.
 */
package com.torrolin.audioextractor.savedAudioVideo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inhouse.adslibrary.Ads_init;
import com.torrolin.audioeditor.audioSelection.DividerListItemDecoration;
import com.torrolin.audioextractor.ImageUtils;
import com.torrolin.audioextractor.R;
import com.torrolin.audioextractor.ShareActivity;
import com.torrolin.audioextractor.ShareAudio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 * create an instance of this fragment.
 */
public class GalleryFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the videos-or-audio flag that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Stays false when no arguments are set, so the fragment then lists audio.
     */
    private boolean forVideos = false;
    private RecyclerView recycler_gallery;
    private TextView no_item;
    /**
     * Read once in onViewCreated and passed to the video grid adapter.
     */
    int screenWidth;
    private Typeface ttf;
    SharedPreferences remove_ad_pref;
    /**
     * Writes to the "MY_PREFS_NAME" preferences; used after a successful delete to set
     * "isChanged1".
     */
    SharedPreferences.Editor editor;
    InterstitialAd mInterstitialAd;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment GalleryFragment.
     */

    public static GalleryFragment newInstance(boolean param1) {
        // The flag goes into the arguments bundle, which Android keeps when it recreates the
        // fragment, unlike a field set here.
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so all setup must come
     * from the arguments bundle.
     */
    public GalleryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            forVideos = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded here because onCreateView runs before onViewCreated, so the font exists when
        // GetFilesAsync's progress dialog and the delete buttons use it.
        ttf = Typeface.createFromAsset(getResources().getAssets(), "FFONT46.TTF");
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_gallery = view.findViewById(R.id.recycler_gallery);
        // A three-column grid that the video branch keeps; the audio branch replaces it with a
        // LinearLayoutManager once files are found.
        NpaGridLayoutManager npaGridLayoutManager = new NpaGridLayoutManager(getActivity(),3);
        recycler_gallery.setLayoutManager(npaGridLayoutManager);

        no_item = view.findViewById(R.id.no_item);

        remove_ad_pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences prefs = getActivity().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        editor = prefs.edit();

        DisplayMetrics display = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        // Width in physical pixels, e.g. 1080 on a 1080×1920 screen.
        screenWidth = display.widthPixels;


        remove_ad_pref.getBoolean("isAdsDisabled", false);
        // ads are always switched off; the stored preference is not used
        boolean removeads = true;
        if (!removeads) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            requestNewInterstitial();
        }

        // A new task is built each time because an AsyncTask can be executed only once.
        new GetFilesAsync().execute();

    }
    /**
     * The type string is passed through to the delete dialog, where it picks which adapter class
     * the RecyclerView's adapter is cast to.
     */
    private void showOptionsDialog(final Uri uri, final int position, String type) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_video_gallery);
        TextView open = dialog.findViewById(R.id.open);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The target screen follows forVideos; uri.getPath() of a Uri made by Uri.fromFile
                // gives back the same path that a plain tap sends.
                if(forVideos){
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    intent.putExtra("whichActivity", "gallery");
                    intent.putExtra("uri", uri.getPath());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), ShareAudio.class);
                    intent.putExtra("whichActivity", "gallery");
                    intent.putExtra("uri", uri.getPath());
                    startActivity(intent);
                }
                showAds();
            }
        });

        TextView delete = dialog.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showDeleteConfirmDialog(uri, position, type);
            }
        });

        TextView cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     *
     * @param uri of the file to be deleted.
     * Deletes the file from the external storage and refresh its dependent content provider mediastore.
     */
    private boolean deleteFile(Uri uri) {
        boolean deleted = false;
        try {
            File file = new File(uri.getPath());
            deleted = file.delete();

            // Existence is checked again rather than trusting delete's return value before falling
            // back.
            if (file.exists()) {
                try {
                    deleted = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (file.exists())
                    deleted = getActivity().getApplicationContext().deleteFile(file.getName());
            }
            // The scan broadcast asks the media scanner to recheck the path so MediaStore can drop
            // its entry; it is sent whether or not deletion succeeded.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }catch (Exception | Error e){
            Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        return deleted;
    }

    /**
     * When enabled, the order is: the app's loaded interstitial, else the library's loaded ad,
     * else start loading the library ad for a later call.
     */
    private void showAds() {
        remove_ad_pref.getBoolean("isAdsDisabled", false);
        // ads are always switched off; the stored preference is not used
        boolean removeads = true;

        if (removeads==false){
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else if(Ads_init.isLoaded())
            {
                Ads_init.showInterstitialAd(getActivity(),getContext().getPackageName(),getResources().getString(R.string.dev_name));
            }
            else{
                Ads_init ads_init = new Ads_init(getActivity(),getContext().getPackageName(),getResources().getString(R.string.dev_name));
                ads_init.loadInterstitialAds();
            }
        }
    }

    /**
     * Needs mInterstitialAd to exist, which onViewCreated creates before calling this.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * The progress dialog is built when the task object is constructed, so the fragment must be
     * attached to an activity then.
     */
    public class GetFilesAsync extends AsyncTask<String, Void, List<String>>{
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(ImageUtils.getSpannableString(getActivity(), ttf, getResources().getString(R.string.plzwait)));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<String> doInBackground(String... infoArray) {
            List<String> files = new ArrayList<>();
            File dcim =
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM);
            // The folder is scanned only at this top level; subfolders are not searched.
            File file = new File(dcim + "/" + "Audio Extractor");
            if(file.exists()) {
                // listFiles returns null if the path is not a readable directory, which then lists
                // nothing.
                File[] fileArray = file.listFiles();
                if (fileArray == null) {
                    return files;
                }
                List<File> matchingFiles = new ArrayList<>();
                for (File f : fileArray) {
                    // A fresh retriever per file, released on both the normal and the exception
                    // path, so a bad file cannot affect the next one.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(f.getPath());

                        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (durationStr != null) {

                            // Whole seconds, truncated: "1500" ms gives 1 and the file is kept,
                            // while "900" ms gives 0 and the file is dropped.
                            long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(durationStr));

                            if (durationSeconds > 0) {
                                if (!forVideos) {
                                    // A case-sensitive suffix test on the whole path, so
                                    // "song.MP3" is skipped, while a name like "clipmp3" with no
                                    // dot passes.
                                    if (f.getAbsolutePath().endsWith("aac") || f.getAbsolutePath().endsWith("mp3") || f.getAbsolutePath().endsWith("wav")) {
                                        matchingFiles.add(f);
                                    }
                                } else {
                                    if (f.getAbsolutePath().endsWith("mp4")) {
                                        matchingFiles.add(f);
                                    }
                                }
                            }
                        }
                        // Not reached when setDataSource or parsing throws; the catch releases the
                        // retriever then.
                        retriever.release();
                    }catch (Exception | Error e){
                        e.printStackTrace();
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }

                }
                // Newest first; files with the same modification time are all listed.
                Collections.sort(matchingFiles, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        // Comparing b before a gives descending order, so the most recently
                        // modified file gets position 0.
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                for (File f : matchingFiles) {
                    files.add(f.getPath());
                }
            }
            return files;
        }

        @Override
        protected void onPostExecute(List<String> files) {
            progressDialog.dismiss();
            if (files != null) {
                try{
                    if (files.size() > 0) {
                        no_item.setVisibility(View.GONE);
                        // The adapter type chosen here must match the type string later sent to
                        // showDeleteConfirmDialog, since that dialog casts by it.
                        if(forVideos) {
                            RecyclerGalleryAdapter adapter = new RecyclerGalleryAdapter(getActivity(), files, forVideos, screenWidth);
                            adapter.setOnItemClickListener(new RecyclerGalleryAdapter.RecyclerItemClickListener() {
                                @Override
                                public void onItemClick(String item, int pos) {
                                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                                    intent.putExtra("whichActivity", "gallery");
                                    intent.putExtra("uri", item);
                                    startActivity(intent);
                                    showAds();
                                }

                                @Override
                                public void onItemLongClick(String item, int pos) {
                                    showOptionsDialog(Uri.fromFile(new File(item)), pos, "video");
                                }
                            });
                            recycler_gallery.setAdapter(adapter);

                        }else {
                            // This runs on every scan that finds audio, adding another divider
                            // decoration each time.
                            recycler_gallery.setHasFixedSize(true);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recycler_gallery.setLayoutManager(layoutManager);
                            recycler_gallery.addItemDecoration(new DividerListItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_rv_file));

                            AudioRecyclerAdapter adapter = new AudioRecyclerAdapter(getActivity(), files);
                            adapter.setAudioRecyclerItemClickListener(new AudioRecyclerAdapter.AudioRecyclerItemClickListener() {
                                @Override
                                public void onItemClick(String item, int pos) {
                                    Intent intent = new Intent(getActivity(), ShareAudio.class);
                                    intent.putExtra("whichActivity", "gallery");
                                    intent.putExtra("uri", item);
                                    startActivity(intent);
                                    showAds();
                                }

                                @Override
                                public void onItemLongClick(String item, int pos) {
                                    showOptionsDialog(Uri.fromFile(new File(item)), pos, "audio");
                                }
                            });
                            recycler_gallery.setAdapter(adapter);
                        }

                    } else {
                        no_item.setVisibility(View.VISIBLE);
                        if(forVideos) {
                            no_item.setText(getResources().getString(R.string.no_saved_video) );
                        }else {
                            no_item.setText(getResources().getString(R.string.no_saved_audio) );
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The position comes from the long press, so it still indexes the same row only if nothing
     * else was removed in between.
     */
    private void showDeleteConfirmDialog(final Uri uri, final int position, final String type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.delete_confirm);

        Button btn_no = dialog.findViewById(R.id.btn_no);
        btn_no.setTypeface(ttf);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        btn_yes.setTypeface(ttf);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                boolean deleted = deleteFile(uri);
                if (deleted) {
                    // Rows are removed only after the file is confirmed deleted, so a failed
                    // delete leaves the list unchanged.
                    if (type.equals("video")) {
                        ((RecyclerGalleryAdapter) recycler_gallery.getAdapter()).removeItem(position);
                    } else {
                        ((AudioRecyclerAdapter) recycler_gallery.getAdapter()).removeItem(position);
                    }

                    // commit writes the flag synchronously before the item count is checked.
                    editor.putBoolean("isChanged1", true);
                    editor.commit();

                    int total = 0;
                    if (type.equals("video")) {
                        total = ((RecyclerGalleryAdapter) recycler_gallery.getAdapter()).getItemCount();
                    }
                    else{
                        total = ((AudioRecyclerAdapter) recycler_gallery.getAdapter()).getItemCount();
                    }

                    // After the last row is removed, the same empty message as an empty scan is
                    // shown.
                    if (total == 0) {
                        no_item.setVisibility(View.VISIBLE);
                        if(forVideos) {
                            no_item.setText(getResources().getString(R.string.no_saved_video) );
                        }else {
                            no_item.setText(getResources().getString(R.string.no_saved_audio) );
                        }
                    }

                }
            }
        });
        // Set before show() so the animation applies when the dialog first appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

}
