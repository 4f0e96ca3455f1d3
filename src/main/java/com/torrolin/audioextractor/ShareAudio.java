/*
 * Shows the file name of the audio whose path arrives in the "uri" extra, and routes three buttons
 * through one click handler. Play drives a single MediaPlayer that is built on the first tap and
 * kept until an error or onDestroy releases it; the button text follows its state, including when
 * playback reaches its end. Share hands the path to ShareActivity.share with an audio MIME type,
 * and the third button opens VideoPickerActivity carrying the path as "audioPath".
 */
package com.torrolin.audioextractor;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Plays and pauses a saved audio, shares it, or picks a video to put it under.
 */
public class ShareAudio extends Activity implements View.OnClickListener {
    /**
     * Read once from the "uri" extra; every action uses this plain file path as it is.
     */
    private String path;
    /**
     * Null until the first Play tap and again after releasePlayer, so a later tap builds a fresh
     * player.
     */
    private MediaPlayer mediaPlayer;
    private Button btnPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_audio);
        path = getIntent().getStringExtra("uri");
        ((TextView) findViewById(R.id.txt_name)).setText(ImageUtils.extractFileNameWithExtension(path));
        btnPlay = findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_add_video).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_play) {
            playOrPause();
        } else if (id == R.id.btn_share) {
            ShareActivity.share(this, path, "audio/*");
        } else {
            // Reached by any other click; only the add-video button gets here, as onCreate gives
            // this listener to exactly three views.
            Intent intent = new Intent(this, VideoPickerActivity.class);
            intent.putExtra("comingActivity", "addVideo");
            intent.putExtra("audioPath", path);
            startActivity(intent);
        }
    }

    private void playOrPause() {
        try {
            // prepare() is synchronous, so the start() below can follow at once on the same tap.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        btnPlay.setText(R.string.play);
                    }
                });
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                btnPlay.setText(R.string.play);
            } else {
                mediaPlayer.start();
                btnPlay.setText(R.string.pause);
            }
        } catch (Exception e) {
            // A bad path or player state lands here; releasing drops the half-made player so the
            // next tap starts over from scratch.
            e.printStackTrace();
            releasePlayer();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}
