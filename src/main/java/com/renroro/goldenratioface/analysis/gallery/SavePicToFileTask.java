/*
 * Saves a bitmap in the background. doInBackground takes the first bitmap given to execute, writes
 * it as a JPEG at quality 95 to a new time-named file in the results folder, asks the media
 * scanner to index the file and returns its path.
 */
package com.renroro.goldenratioface.analysis.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.renroro.goldenratioface.analysis.objects.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a JPEG in the results folder, tells the media scanner, and gives back the
 * file's absolute path.
 */
public class SavePicToFileTask extends AsyncTask<Bitmap, Void, String> {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        File file = BitmapUtil.newFile(BitmapUtil.getResultFolder(), "GRFace_");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // An IO failure is rethrown unchecked, so the task fails instead of returning a path;
            // a caller waiting with get() receives it wrapped in an ExecutionException.
            throw new RuntimeException(e);
        }
        // Uses the context given to setContext, so setContext must be called before execute.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
