/*
 * Exercises the gallery path from the home screen to the crop screen, and the asynchronous image
 * loader behind it. The first test puts one JPEG in the public DCIM folder, opens the album
 * through the home screen's gallery tile and taps the single entry. The second calls
 * ImageUtils.asyncLoadImage directly on a large photo and on a text file, puts each callback's
 * result in its own slot and waits until both have arrived.
 */
package com.renroro.goldenratioface.analysis;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.renroro.goldenratioface.analysis.activities.CropActivity;
import com.renroro.goldenratioface.analysis.gallery.AlbumActivity;
import com.renroro.goldenratioface.analysis.gallery.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    @Test
    public void tappingAPhotoOpensTheCropScreenWithIt() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        TestSupport.writeJpeg(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), new File(dcim, "face.jpg"));
        Activity home = MainActivity2Test.home();
        // Granting the read permission up front makes the gallery tile open the album at once
        // instead of asking for it.
        shadowOf(home.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.rlGallery).performClick();
        Activity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = album.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The photo loads off the main thread, so the crop intent appears only later and the test
        // polls for it.
        TestSupport.until(() -> shadowOf(album).peekNextStartedActivity() != null);
        assertEquals(CropActivity.class.getName(), TestSupport.nextStarted(album));
        assertEquals(64, App.getApp().getBitmapIn().getWidth());
    }

    @Test
    public void loadSamplesLargePhotosDownAndReportsFilesThatAreNoImage() throws Exception {
        File large = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.jpg");
        TestSupport.writeJpeg(Bitmap.createBitmap(2500, 1000, Bitmap.Config.ARGB_8888), large);
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "text.jpg");
        Files.write(text.toPath(), "no image".getBytes());
        Object[] outcome = new Object[2];
        for (int i = 0; i < 2; i++) {
            // A final copy of i for the callbacks, which cannot capture the changing loop
            // variable.
            int index = i;
            ImageUtils.asyncLoadImage(RuntimeEnvironment.getApplication(), Uri.fromFile(i == 0 ? large : text),
                    new ImageUtils.LoadImageCallback() {
                        @Override
                        public void callback(Bitmap result) {
                            outcome[index] = result;
                        }

                        @Override
                        public void loadError() {
                            outcome[index] = "error";
                        }
                    });
        }
        TestSupport.until(() -> outcome[0] != null && outcome[1] != null);
        // 625 is a quarter of 2500, so the large photo comes back sampled down by 4.
        assertEquals(625, ((Bitmap) outcome[0]).getWidth());
        assertEquals("error", outcome[1]);
    }
}
