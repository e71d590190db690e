/*
 * Shared helpers for the Robolectric tests in this package. They drive the main looper while
 * waiting, register a minimal media provider for the camera intent, read which activity was
 * started next, build package-manager entries and save bitmaps as JPEG files. None of them keeps
 * state, so they can be called in any order. The one exception is mediaStore(), which has to be in
 * place before anything calls the MediaStore authority.
 */
package com.renroro.goldenratioface.analysis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

final class TestSupport {
    /**
     * Runs the main looper until the condition holds, as background work posts back to it.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 15 seconds. Each pass that finds the condition false idles
        // the looper, so callbacks posted from background work run before the next check.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10)) {
            // Past the deadline the test fails rather than hanging when the condition never comes
            // true.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * The device's media store, as far as the camera intent needs it: with a target below Android
     * 11, starting ACTION_IMAGE_CAPTURE has MediaStore scan the output file, here kept as it is.
     */
    static void mediaStore() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Robolectric registers the built provider under the authority set in the ProviderInfo, so
        // resolvers that ask for MediaStore.AUTHORITY reach MediaStoreProvider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
    }

    /**
     * Only call() does anything. It treats arg as a file path and returns that file's Uri under
     * EXTRA_STREAM, so a scan of the output file reports the file unchanged. Queries give null and
     * inserts, updates and deletes touch no rows.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing more was started. Otherwise the class name of the started component,
        // which is read without a check, so an explicit intent is expected.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Only the package and class name of the activity are set; nothing else, such as intent
     * filters or labels, is filled in.
     */
    static ResolveInfo activity(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        return info;
    }

    static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 of 100. The try-with-resources closes the file however compress ends.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
