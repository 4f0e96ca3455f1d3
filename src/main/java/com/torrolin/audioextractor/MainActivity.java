/*
 * Shows four buttons. The two edit buttons start VideoPickerActivity with a comingActivity extra
 * that names the action. The two saved-list buttons put a GalleryFragment into the container. When
 * it starts, it asks for storage read and write permission if either is not yet granted.
 */
package com.torrolin.audioextractor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torrolin.audioextractor.savedAudioVideo.GalleryFragment;

/**
 * The menu: extract or change a video's audio through the video picker, or list the saved videos
 * or audio below it.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_extract_audio).setOnClickListener(this);
        findViewById(R.id.btn_change_audio).setOnClickListener(this);
        findViewById(R.id.btn_saved_videos).setOnClickListener(this);
        findViewById(R.id.btn_saved_audio).setOnClickListener(this);
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                // One request covers both permissions, so the loop stops at the first missing one.
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_extract_audio || id == R.id.btn_change_audio) {
            Intent intent = new Intent(this, VideoPickerActivity.class);
            intent.putExtra("comingActivity", id == R.id.btn_extract_audio ? "extractAudio" : "changeAudio");
            startActivity(intent);
        } else {
            // replace swaps out any list already shown, so pressing the other button switches
            // lists.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, GalleryFragment.newInstance(id == R.id.btn_saved_videos))
                    .commit();
        }
    }
}
