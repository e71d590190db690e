/*
 * Finds image files on external storage and decodes them into bitmaps sized for display.
 * findPhotos and findGRFace both go through findImages, which gathers matching files from the
 * folder trees and sorts them by modified time. asyncLoadImage opens a Uri twice, first for the
 * bounds and then for the pixels, on a worker thread and reports back on the main thread.
 * decodeThumbnail does the same synchronously from a path.
 */
package com.renroro.goldenratioface.analysis.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.renroro.goldenratioface.analysis.objects.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageUtils {
    /**
     * The longest side that a loaded photo keeps at most.
     */
    private static final int MAX_SIDE = 1024;

    public interface LoadImageCallback {
        void callback(Bitmap result);

        void loadError();
    }

    /**
     * The saved results, newest first.
     */
    public static List<PhotoItem> findGRFace(Context context) {
        // getResultFolder creates the folder when it is missing, so on first use the list comes
        // back empty instead of failing.
        return findImages(BitmapUtil.getResultFolder());
    }

    /**
     * The device's photos: jpg and png files under the public DCIM and Pictures folders, newest
     * first.
     */
    public static List<PhotoItem> findPhotos() {
        return findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    private static List<PhotoItem> findImages(File... folders) {
        List<File> files = new ArrayList<>();
        for (File folder : folders) {
            collect(folder, files);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed so that later times sort first; Long.compare avoids
                // the overflow that subtracting two long times and casting to int could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<PhotoItem> items = new ArrayList<>();
        for (File file : files) {
            items.add(new PhotoItem(file.getAbsolutePath()));
        }
        return items;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        // listFiles returns null for a folder that is missing or unreadable; that folder is
        // skipped instead of ending the whole scan.
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                collect(child, files);
            } else if (child.length() > 0 && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                files.add(child);
            }
        }
    }

    /**
     * Decodes the image off the main thread, sampled down by powers of two to MAX_SIDE at most, then calls back on
     * the main thread: callback with the bitmap, or loadError when nothing could be decoded.
     */
    public static void asyncLoadImage(final Context context, final Uri uri, final LoadImageCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, only outWidth and outHeight are filled in and
                    // no pixels are allocated. The stream is opened again for the real decode
                    // because this pass has used it up.
                    decode(context, uri, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    // Example: a 4000 by 3000 photo gives 4000, then 2000, then 1000, so
                    // inSampleSize stops at 4 and the bitmap comes out at about 1000 by 750.
                    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                        options.inSampleSize *= 2;
                    }
                    bitmap = decode(context, uri, options);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.callback(result);
                        } else {
                            callback.loadError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A thumbnail of the file with sides of at least size, about.
     */
    static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Divides the shorter side by size, rounding down, and never goes below 1. For example, a
        // 3000 by 2000 file with size 540 gives 3, which the decoder rounds down to the power of
        // two 2, giving about 1500 by 1000.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closed even when decoding throws, so each of the two decodes releases its own
            // stream.
            in.close();
        }
    }
}
