/*
 * Tests the launcher screen, MainActivity2, and each of its tiles. launcher builds whichever
 * activity the manifest marks as the launcher. home sets it up and drops the tutorial it starts on
 * first run, so each test begins from a plain home screen. The tests then click tiles and check
 * the intents started, the toasts shown, and what happens to files and results around the camera.
 */
package com.renroro.goldenratioface.analysis;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static com.renroro.goldenratioface.analysis.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.renroro.goldenratioface.analysis.activities.CropActivity;
import com.renroro.goldenratioface.analysis.activities.MainActivity2;
import com.renroro.goldenratioface.analysis.activities.RecommendActivity;
import com.renroro.goldenratioface.analysis.activities.ResultActivity;
import com.renroro.goldenratioface.analysis.activities.TutorialActivity;
import com.renroro.goldenratioface.analysis.gallery.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    /**
     * The manifest's launcher, as Android starts it.
     */
    static ActivityController<? extends Activity> launcher() throws Exception {
        // Resolving the MAIN/LAUNCHER intent within this package ties the tests to the manifest
        // instead of a hard-coded class; get(0) throws if nothing matches.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher);
    }

    /**
     * The home screen after the first start, its tutorial taken off the list of started screens.
     */
    static Activity home() throws Exception {
        Activity home = launcher().setup().get();
        // Drops the intents started so far, such as the first run's tutorial, so that tests see
        // only the intents they cause.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void startShowsTilesFlyingInAndTheTutorialOnlyOnce() throws Exception {
        // Only create runs here, so the tiles' fly-in animations are still set when they are
        // checked.
        Activity home = launcher().create().get();
        assertEquals(MainActivity2.class, home.getClass());
        for (int id : new int[]{R.id.rlCamera, R.id.rlGallery, R.id.rlWhat, R.id.rlMoreApps, R.id.rlRateUs, R.id.rlShareApp}) {
            assertNotNull(home.findViewById(id).getAnimation());
        }
        assertNotEquals(Typeface.DEFAULT, ((TextView) home.findViewById(R.id.tvTitle)).getTypeface());
        // The tutorial is started from posted work, so the looper is idled before looking for it.
        shadowOf(getMainLooper()).idle();
        assertEquals(TutorialActivity.class.getName(), nextStarted(home));
        // A second launch in the same test starts nothing, so the first run is remembered beyond
        // the activity.
        assertNull(nextStarted(launcher().setup().get()));
    }

    @Test
    public void cameraResultOkOpensTheCropScreenAndCancelDeletesTheFile() throws Exception {
        Activity home = home();
        ShadowActivity shadow = shadowOf(home);
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(home.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        TestSupport.mediaStore();
        home.findViewById(R.id.rlCamera).performClick();
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        // Writes the JPEG where the capture intent asked, as a camera app would, before the result
        // comes back.
        TestSupport.writeJpeg(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), photo);
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        // The photo loads asynchronously, so the test polls for the crop intent.
        TestSupport.until(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(CropActivity.class.getName(), nextStarted(home));
        assertEquals(40, App.getApp().getBitmapIn().getWidth());

        home.findViewById(R.id.rlCamera).performClick();
        capture = shadow.getNextStartedActivity();
        File empty = new File(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        // The output file exists as soon as the capture starts, which is why a cancel has to
        // delete it.
        assertTrue(empty.exists());
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertFalse(empty.exists());

        // The system may end the home screen while the camera is open.
        ActivityController<? extends Activity> controller = launcher().setup();
        controller.get().findViewById(R.id.rlCamera).performClick();
        capture = shadowOf(controller.get()).getNextStartedActivity();
        empty = new File(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        // Recreating the controller rebuilds the activity as the system would, and the cancelled
        // result with request code 2110 reaches the new instance; the file is still deleted, so
        // its path outlives the recreation.
        shadowOf(controller.recreate().get()).callOnActivityResult(2110, Activity.RESULT_CANCELED, null);
        assertFalse(empty.exists());
        assertEquals(home.getString(R.string.toast_not_taken_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryAsksForTheReadPermissionAndOpensTheAlbumOnceGranted() throws Exception {
        Activity home = home();
        home.findViewById(R.id.rlGallery).performClick();
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Clearing the started intents first proves that the album is opened by the permission
        // result, request code 1.
        shadowOf(home).clearNextStartedActivities();
        home.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AlbumActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void albumTileShowsTheToastOnAndroid6AndTheResultsBelow() throws Exception {
        Activity home = home();
        home.findViewById(R.id.rlRateUs).performClick();
        assertEquals(home.getString(R.string.support_os6), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set through reflection to LOLLIPOP_MR1 for this one click and restored in
        // finally, so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            home.findViewById(R.id.rlRateUs).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(ResultActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void whatTileExplainsTheScore() throws Exception {
        Activity home = home();
        home.findViewById(R.id.rlWhat).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), intent.getComponent().getClassName());
        Activity recommend = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the phrase, ignoring case; exactly one view
        // must hold it.
        recommend.getWindow().getDecorView().findViewsWithText(found, "good photo", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void storeTilesOpenTheMarketOrElseTheWebPage() throws Exception {
        Activity home = home();
        home.findViewById(R.id.rlMoreApps).performClick();
        // The more-apps tile and the share tile each open a market URI while nothing checks that
        // it resolves.
        assertEquals("market://search?q=pub:RenroRo Co.,Ltd.", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.rlShareApp).performClick();
        assertEquals("market://details?id=com.renroro.facereading.facereader",
                shadowOf(home).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.renroro.facereading.facereader";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)),
                TestSupport.activity("browser", "Browser"));
        // With activity checking on, starting an intent that no activity resolves fails. The
        // market intent therefore cannot start, and the tile falls back to the web page registered
        // just above.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.rlShareApp).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        Activity home = home();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2001 ms passes the two-second window, so the next press counts only as a first press
        // again, and the third press, inside the window, leaves.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2001));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
