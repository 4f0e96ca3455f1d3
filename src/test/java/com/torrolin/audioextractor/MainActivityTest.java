package com.torrolin.audioextractor;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import com.torrolin.audioeditor.HeaderFontTextview;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends MediaTestBase {

    @Test
    public void showsTheMenuAsksForStorageAndStartsThePicker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Extract audio", ((Button) activity.findViewById(R.id.btn_extract_audio)).getText().toString());
        assertEquals("Change audio", ((Button) activity.findViewById(R.id.btn_change_audio)).getText().toString());
        assertEquals("Saved videos", ((Button) activity.findViewById(R.id.btn_saved_videos)).getText().toString());
        assertEquals("Saved audio", ((Button) activity.findViewById(R.id.btn_saved_audio)).getText().toString());
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]
                .equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        activity.findViewById(R.id.btn_change_audio).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPickerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("changeAudio", intent.getStringExtra("comingActivity"));
    }

    @Test
    public void titlesUseTheAssetFontWithABlackShadow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = new HeaderFontTextview(activity);
        assertNotSame(Typeface.DEFAULT, title.getTypeface());
        assertEquals(Color.BLACK, title.getShadowColor());
        assertEquals(1f, title.getShadowRadius(), 0f);
    }
}
