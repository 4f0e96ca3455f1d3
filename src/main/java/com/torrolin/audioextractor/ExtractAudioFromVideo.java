/*
 * Goes from onCreate straight into a background task. extractAudio finds the video's first audio
 * track and accepts only AAC or MPEG audio. writeTrack then copies the samples unchanged into a
 * new file, putting a 7-byte ADTS header from adtsHeader before each AAC sample. On success the
 * task opens ShareAudio with the file; on failure openSavedFile shows a toast. The activity
 * finishes either way.
 */
package com.torrolin.audioextractor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torrolin.audioeditor.AudioInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writes the picked video's audio track to DCIM/Audio Extractor, then shows the new file in
 * ShareAudio. AAC is written as an .aac file of ADTS frames, MPEG audio as an .mp3 file.
 */
public class ExtractAudioFromVideo extends Activity {
    /**
     * A sample rate's position in this list is the index written into the ADTS header; for
     * example, 44100 Hz is index 4. A rate that is not listed can't be written.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioInfo videoInfo = getIntent().getBundleExtra("bundle").getParcelable("videoInfo");
        new ExtractAudioAsync().execute(videoInfo.getPath());
    }

    /** The new audio file, or null when the video has no AAC or MPEG audio or it can't be written. */
    static File extractAudio(String videoPath) {
        MediaExtractor extractor = new MediaExtractor();
        File file = null;
        try {
            extractor.setDataSource(videoPath);
            int track = ImageUtils.findTrack(extractor, "audio/");
            // With no audio track, no file is made, so there is nothing to delete.
            if (track < 0) {
                return null;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            String mime = format.getString(MediaFormat.KEY_MIME);
            boolean aac = MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime);
            // Only AAC and MPEG audio are written. Any other codec gives null before an output
            // file is chosen.
            if (!aac && !MediaFormat.MIMETYPE_AUDIO_MPEG.equals(mime)) {
                return null;
            }
            file = ImageUtils.createOutputFile(videoPath, aac ? ".aac" : ".mp3");
            writeTrack(extractor, track, format, aac, file);
            return file;
        } catch (Exception | Error e) {
            e.printStackTrace();
            // A partly written file is removed, so a failure leaves no output behind.
            if (file != null) {
                file.delete();
            }
            return null;
        } finally {
            // Runs on every path, including the early returns.
            extractor.release();
        }
    }

    private static void writeTrack(MediaExtractor extractor, int track, MediaFormat format, boolean aac, File file) throws IOException {
        int sampleRateIndex = -1;
        int channels = 0;
        if (aac) {
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            for (int i = 0; i < SAMPLE_RATES.length; i++) {
                if (SAMPLE_RATES[i] == sampleRate) {
                    sampleRateIndex = i;
                }
            }
            if (sampleRateIndex < 0) {
                // This lands in extractAudio's catch, which gives null.
                throw new IOException("No ADTS index for the sample rate " + sampleRate);
            }
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        extractor.selectTrack(track);
        ByteBuffer buffer = ImageUtils.allocateSampleBuffer(format);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                if (aac) {
                    // Each AAC frame gets its own header, and the length counts the 7 header bytes
                    // too. For example, a 371-byte sample gives length 378.
                    out.write(adtsHeader(size + 7, sampleRateIndex, channels));
                }
                // buffer.array() works because allocateSampleBuffer makes a heap buffer, and
                // readSampleData fills it from offset 0.
                out.write(buffer.array(), 0, size);
                // clear resets the position for the next read, and advance moves to the next
                // sample. readSampleData returns a negative size at the end of the track, which
                // ends the loop.
                buffer.clear();
                extractor.advance();
            }
        } finally {
            // Closing flushes the buffered bytes, and it runs even when a read fails.
            out.close();
        }
    }

    /** The 7-byte ADTS header of an AAC LC frame of that length, header included. */
    static byte[] adtsHeader(int frameLength, int sampleRateIndex, int channels) {
        return new byte[]{(byte) 0xFF, (byte) 0xF1,
                (byte) ((1 << 6) | (sampleRateIndex << 2) | (channels >> 2)),
                (byte) (((channels & 3) << 6) | (frameLength >> 11)),
                (byte) ((frameLength & 0x7FF) >> 3),
                (byte) (((frameLength & 7) << 5) | 0x1F),
                (byte) 0xFC};
    }

    private class ExtractAudioAsync extends AsyncTask<String, Void, File> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ImageUtils.showProgressDialog(ExtractAudioFromVideo.this);
        }

        @Override
        protected File doInBackground(String... paths) {
            return extractAudio(paths[0]);
        }

        @Override
        protected void onPostExecute(File file) {
            progressDialog.dismiss();
            ImageUtils.openSavedFile(ExtractAudioFromVideo.this, file, ShareAudio.class, "extractAudio");
            // Finishes once the result screen has been started or the toast shown, in both cases.
            finish();
        }
    }
}
