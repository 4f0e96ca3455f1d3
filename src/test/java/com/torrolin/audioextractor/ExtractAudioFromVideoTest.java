/*
 * Runs ExtractAudioFromVideo on a video chosen through the picker. It checks that the video's AAC
 * track is written as ADTS frames to a new file in the saved folder, that ShareAudio opens with
 * that file and the screen finishes, and that a video with no audio track gives the error message,
 * writes nothing and still finishes.
 */
package com.torrolin.audioextractor;

import android.content.Intent;
import android.media.MediaFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExtractAudioFromVideoTest extends MediaTestBase {

    private static ExtractAudioFromVideo extractFromPicker() {
        Intent intent = pickVideo("extractAudio", null, 0);
        // Also confirms that the picker routes "extractAudio" to this screen.
        assertEquals(ExtractAudioFromVideo.class.getName(), intent.getComponent().getClassName());
        // The extraction is complete when setup() returns; the tests read the folder without
        // idling.
        return Robolectric.buildActivity(ExtractAudioFromVideo.class, intent).setup().get();
    }

    @Test
    public void writesTheAacTrackAsAdtsFramesAndOpensShareAudio() throws Exception {
        String video = addVideo("Camera", "clip.mp4", 5000, true);
        MediaFormat aac = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // The expected file below carries the five AAC bytes as two frames of 3 and 2 bytes,
        // matching this limit of 3.
        aac.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 3);
        // The video track's bytes must not show up in the output.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createVideoFormat("video/avc", 32, 24), new byte[]{9, 9});
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), aac, new byte[]{1, 2, 3, 4, 5});

        ExtractAudioFromVideo activity = extractFromPicker();
        File[] files = savedFolder().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("clip_\\d+\\.aac"));
        // 44100 Hz is index 4, 2 channels; the frame lengths 10 and 9 count the 7-byte header.
        byte[] adts = {-1, -15, 0x50, -128, 1, 0x5F, -4, 1, 2, 3, -1, -15, 0x50, -128, 1, 0x3F, -4, 4, 5};
        assertArrayEquals(adts, Files.readAllBytes(files[0].toPath()));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareAudio.class.getName(), share.getComponent().getClassName());
        assertEquals("extractAudio", share.getStringExtra("whichActivity"));
        assertEquals(files[0].getPath(), share.getStringExtra("uri"));
        // The screen finishes itself after handing over to ShareAudio.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoWithoutAudioGivesTheErrorAndNoFile() {
        String video = addVideo("Camera", "mute.mp4", 5000, true);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createVideoFormat("video/avc", 32, 24), new byte[]{9, 9});

        ExtractAudioFromVideo activity = extractFromPicker();
        assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        // After a failure the folder may not exist at all; either way it holds no file.
        assertFalse(savedFolder().exists() && savedFolder().list().length > 0);
        // It finishes on failure too, after the toast.
        assertTrue(activity.isFinishing());
    }
}
