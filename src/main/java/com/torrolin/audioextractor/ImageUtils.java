package com.torrolin.audioextractor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.Toast;

import com.torrolin.audioeditor.AudioInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class ImageUtils {

    /**
     * Reads the file's duration and gives it as an AudioInfo that uses the whole file, placed at the
     * start of the timeline; null when the file can't be read or has no duration.
     */
    public static AudioInfo getAudioInfo(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationStr == null) {
                return null;
            }
            int duration = (int) TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(durationStr));
            if (duration <= 0) {
                return null;
            }
            return new AudioInfo(path, extractFileNameWithExtension(path), duration, 0, duration, 0, duration, 1);
        } catch (Exception | Error e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The text drawn in the given typeface. */
    public static SpannableString getSpannableString(Context context, final Typeface typeface, String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /** The last part of the path, e.g. "/a/song.mp3" gives "song.mp3". */
    public static String extractFileNameWithExtension(String path) {
        return new File(path).getName();
    }

    /**
     * A new file in DCIM/Audio Extractor, the folder the saved lists show, named after the source
     * and the time so that no earlier file is overwritten.
     */
    public static File createOutputFile(String sourcePath, String extension) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Audio Extractor");
        folder.mkdirs();
        String name = extractFileNameWithExtension(sourcePath);
        int dot = name.lastIndexOf('.');
        return new File(folder, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + extension);
    }

    /** The index of the first track whose mime type starts with the prefix, or -1. */
    public static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /** A buffer that holds the track's largest sample. */
    public static ByteBuffer allocateSampleBuffer(MediaFormat format) {
        return ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20);
    }

    /** The non-cancelable "please wait" dialog shown while a task runs. */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        return progressDialog;
    }

    /** Opens the new file in that screen, or shows the error toast when there is none. */
    public static void openSavedFile(Activity activity, File file, Class<?> screen, String whichActivity) {
        if (file == null) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, screen);
            intent.putExtra("whichActivity", whichActivity);
            intent.putExtra("uri", file.getPath());
            activity.startActivity(intent);
        }
    }
}
