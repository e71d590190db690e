/*
 * Drives CropActivity on a 300 x 100 photo whose left half is red. Choosing a ratio button and
 * pressing crop must store a bitmap of that ratio in App and start HomeActivity. A rotation must
 * turn the pixels and keep a ratio that was already chosen.
 */
package com.renroro.goldenratioface.analysis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.renroro.goldenratioface.analysis.activities.CropActivity;
import com.renroro.goldenratioface.analysis.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    @Test
    public void cropKeepsTheChosenRatioAndRotateTurnsThePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The right half is left transparent.
        photo.setPixels(new int[150 * 100], 0, 150, 150, 0, 150, 100);
        App.getApp().setBitmapIn(photo);
        Activity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        crop.findViewById(R.id.bt23).performClick();
        // Runs the work the click posted to the main looper before crop is pressed.
        shadowOf(getMainLooper()).idle();
        crop.findViewById(R.id.btnCrop).performClick();
        Bitmap cropped = App.getApp().getBitmapCroped();
        // The width must be two thirds of the height, within one pixel for rounding.
        assertEquals(cropped.getHeight() * 2 / 3.0, cropped.getWidth(), 1);
        assertEquals(HomeActivity.class.getName(), TestSupport.nextStarted(crop));
        crop.findViewById(R.id.bt11).performClick();
        crop.findViewById(R.id.btnRotateRight).performClick();
        shadowOf(getMainLooper()).idle();
        crop.findViewById(R.id.btnCrop).performClick();
        cropped = App.getApp().getBitmapCroped();
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // Turned right, the photo's red left half is on top.
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, 1));
        // The value 0 at the bottom middle is the transparent right half, which now lies below.
        assertEquals(0, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() - 1));
        // A chosen ratio outlasts the layout pass that a rotation brings.
        crop.findViewById(R.id.bt23).performClick();
        crop.findViewById(R.id.btnRotateLeft).performClick();
        shadowOf(getMainLooper()).idle();
        crop.findViewById(R.id.btnCrop).performClick();
        cropped = App.getApp().getBitmapCroped();
        assertEquals(cropped.getHeight() * 2 / 3.0, cropped.getWidth(), 1);
    }
}
