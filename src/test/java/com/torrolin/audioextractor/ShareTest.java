/*
 * Opens ShareActivity and ShareAudio on a saved file and checks that the video view gets the
 * file's path, that the audio button toggles between Play and Pause, and that Share sends the file
 * through a chooser as a content uri of the right type. Add video on ShareAudio must lead through
 * the picker to ChangeAudio carrying both the audio and the video, while an audio path with no
 * registered metadata gives the error message instead.
 */
package com.torrolin.audioextractor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.torrolin.audioeditor.AudioInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends MediaTestBase {

    @Before
    public void storageHoldsDcim() {
        // As on a device, DCIM lies in the external storage that FileProvider's external-path names.
        ShadowEnvironment.setExternalStorageDirectory(savedFolder().getParentFile().getParentFile().toPath());
        // FileProvider keeps the roots of the first test's storage: each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static <T extends Activity> T open(Class<T> screen, File file) {
        // "gallery" names the source screen; the uri extra is a plain file path, not a uri string.
        Intent intent = new Intent().putExtra("whichActivity", "gallery").putExtra("uri", file.getPath());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap on Share gives the chooser a send intent of that type with the file's content uri. */
    private static void assertShares(Activity activity, String type, String fileName) {
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // The file name follows the provider authority and the "saved" segment directly.
        assertEquals(Uri.parse("content://com.torrolin.audioextractor.provider/saved/" + fileName),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareActivityPlaysAndSharesTheVideo() throws Exception {
        File video = addSaved("clip.mp4", 3000, 1_000_000L);
        ShareActivity activity = open(ShareActivity.class, video);
        // The video view is given the file path itself.
        assertEquals(video.getPath(), shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath());

        assertShares(activity, "video/*", "clip.mp4");
    }

    @Test
    public void shareAudioPlaysPausesAndSharesTheAudio() throws Exception {
        File song = addSaved("song.aac", 3000, 1_000_000L);
        // Registers a 3000 ms clip for this path so the shadow MediaPlayer can take it as source
        // and prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShareAudio activity = open(ShareAudio.class, song);
        assertEquals("song.aac", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        Button play = activity.findViewById(R.id.btn_play);
        play.performClick();
        // The first tap creates, prepares and starts the player.
        assertEquals("Pause", play.getText().toString());
        play.performClick();
        // The second tap pauses the same player.
        assertEquals("Play", play.getText().toString());

        assertShares(activity, "audio/*", "song.aac");
    }

    @Test
    public void addVideoPutsTheAudioUnderThePickedVideo() throws Exception {
        File song = addSaved("song.aac", 4000, 1_000_000L);
        String video = addVideo("Camera", "clip.mp4", 10000, true);
        ShareAudio activity = open(ShareAudio.class, song);
        activity.findViewById(R.id.btn_add_video).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("addVideo", picker.getStringExtra("comingActivity"));

        // The picker is rebuilt from the extras ShareAudio set, as pickVideo builds its own
        // intent.
        Intent change = pickVideo("addVideo", picker.getStringExtra("audioPath"), 0);
        assertEquals(ChangeAudio.class.getName(), change.getComponent().getClassName());
        // The audio comes through in the bundle's "audioInfo", the picked video in "videoInfo".
        assertEquals(song.getPath(), ((AudioInfo) change.getBundleExtra("bundle").getParcelable("audioInfo")).getPath());
        assertEquals(video, ((AudioInfo) change.getBundleExtra("bundle").getParcelable("videoInfo")).getPath());

        // No metadata is registered for this path, so the picker starts nothing and shows the
        // error.
        assertNull(pickVideo("addVideo", "/storage/Music/missing.aac", 0));
        assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
    }
}
