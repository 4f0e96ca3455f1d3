/*
 * Robolectric tests for VideoPickerActivity, each seeding media through addVideo from
 * MediaTestBase and then starting the picker. They check the folder list and its per-folder
 * counts, the empty-state message, moving between the folder list and the video grid, and how
 * results returned under request code 768 start ChangeAudio or show an error toast.
 */
package com.torrolin.audioextractor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrolin.audioeditor.AudioInfo;
import com.torrolin.audioeditor.audioSelection.AudioFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPickerActivityTest extends MediaTestBase {

    private VideoPickerActivity openPicker() {
        // The picker is opened with the "changeAudio" caller tag, and setup() drives it through
        // create, start and resume.
        Intent intent = new Intent().putExtra("comingActivity", "changeAudio");
        return Robolectric.buildActivity(VideoPickerActivity.class, intent).setup().get();
    }

    private static String folderText(ListView folders, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row, so the text can be read
        // without the ListView ever laying out.
        View row = folders.getAdapter().getView(position, null, folders);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsVideoFoldersWithTheirCounts() {
        addVideo("Camera", "b.mp4", 5000, true);
        addVideo("Movies", "c.mkv", 1500, true);
        addVideo("Camera", "clip.MP4", 3000, true);
        addVideo("Camera", "short.mp4", 900, true);
        addVideo("Camera", "song.mp3", 5000, false);
        addVideo("Camera", "sound.mp4", 5000, false);
        ListView folders = openPicker().findViewById(R.id.folder_grid);

        // Camera gets five additions, but its expected count is 2, so the 900 entry and both
        // entries flagged false must be dropped.
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("Camera", folderText(folders, 0, R.id.grid_text));
        assertEquals("2", folderText(folders, 0, R.id.grid_text_count));
        assertEquals("Movies", folderText(folders, 1, R.id.grid_text));
        assertEquals("1", folderText(folders, 1, R.id.grid_text_count));
    }

    @Test
    public void withoutVideosShowsTheMessage() {
        // The only video is the 900 one, which is filtered out as above, so the picker counts as
        // having none.
        addVideo("Camera", "short.mp4", 900, true);
        VideoPickerActivity picker = openPicker();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txt_no_video).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.frame_container).getVisibility());
    }

    @Test
    public void aFolderShowsItsVideosAndBackReturnsThenCloses() {
        String newer = addVideo("Camera", "b #1.mp4", 5000, true);
        addVideo("Camera", "a.mp4", 5000, true);
        VideoPickerActivity picker = openPicker();
        ListView folders = picker.findViewById(R.id.folder_grid);
        GridView videos = picker.findViewById(R.id.gallery_grid);

        click(folders, 0);
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals(2, videos.getAdapter().getCount());
        // The "b #1.mp4" video, added first, must come back first, and its '#' must survive
        // getPath.
        assertEquals(newer, ((Uri) videos.getAdapter().getItem(0)).getPath());

        // The toolbar icon goes back from the video grid to the folders, and a later back press
        // closes the activity.
        picker.findViewById(R.id.icon_toolbar).performClick();
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    private static Intent result(int info, Bundle bundle, String videoPath) {
        // This writes into the caller's bundle, so a bundle that is reused carries the latest info
        // value.
        bundle.putInt("info", info);
        return new Intent().putExtra("bundle", bundle).putExtra("videoPath", videoPath);
    }

    @Test
    public void theAudioSelectionResultOpensChangeAudio() {
        String video = addVideo("Camera", "v.mp4", 8000, true);
        String audio = addVideo("Music", "song.mp3", 4000, false);
        VideoPickerActivity picker = openPicker();

        // With info 0 and no audio in the bundle, both the audio and video entries are expected to
        // be the chosen video.
        picker.onActivityResult(768, Activity.RESULT_OK, result(0, new Bundle(), video));
        Bundle both = shadowOf(picker).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals(video, ((AudioInfo) both.getParcelable("audioInfo")).getPath());
        assertEquals(video, ((AudioInfo) both.getParcelable("videoInfo")).getPath());

        Bundle withAudio = new Bundle();
        withAudio.putParcelable("audioInfo", new AudioFile(audio));
        picker.onActivityResult(768, Activity.RESULT_OK, result(1, withAudio, video));
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChangeAudio.class.getName(), intent.getComponent().getClassName());
        // The 4000 passed to addVideo is expected back as a duration of 4.
        assertEquals(4, ((AudioInfo) intent.getBundleExtra("bundle").getParcelable("audioInfo")).getDuration());
        assertEquals(video, ((AudioInfo) intent.getBundleExtra("bundle").getParcelable("videoInfo")).getPath());

        // Replacing the audio with a path that was never added must start nothing and show the
        // error_msg toast instead.
        withAudio.putParcelable("audioInfo", new AudioFile("/storage/Music/missing.mp3"));
        picker.onActivityResult(768, Activity.RESULT_OK, result(1, withAudio, video));
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(picker.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
    }
}
