/*
 * Drives ChangeAudio under Robolectric, reaching it either through the video picker or with a
 * bundle built directly. The tests check the time labels for the audio's range, what dragging the
 * range bar does to them, that Save writes the video track followed by the audio track into the
 * saved folder and opens ShareActivity, that rows follow inserts and removals, and that a file
 * with no audio track gives the error message and no file. Track bytes come from
 * ShadowMediaExtractor and durations from metadata registered through MediaTestBase.
 */
package com.torrolin.audioextractor;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrolin.audioeditor.AudioInfo;
import com.torrolin.audioeditor.MusicListAdapter;
import com.torrolin.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangeAudioTest extends MediaTestBase {

    static View firstRow(ChangeAudio activity) {
        // Lays the list out first, since before that it has no child views to return.
        return layOut((RecyclerView) activity.findViewById(R.id.recycler_audio)).getChildAt(0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses the bar at fromX, drags to toX and lets go. */
    static void drag(View bar, float fromX, float toX) {
        // The three events share one timestamp and the bar's vertical middle, so only x changes
        // between press and release.
        long time = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void draggingMovesTheAudioAndSaveWritesTheVideoWithIt() throws Exception {
        String video = addVideo("Camera", "clip.mp4", 10000, true);
        DataSource source = DataSource.toDataSource(video);
        // The video track holds bytes 1 to 4 and the audio track 5 and 6, so the saved file below
        // shows what each track contributed.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 32, 24), new byte[]{1, 2, 3, 4});
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[]{5, 6});
        Intent intent = pickVideo("changeAudio", null, 0);
        ChangeAudio activity = Robolectric.buildActivity(ChangeAudio.class, intent).setup().get();
        View row = firstRow(activity);
        // Before any drag the row names the picked file and spans its full 10 s.
        assertEquals("clip.mp4", text(row, R.id.text_audio));
        assertEquals("00:00:00", text(row, R.id.text_left));
        assertEquals("00:00:10", text(row, R.id.text_right));

        BubbleThumbRangeSeekbar bar = row.findViewById(R.id.rangeSeekbar5);
        // Taken as 15 dp in pixels; the track is the bar's width less this margin on both sides.
        float barLeft = 1.5f * 10 * activity.getResources().getDisplayMetrics().density;
        float barWidth = bar.getWidth() - 2 * barLeft;
        // The left thumb goes from the track's start to 35 %, which is 3.5 s of 10 s and shows as
        // 00:00:03.
        drag(bar, barLeft, barLeft + 0.35f * barWidth);
        // The right thumb goes from the track's end to 85 %, 8.5 s, which shows as 00:00:08.
        drag(bar, bar.getWidth() - barLeft, barLeft + 0.85f * barWidth);
        assertEquals("00:00:03", text(row, R.id.text_left));
        assertEquals("00:00:08", text(row, R.id.text_right));

        activity.findViewById(R.id.btn_save).performClick();
        // Saving finishes on a background task whose result comes through the main looper, so the
        // next activity only exists after idling.
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("changeAudio", share.getStringExtra("whichActivity"));
        File saved = new File(share.getStringExtra("uri"));
        assertEquals(savedFolder(), saved.getParentFile());
        // The file takes the video's name with a number added before the extension.
        assertTrue(saved.getName().matches("clip_\\d+\\.mp4"));
        // The video track's bytes then the audio track's, with nothing else in the file.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, Files.readAllBytes(saved.toPath()));
    }

    /** ChangeAudio for a 10 s video and this audio. */
    static ChangeAudio withAudio(AudioInfo audio) {
        Bundle bundle = new Bundle();
        // The same video info for every test built this way; only the audio info changes.
        bundle.putParcelable("videoInfo", new AudioInfo("/storage/Camera/clip.mp4", "clip.mp4", 10, 0, 10, 0, 10, 1));
        bundle.putParcelable("audioInfo", audio);
        // Passing the bundle directly skips the picker and the media rows it needs.
        return Robolectric.buildActivity(ChangeAudio.class, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    static View row(RecyclerView list, int position) {
        // Returns null for a position that isn't laid out, so callers lay the list out first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aShorterAudioShowsItsOwnEnd() {
        ChangeAudio activity = withAudio(new AudioInfo("/storage/Music/song.mp3", "song.mp3", 4, 0, 4, 0, 4, 1));
        // The right label follows the 4 s audio, not the 10 s video.
        assertEquals("00:00:04", text(firstRow(activity), R.id.text_right));
    }

    @Test
    public void rowsFollowInsertsAndRemovalsAndAMovedRowKeepsItsOwnItem() {
        ChangeAudio activity = withAudio(new AudioInfo("/storage/Music/c.mp3", "c.mp3", 4, 0, 4, 0, 4, 1));
        RecyclerView list = layOut((RecyclerView) activity.findViewById(R.id.recycler_audio));
        MusicListAdapter adapter = (MusicListAdapter) list.getAdapter();
        adapter.addAudioInfoObject(new AudioInfo("/storage/Music/b.mp3", "b.mp3", 4, 0, 4, 0, 4, 1));
        // Laying out between the inserts lets rows already bound take part in the moves.
        layOut(list);
        // Each added item goes to the top: after adding b then a, the order is a, b, c.
        adapter.addAudioInfoObject(new AudioInfo("/storage/Music/a.mp3", "a.mp3", 4, 0, 4, 0, 4, 1));
        assertEquals("a.mp3", text(row(layOut(list), 0), R.id.text_audio));
        assertEquals("b.mp3", text(row(list, 1), R.id.text_audio));
        assertEquals("c.mp3", text(row(list, 2), R.id.text_audio));

        // Checking the first row's box drops the second item; c.mp3's row, last bound when it
        // was first, moves up without being bound again.
        ((CheckBox) row(list, 0).findViewById(R.id.enable_icon)).setChecked(true);
        // Laying out lets the removal take effect before the row at position 1 is read.
        View moved = row(layOut(list), 1);
        assertEquals("c.mp3", text(moved, R.id.text_audio));
        // Dragging the moved row's bar across the screen must not throw or change another item;
        // the list still holds a and c afterwards.
        drag(moved.findViewById(R.id.rangeSeekbar5), 0, 480);
        assertEquals(2, adapter.getItemCount());
        assertEquals("a.mp3", adapter.getAudioInfo(0).getAudioName());
        assertEquals("c.mp3", adapter.getAudioInfo(1).getAudioName());
    }

    @Test
    public void anAudioWithoutAudioTrackGivesTheErrorAndNoFile() {
        String video = addVideo("Camera", "mute.mp4", 10000, true);
        // Only a video track is registered, so the file serving as both video and audio has no
        // audio track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createVideoFormat("video/avc", 32, 24), new byte[]{1, 2});
        ChangeAudio activity = Robolectric.buildActivity(ChangeAudio.class, pickVideo("changeAudio", null, 0)).setup().get();

        activity.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        // Nothing starts and the folder stays empty: a failed save leaves no partial file behind.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, savedFolder().list().length);
    }
}
