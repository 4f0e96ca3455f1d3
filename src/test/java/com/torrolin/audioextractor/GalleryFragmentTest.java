/*
 * Opens the saved-videos and saved-audio lists from MainActivity's buttons and checks which saved
 * files each shows and in what order, where a tap leads, that a long press leads to deletion
 * through two dialogs, and what message an empty or unreadable folder shows. The files are empty
 * ones made by addSaved with a set modification time and a registered duration.
 */
package com.torrolin.audioextractor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryFragmentTest extends MediaTestBase {
    /**
     * Replaced by each openSaved call, so later checks use the most recent screen.
     */
    private MainActivity activity;

    private RecyclerView openSaved(int button) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(button).performClick();
        // The list is filled by a background task whose result arrives through the main looper.
        idle();
        return layOut((RecyclerView) activity.findViewById(R.id.recycler_gallery));
    }

    /** Long press, Delete in the options, Yes in the question. */
    private static void delete(RecyclerView recycler, int position) {
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // Clicking Delete makes the question the latest dialog, so this second lookup finds Yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }

    @Test
    public void savedVideosNewestFirstOpenAndDelete() throws Exception {
        File older = addSaved("older.mp4", 3000, 1_000_000L);
        // Same time as older, so their order isn't checked; a name with a space and '#' must still
        // be listed and deleted.
        File sameTime = addSaved("same #1.mp4", 3000, 1_000_000L);
        // Newest by modification time, so it is expected at position 0.
        File newer = addSaved("newer.mp4", 3000, 2_000_000L);
        // An .aac file, which the video list leaves out, giving three items.
        addSaved("song.aac", 3000, 3_000_000L);
        RecyclerView recycler = openSaved(R.id.btn_saved_videos);
        assertEquals(3, recycler.getAdapter().getItemCount());

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(newer.getPath(), intent.getStringExtra("uri"));

        // Deletion removes the file on disk as well as the row.
        delete(recycler, 0);
        assertFalse(newer.exists());
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Laid out again so a holder exists at position 0 after each removal.
        delete(layOut(recycler), 0);
        delete(layOut(recycler), 0);
        // Either order of older and sameTime works, since both get deleted.
        assertFalse(older.exists() || sameTime.exists());
        assertEquals(0, recycler.getAdapter().getItemCount());
        TextView noItem = activity.findViewById(R.id.no_item);
        // The message is shown once the last item is gone.
        assertEquals(View.VISIBLE, noItem.getVisibility());
        assertEquals("No saved video", noItem.getText().toString());
    }

    @Test
    public void savedAudioOpensShareAudioAndLongPressOnlyOffersOptions() throws Exception {
        File song = addSaved("song.mp3", 3000, 1_000_000L);
        addSaved("clip.mp4", 3000, 2_000_000L);
        RecyclerView recycler = openSaved(R.id.btn_saved_audio);
        assertEquals(1, recycler.getAdapter().getItemCount());
        // The audio list carries one item decoration.
        assertEquals(1, recycler.getItemDecorationCount());
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        // Audio rows show the file name as text rather than a thumbnail.
        assertEquals("song.mp3", ((TextView) row.findViewById(R.id.txt_item)).getText().toString());

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareAudio.class.getName(), intent.getComponent().getClassName());
        assertEquals(song.getPath(), intent.getStringExtra("uri"));

        // The long press is consumed and opens a dialog, which is left open.
        assertTrue(row.performLongClick());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutSavedAudioShowsTheMessage() throws Exception {
        // No saved folder exists yet, which counts as having no audio.
        openSaved(R.id.btn_saved_audio);
        TextView noItem = activity.findViewById(R.id.no_item);
        assertEquals(View.VISIBLE, noItem.getVisibility());
        assertEquals("No saved audio", noItem.getText().toString());

        // A folder that can't be listed shows the same message.
        savedFolder().getParentFile().mkdirs();
        // A plain file where the folder should be; File.list gives null for it, and the same
        // message appears.
        new FileOutputStream(savedFolder()).close();
        openSaved(R.id.btn_saved_audio);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_item).getVisibility());
    }
}
