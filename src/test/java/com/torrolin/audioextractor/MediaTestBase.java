/*
 * Holds the fake media shared by the Robolectric tests: a static list of video rows served by a
 * content provider under the "media" authority, metadata registered with the shadow retriever by
 * path, and empty files in the saved folder. Helpers drive the video picker to get the intent it
 * starts, lay out RecyclerViews at a fixed size and run the main looper. Each test starts with no
 * video rows because setUpMedia clears them.
 */
package com.torrolin.audioextractor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's media for the tests: MediaStore's video rows, the retriever's metadata and the saved
 * files. Background tasks run at once; their results come with the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MediaTestBase {
    /**
     * Static so the provider, which Robolectric creates itself, can reach it; each row holds path,
     * bucket and duration in ms.
     */
    static final List<Object[]> videoRows = new ArrayList<>();

    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes whatever columns the caller asks for, and each row has three
            // values, so the query must ask for exactly three columns in that order or addRow
            // throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection and sort order are ignored: rows come back in the order they were added.
            for (Object[] row : videoRows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpMedia() {
        // The list is static, so rows from an earlier test would carry over without this.
        videoRows.clear();
        // Queries to MediaStore's "media" authority now reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // AsyncTask work runs on the calling thread as soon as it is executed; its result is still
        // posted to the main looper, hence idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A video as MediaStore lists it (newest first) and the retriever reads it. */
    static String addVideo(String bucket, String name, long durationMs, boolean hasVideo) {
        String path = "/storage/" + bucket + "/" + name;
        // Only the row and the metadata exist; no file is written at this path.
        videoRows.add(new Object[]{path, bucket, durationMs});
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // The shadow retriever keys metadata by path; the has-video value is "yes" or "no".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, hasVideo ? "yes" : "no");
        return path;
    }

    static File savedFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Audio Extractor");
    }

    /** A file in DCIM/Audio Extractor that the retriever reads with that duration. */
    static File addSaved(String name, long durationMs, long lastModified) throws IOException {
        File file = new File(savedFolder(), name);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        // The modification time decides the order of the saved lists, newest first; equal times
        // are allowed.
        file.setLastModified(lastModified);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    static void idle() {
        // Runs every task waiting on the paused main looper, such as posted AsyncTask results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the picker as the caller would, taps the first folder, then the video at that place. */
    static Intent pickVideo(String comingActivity, String audioPath, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPickerActivity.class)
                .putExtra("comingActivity", comingActivity).putExtra("audioPath", audioPath);
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class, intent).setup().get();
        // Clicks go through performItemClick rather than a real touch.
        click((AdapterView<?>) picker.findViewById(R.id.folder_grid), 0);
        click((AdapterView<?>) picker.findViewById(R.id.gallery_grid), position);
        idle();
        // Null when the picker started nothing, as after an error.
        return shadowOf(picker).getNextStartedActivity();
    }

    /** Lays the list out on a 480 x 800 screen, after what the main looper holds. */
    static RecyclerView layOut(RecyclerView list) {
        // Idling first lets posted adapter changes land before the measure and layout.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    static void click(AdapterView<?> view, int position) {
        // The listener gets a null view and id 0, so only the position carries information.
        view.performItemClick((View) null, position, 0);
    }
}
