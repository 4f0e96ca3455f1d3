package com.torrolin.audioextractor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrolin.audioeditor.AudioInfo;
import com.torrolin.audioeditor.MusicListAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Shows the audio as a row on the video's timeline, where its range can be dragged, and saves the
 * video with that audio placed at that range as a new .mp4 in DCIM/Audio Extractor.
 */
public class ChangeAudio extends Activity {
    private AudioInfo videoInfo;
    // MusicListAdapter writes the row's new start and end into this list.
    private ArrayList<AudioInfo> audioList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_audio);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        videoInfo = bundle.getParcelable("videoInfo");
        audioList.add(bundle.getParcelable("audioInfo"));
        ((TextView) findViewById(R.id.txt_title)).setText(videoInfo.getAudioName());
        RecyclerView recyclerView = findViewById(R.id.recycler_audio);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MusicListAdapter(this, audioList, videoInfo.getDuration()));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveVideoAsync().execute(audioList.get(0));
            }
        });
    }

    /**
     * Writes the video's video track whole, and the audio's audio track from its crop start,
     * placed at its start time, until its end time and never past the video's end. Gives the new
     * file, or null when a track can't be read or the file can't be written.
     */
    static File saveVideo(AudioInfo videoInfo, AudioInfo audioInfo) {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer muxer = null;
        File file = null;
        boolean saved = false;
        try {
            videoExtractor.setDataSource(videoInfo.getPath());
            audioExtractor.setDataSource(audioInfo.getPath());
            // A missing track gives -1, and getTrackFormat(-1) throws.
            int videoTrack = ImageUtils.findTrack(videoExtractor, "video/");
            int audioTrack = ImageUtils.findTrack(audioExtractor, "audio/");
            file = ImageUtils.createOutputFile(videoInfo.getPath(), ".mp4");
            muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoOut = muxer.addTrack(videoExtractor.getTrackFormat(videoTrack));
            int audioOut = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
            muxer.start();
            copySamples(videoExtractor, videoTrack, muxer, videoOut, 0, 0, Long.MAX_VALUE);
            long cropStartUs = TimeUnit.SECONDS.toMicros(audioInfo.getCropStartTime());
            long endUs = TimeUnit.SECONDS.toMicros(Math.min(audioInfo.getEndTime(), videoInfo.getDuration()));
            copySamples(audioExtractor, audioTrack, muxer, audioOut, cropStartUs,
                    TimeUnit.SECONDS.toMicros(audioInfo.getStartTime()) - cropStartUs, endUs);
            muxer.stop();
            saved = true;
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            videoExtractor.release();
            audioExtractor.release();
            try {
                if (muxer != null) {
                    muxer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!saved && file != null) {
                file.delete();
            }
        }
        return saved ? file : null;
    }

    /**
     * Copies the samples from fromUs on, shifted by offsetUs, as long as the shifted time is not
     * past untilUs.
     */
    private static void copySamples(MediaExtractor extractor, int track, MediaMuxer muxer, int outTrack,
                                    long fromUs, long offsetUs, long untilUs) throws IOException {
        extractor.selectTrack(track);
        ByteBuffer buffer = ImageUtils.allocateSampleBuffer(extractor.getTrackFormat(track));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            long time = extractor.getSampleTime();
            if (time >= fromUs) {
                if (time + offsetUs > untilUs) {
                    break;
                }
                info.set(0, size, time + offsetUs, extractor.getSampleFlags());
                muxer.writeSampleData(outTrack, buffer, info);
            }
            buffer.clear();
            extractor.advance();
        }
    }

    private class SaveVideoAsync extends AsyncTask<AudioInfo, Void, File> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ImageUtils.showProgressDialog(ChangeAudio.this);
        }

        @Override
        protected File doInBackground(AudioInfo... audioInfos) {
            return saveVideo(videoInfo, audioInfos[0]);
        }

        @Override
        protected void onPostExecute(File file) {
            progressDialog.dismiss();
            ImageUtils.openSavedFile(ChangeAudio.this, file, ShareActivity.class, "changeAudio");
        }
    }
}
