/*
 * Checks MainActivity's start screen: the four menu buttons' texts, the storage permission
 * request, that Change audio opens the video picker tagged "changeAudio", and that the title view
 * uses a font other than the default with a black shadow of radius 1.
 */
package com.torrolin.audioextractor;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrolin.audioeditor.HeaderFontTextview;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends MediaTestBase {

    @Test
    public void showsTheMenuAsksForStorageAndStartsThePicker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Extract audio", ((Button) activity.findViewById(R.id.btn_extract_audio)).getText().toString());
        assertEquals("Change audio", ((Button) activity.findViewById(R.id.btn_change_audio)).getText().toString());
        assertEquals("Saved videos", ((Button) activity.findViewById(R.id.btn_saved_videos)).getText().toString());
        assertEquals("Saved audio", ((Button) activity.findViewById(R.id.btn_saved_audio)).getText().toString());
        // Index 1 of the requested permissions must be write access to external storage; index 0
        // isn't checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        activity.findViewById(R.id.btn_change_audio).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPickerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("changeAudio", intent.getStringExtra("comingActivity"));
    }

    @Test
    public void titlesUseTheAssetFontWithABlackShadow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The content frame's first child is the root of the inflated layout.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The cast fails if the first view isn't a HeaderFontTextview.
        TextView title = (HeaderFontTextview) screen.getChildAt(0);
        // assertNotSame only rules out the default typeface object itself.
        assertNotSame(Typeface.DEFAULT, title.getTypeface());
        assertEquals(Color.BLACK, title.getShadowColor());
        assertEquals(1f, title.getShadowRadius(), 0f);
    }
}
