/*
 * Lets the user browse the device's videos by folder, pick one, and hand its metadata to another
 * screen chosen by the flow that launched this activity. On every resume a background task queries
 * the MediaStore for videos and keeps those that last at least one whole second, end in a known
 * extension and report a video track. It groups their file Uris by folder name and installs the
 * result as the folder list's adapter. Tapping a folder shows a grid of that folder's videos in
 * the same screen; tapping a video builds AudioInfo objects through ImageUtils and starts
 * ChangeAudio or ExtractAudioFromVideo. Which of the list and the grid is visible is the only
 * navigation state, and back steps from the grid to the list before closing.
 */
package com.torrolin.audioextractor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.torrolin.audioeditor.AudioInfo;
import com.torrolin.audioeditor.audioSelection.AudioFile;
import com.torrolin.audioextractor.gallery.GalleryFolderAdapter;
import com.torrolin.audioextractor.gallery.ImageGalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoPickerActivity extends Activity {

    private GridView galleryGridView;
    private ListView folderGridView;
    private GalleryFolderAdapter mFolderAdapter;
    private ImageGalleryAdapter mGalleryAdapter;
    private FrameLayout frameLayout;
    /**
     * Routing key taken from the launching intent's "comingActivity" extra; a video tap acts only
     * for "addVideo", "changeAudio" or "extractAudio", and any other value makes the tap do
     * nothing.
     */
    private String comingActivity="";
    /**
     * Set only in the "addVideo" flow: the path of the audio that is paired with the chosen video.
     */
    private String audioPath="";
    AdView mAdView;
    SharedPreferences remove_ad_pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_picker);
        // Must run before the listeners below are attached, because it assigns the view fields
        // they use.
        init();
        remove_ad_pref= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The launching intent is expected to carry this extra, since its value is compared
        // immediately below.
        comingActivity=getIntent().getStringExtra("comingActivity");
        if(comingActivity.equals("addVideo")){
            audioPath=getIntent().getStringExtra("audioPath");
        }
        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.app_ad_id));
        remove_ad_pref.getBoolean("isAdsDisabled", false);
        // Ad loading is switched off; the banner is always hidden
        if (false) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            if(!isNetworkAvailable()){
                mAdView.setVisibility(View.GONE);
            }
        }else {
            mAdView.setVisibility(View.GONE);
        }
        // Each folder item is the Uri list for one folder. A fresh gallery adapter replaces the
        // grid's content on every tap, then the grid is shown and the list hidden, which is the
        // state needRefreshing detects.
        folderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long rowId) {
                List<Uri> imageUris = (List<Uri>) mFolderAdapter.getItem(i);
                mGalleryAdapter = new ImageGalleryAdapter(VideoPickerActivity.this, imageUris);
                galleryGridView.setAdapter(mGalleryAdapter);
                galleryGridView.setVisibility(View.VISIBLE);
                folderGridView.setVisibility(View.GONE);
            }
        });

        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long rowId) {
                // These Uris come from Uri.fromFile in getVideosData, so getPath() yields the file
                // path that ImageUtils reads.
                Uri uri = (Uri) mGalleryAdapter.getItem(i);
                if (uri != null) {
                    AudioInfo videoInfo=ImageUtils.getAudioInfo(VideoPickerActivity.this,uri.getPath());
                    if (videoInfo!=null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("videoInfo", videoInfo);
                        switch (comingActivity){
                            // Pairs the chosen video with the audio at audioPath. Both must
                            // resolve to AudioInfo or only an error toast is shown.
                            case "addVideo":
                                AudioInfo audioInfo=ImageUtils.getAudioInfo(VideoPickerActivity.this,audioPath);
                                if(audioInfo!=null&&videoInfo!=null) {
                                    Bundle addVideoBundle = new Bundle();
                                    addVideoBundle.putParcelable("audioInfo", audioInfo);
                                    addVideoBundle.putParcelable("videoInfo", videoInfo);
                                    Intent intent = new Intent(VideoPickerActivity.this, ChangeAudio.class);
                                    intent.putExtra("bundle", addVideoBundle);
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // The same video info goes under both keys, so ChangeAudio receives
                            // one file as both the audio and the video source.
                            case "changeAudio":
                                bundle.putParcelable("audioInfo",videoInfo);
                                Intent changeAudioIntent = new Intent(VideoPickerActivity.this, ChangeAudio.class);
                                changeAudioIntent.putExtra("bundle",bundle);
                                startActivity(changeAudioIntent);
                                break;
                            // Only the video info is passed; the bundle built above already holds
                            // it under "videoInfo".
                            case "extractAudio":
                                Intent intent = new Intent(VideoPickerActivity.this, ExtractAudioFromVideo.class);
                                intent.putExtra("bundle", bundle);
                                startActivity(intent);
                                break;
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The toolbar icon shares back's two-step behaviour: grid to folder list, then close.
        findViewById(R.id.icon_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        mAdView = findViewById(R.id.adView);
        galleryGridView = findViewById(R.id.gallery_grid);
        folderGridView = findViewById(R.id.folder_grid);
        frameLayout=findViewById(R.id.frame_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        remove_ad_pref.getBoolean("isAdsDisabled", false);
        mAdView.setVisibility(View.GONE);

        new GetVideosFolderAsync().execute();

    }
    @Override
    public void onBackPressed() {
        if (needRefreshing()) {
            refreshGallery();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
      try {
          galleryGridView=null;
          folderGridView=null;
          new Thread(new Runnable() {
              @Override
              public void run() {
                  Glide.get(VideoPickerActivity.this).clearDiskCache();
              }
          }).start();
          Glide.get(this).clearMemory();
          System.runFinalization();
          Runtime.getRuntime().gc();
          System.gc();
      }catch (Exception | Error e){
          e.printStackTrace();
      }

    }

    /**
     * Builds the folder-to-videos map that backs the folder list. Each Uri is built from a file
     * path rather than a content Uri, so uri.getPath() later returns that path.
     */
    public LinkedHashMap<String, List<Uri>> getVideosData(Context context) {

        // Insertion order is kept, and rows arrive newest first, so folders are listed by their
        // most recently modified video. For example, if a video in "Camera" is newer than every
        // video in "Download", "Camera" comes first, and each folder's own list is also newest
        // first.
        LinkedHashMap<String, List<Uri>> hashMap = new LinkedHashMap<String, List<Uri>>();
        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,MediaStore.Video.Media.DURATION};
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED+ " DESC";
        final ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
        // A null or empty cursor yields an empty map, which the task shows as the "no video"
        // message.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Each row has its own try, so a bad row is logged and skipped while the rest are
                // still read.
                try {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String name = cursor.getString(columnIndex);
                    // Milliseconds are truncated to whole seconds: 999 ms becomes 0 and the row is
                    // skipped, while 1500 ms becomes 1 and the row is kept.
                    if (TimeUnit.MILLISECONDS.toSeconds(duration) > 0) {
                        // Only the extension at the end of the path is tested, in any case, so
                        // "clip.MP4" matches. Any path ending in those letters passes, even
                        // without a dot.
                        String lowerPath = path.toLowerCase(Locale.ROOT);
                        if ((lowerPath.endsWith("mp4") || lowerPath.endsWith("m4v") || lowerPath.endsWith("mov") || lowerPath.endsWith("flv")||
                                lowerPath.endsWith("3gp") || lowerPath.endsWith("mkv"))) {
                            // The file-opening check runs last, only for rows that passed the
                            // duration and extension tests.
                            if (checkForValidFile(path)) {
                                // Rows with the same folder name are merged into one list,
                                // whatever their parent directories are.
                                if (hashMap.containsKey(name)) {
                                    hashMap.get(name).add(Uri.fromFile(new File(path)));
                                } else {
                                    List<Uri> uriList = new ArrayList<Uri>();
                                    uriList.add(Uri.fromFile(new File(path)));
                                    hashMap.put(name, uriList);
                                }
                            }
                        }
                    }

                }catch (Exception | Error e){
                    e.printStackTrace();
                }
            }
        }
        // The cursor is closed on every path that got one, including after row failures.
        if(cursor!=null){
            cursor.close();
        }
        return hashMap;
    }

    // A file counts as valid only if its metadata reports a video track
    private boolean checkForValidFile(String path){
        // The initial value is always overwritten, either by the metadata test or by the catch
        // block.
        boolean isValid=true;
        MediaMetadataRetriever retriever= new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);

            String hasVideo=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            // The retriever reports "yes" for files that contain video; a null or any other value
            // marks the file invalid.
            isValid=hasVideo!=null&&hasVideo.equals("yes");

            retriever.release();
        }catch (Exception | Error e){

            // Any failure to open or read the file marks it invalid. The retriever is still
            // released, with its own failure ignored so the result is returned regardless.
            isValid=false;
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }


        return isValid;
    }

    /**
     * Shows the folder list again; the grid keeps its adapter until the next folder tap replaces
     * it.
     */
    public void refreshGallery() {
        galleryGridView.setVisibility(View.GONE);
        folderGridView.setVisibility(View.VISIBLE);
    }

    /**
     * True while the folder list is hidden, which only happens after a folder tap has shown the
     * grid.
     */
    public boolean needRefreshing() {
        return View.GONE == folderGridView.getVisibility();
    }

    /**
     * Counts the device as online only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        return (netWorkInfo != null && netWorkInfo.isConnected());
    }

    /**
     * Shows a blocking, non-cancelable dialog on the UI thread, builds the folder adapter in the
     * background, then applies it or shows the empty message on the UI thread.
     */
    private class GetVideosFolderAsync extends AsyncTask<String,String,GalleryFolderAdapter> {
        ProgressDialog ringProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = new ProgressDialog(VideoPickerActivity.this,R.style.MyAlertDialogStyle);
            ringProgressDialog.setMessage(getResources().getString(R.string.please_wait));
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.setIndeterminate(true);
            ringProgressDialog.show();

        }

        @Override
        protected GalleryFolderAdapter doInBackground(String... strings) {
            try {


                // The adapter is also stored in mFolderAdapter, which the folder tap handler reads
                // to get each folder's Uri list.
                mFolderAdapter = new GalleryFolderAdapter(VideoPickerActivity.this, getVideosData(getApplicationContext()));
                return mFolderAdapter;
            }catch (Exception | Error e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(GalleryFolderAdapter folderAdapter) {
            super.onPostExecute(folderAdapter);

            // Views are left untouched if the activity is already closing.
            if(!VideoPickerActivity.this.isFinishing()) {
                try {
                    ringProgressDialog.dismiss();
                    // A null adapter means the background scan threw, and it is shown the same way
                    // as an empty result.
                    if(folderAdapter!=null) {
                        if (folderAdapter.getCount() > 0) {
                            frameLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.txt_no_video).setVisibility(View.GONE);
                            // This is the same object as folderAdapter, because doInBackground
                            // assigned the field before returning it.
                            folderGridView.setAdapter(mFolderAdapter);


                        } else {
                            findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                            frameLayout.setVisibility(View.GONE);
                        }
                    }else {
                        findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);
                    }
                }catch (Exception | Error e){
                    e.printStackTrace();
                }

            }
        }

    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == Activity.RESULT_OK&&requestCode == 768) {
            Bundle audioextra = data.getBundleExtra("bundle");
            int selectionType=audioextra.getInt("info",1);
            // Type 0 uses only the returned video path, passing one AudioInfo under both keys as
            // in the "changeAudio" flow.
            if(selectionType==0) {
                String videoPath = data.getStringExtra("videoPath");
                AudioInfo audioInfo = ImageUtils.getAudioInfo(VideoPickerActivity.this, videoPath);
                if (audioInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("audioInfo", audioInfo);
                    bundle.putParcelable("videoInfo", audioInfo);
                    Intent intent = new Intent(VideoPickerActivity.this, ChangeAudio.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
            }else {
                // Any other type pairs the AudioFile from the bundle with the returned video path;
                // both must resolve, or an error toast is shown instead of starting ChangeAudio.
                AudioFile audioFile=audioextra.getParcelable("audioInfo");
                String videoPath = data.getStringExtra("videoPath");
                AudioInfo audioInfo = ImageUtils.getAudioInfo(VideoPickerActivity.this, audioFile.getPath());
                AudioInfo videoInfo = ImageUtils.getAudioInfo(VideoPickerActivity.this, videoPath);
                if (audioInfo != null&&videoInfo!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("audioInfo", audioInfo);
                    bundle.putParcelable("videoInfo", videoInfo);
                    Intent intent = new Intent(VideoPickerActivity.this, ChangeAudio.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }
}
