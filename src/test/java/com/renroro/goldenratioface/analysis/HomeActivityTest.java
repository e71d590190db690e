/*
 * Runs HomeActivity end to end against a local FaceppServer, whose address the app reads from the
 * facepp.server system property. Each test reaches HomeActivity through CropActivity, so the
 * intent and App's cropped bitmap are set as in the app. It then waits for the asynchronous
 * analysis by polling until the shown bitmap is no longer the input object. The tests cover the
 * offline, no-face and timeout dialogs, switching between score and mask, zooming, two faces whose
 * landmark answers arrive out of order, stickers, cropping again, saving and sharing.
 */
package com.renroro.goldenratioface.analysis;

import static android.os.Looper.getMainLooper;
import static com.renroro.goldenratioface.analysis.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.facepp.FaceppServer;
import com.renroro.goldenratioface.analysis.activities.CropActivity;
import com.renroro.goldenratioface.analysis.activities.HomeActivity;
import com.renroro.goldenratioface.analysis.activities.ResultActivity;
import com.renroro.goldenratioface.analysis.gallery.ImageUtils;
import com.renroro.goldenratioface.analysis.objects.LandMark;
import com.renroro.goldenratioface.analysis.test_editpoint.StickerActivity;
import com.renroro.goldenratioface.analysis.views.TouchImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private FaceppServer server;

    @Before
    public void startFaceppStandIn() throws Exception {
        // Port 0 lets the server take a free port, which the property then passes on to the app.
        server = new FaceppServer(0);
        System.setProperty("facepp.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopFaceppStandIn() {
        server.stop();
        // Clearing the property keeps one test's server address from leaking into the next test.
        System.clearProperty("facepp.server");
    }

    /**
     * A 200 x 200 photo, white, with a dark filled oval for a face when face is true.
     */
    private static Bitmap photo(boolean face) {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        if (face) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(120, 80, 60));
            // A dark filled oval 100 wide and 150 high on the white ground; with face false the
            // photo stays plain white.
            new Canvas(photo).drawOval(50, 30, 150, 180, paint);
        }
        return photo;
    }

    /**
     * HomeActivity as the crop screen opens it with the photo.
     */
    private static Activity home(Bitmap photo) {
        App.getApp().setBitmapIn(photo);
        Activity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        // Pressing crop with no ratio chosen sets App's cropped bitmap and starts HomeActivity,
        // and that started intent is then used to build it.
        crop.findViewById(R.id.btnCrop).performClick();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
    }

    private static Bitmap shown(Activity home) {
        // Assumes the image view holds a BitmapDrawable; the cast throws otherwise.
        return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.imgView)).getDrawable()).getBitmap();
    }

    /**
     * HomeActivity once the stand-in found the face and the result is shown.
     */
    private static Activity analysed() throws Exception {
        Activity home = home(photo(true));
        Bitmap input = App.getApp().getBitmapCroped();
        // Compares references: the result counts as shown once the view holds a bitmap object
        // other than the cropped input.
        TestSupport.until(() -> shown(home) != input);
        return home;
    }

    private static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private static void share(Activity home, int button) {
        home.findViewById(R.id.btnDone).performClick();
        shadowOf(getMainLooper()).idle();
        // After btnDone the share button is looked up in the whole window of home, and each click
        // is followed by idling so that posted work runs.
        home.getWindow().getDecorView().findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void offlineShowsTheConnectionDialogWhoseButtonsLeave() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, HomeActivity shows its connection dialog instead of calling the
        // server.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity home = home(photo(true));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(home.isFinishing());
        home = home(photo(true));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSettingWifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aFaceGivesTheScoreImage() throws Exception {
        Activity home = analysed();
        Bitmap input = App.getApp().getBitmapCroped(), score = shown(home);
        assertEquals(input.getWidth(), score.getWidth());
        // The score image keeps the input's width but differs from it in pixels, and the latest
        // dialog is no longer showing once the result is in.
        assertFalse(score.sameAs(input));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void maskAndScoreSwitchAndThePhotoZoomsAndPans() throws Exception {
        Activity home = analysed();
        Bitmap score = shown(home);
        home.findViewById(R.id.tvPro).performClick();
        Bitmap mask = shown(home);
        assertNotEquals(score, mask);
        assertFalse(mask.sameAs(score));
        home.findViewById(R.id.tvNormal).performClick();
        // assertSame shows that switching back reuses the same score bitmap and does not draw a
        // new one.
        assertSame(score, shown(home));

        TouchImageView view = home.findViewById(R.id.imgView);
        long time = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs its own id, 1, so that MotionEvent can tell the two pointers
        // apart.
        pointers[1].id = 1;
        // Two fingers on a line move apart, then the second lifts.
        float[][] xs = {{100, 300}, {100, 300}, {50, 350}, {0, 400}, {0, 400}};
        // Pointer index 1, shifted into the action, marks the second finger's POINTER_DOWN and
        // POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = xs[i][0];
            coords[1].x = xs[i][1];
            coords[0].y = coords[1].y = 200;
            // The first event carries one pointer and the others carry two; the spread grows from
            // 200 to 400, a scale step of 2.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], i == 0 ? 1 : 2, pointers, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(view.getCurrentZoom() > 1);
        float[] before = new float[9], after = new float[9];
        ReflectionHelpers.<android.graphics.Matrix>getField(view, "zoom").getValues(before);
        // After POINTER_UP the view remembered pointer 0 at x 0, so this lone move to -20 pans by
        // -20; index 2 of the values is MTRANS_X.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, -20, 200, 0));
        ReflectionHelpers.<android.graphics.Matrix>getField(view, "zoom").getValues(after);
        assertTrue(after[2] < before[2]);
    }

    @Test
    public void twoFacesAreBothDrawnWhicheverLandmarkAnswerComesFirst() throws Exception {
        // A server that finds a face on the left and one on the right, and answers the right one's
        // landmarks first.
        HttpServer twoFaces = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a landmark request block on the latch while other requests are still
        // served.
        twoFaces.setExecutor(Executors.newCachedThreadPool());
        CountDownLatch rightAnswered = new CountDownLatch(1);
        twoFaces.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String json = "{\"face\":[{\"face_id\":\"left\"},{\"face_id\":\"right\"}]}";
            // The body is read as ISO-8859-1, so every byte maps to one char; the left face's id
            // shows up as a multipart part value, between a blank line and CRLF.
            boolean left = body.contains("\r\n\r\nleft\r\n");
            if (exchange.getRequestURI().getPath().endsWith("landmark")) {
                StringBuilder points = new StringBuilder();
                // Every public field of LandMark becomes a point, at x 20 for the left face and x
                // 80 for the right, all at y 50.
                for (java.lang.reflect.Field field : LandMark.class.getFields()) {
                    points.append(points.length() == 0 ? "" : ",").append("\"").append(field.getName())
                            .append("\":{\"x\":").append(left ? 20 : 80).append(",\"y\":50}");
                }
                json = "{\"result\":[{\"landmark\":{" + points + "}}]}";
                try {
                    // The left landmark answer waits up to 5 s for the latch, which opens once a
                    // request without the left id has been answered, and then waits 300 ms more.
                    if (left && rightAnswered.await(5, TimeUnit.SECONDS)) Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            if (!left) rightAnswered.countDown();
        });
        twoFaces.start();
        // Replaces the address set in startFaceppStandIn; stopFaceppStandIn still clears it
        // afterwards.
        System.setProperty("facepp.server", "http://127.0.0.1:" + twoFaces.getAddress().getPort() + "/");
        Activity home = home(photo(true));
        Bitmap input = App.getApp().getBitmapCroped();
        // markList, read by reflection, reaching 2 means both landmark answers were taken in.
        TestSupport.until(() -> ReflectionHelpers.<java.util.List<?>>getField(home, "markList").size() == 2);
        twoFaces.stop(0);
        Bitmap score = shown(home);
        // Each face's score is drawn in its own half.
        for (int x : new int[]{0, 100}) {
            // Cuts the 200-wide score and input into 100-wide halves at x 0 and x 100; each half
            // of the score must differ from the input.
            assertFalse(Bitmap.createBitmap(score, x, 0, 100, 200).sameAs(Bitmap.createBitmap(input, x, 0, 100, 200)));
        }
    }

    @Test
    public void noFaceShowsTheErrorDialogWhoseTryAgainAsksAgain() throws Exception {
        Activity home = home(photo(false));
        // getShownDialogs counts every dialog shown so far, and the second one carries the no-face
        // message.
        TestSupport.until(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals(home.getString(R.string.toast_noface), latestDialogMessage());
        // On this dialog btnSettingWifi acts as try again: it asks the server again, and two more
        // dialogs are shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSettingWifi).performClick();
        TestSupport.until(() -> ShadowDialog.getShownDialogs().size() == 4);
        assertEquals(home.getString(R.string.toast_noface), latestDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void anUnreachableServerShowsTheTimeoutDialog() throws Exception {
        // Stopping the server before HomeActivity starts makes the request fail, and that must
        // give the timeout message.
        server.stop();
        Activity home = home(photo(true));
        TestSupport.until(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals(home.getString(R.string.toast_timeout), latestDialogMessage());
    }

    @Test
    public void stickerPlacedDraggedAndSavedShowsInTheSavedFile() throws Exception {
        Activity home = analysed();
        Bitmap score = shown(home);
        home.findViewById(R.id.ibtSticker).performClick();
        // The sticker button hands the shown score bitmap itself to App as the cropped bitmap.
        assertSame(score, App.getApp().getBitmapCroped());
        Activity sticker = Robolectric.buildActivity(StickerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        sticker.findViewById(R.id.ibtSquare).performClick();
        shadowOf(getMainLooper()).idle();
        // The placed square is taken as the second child of flPhoto.
        View square = ((android.view.ViewGroup) sticker.findViewById(R.id.flPhoto)).getChildAt(1);
        float x = square.getX();
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        square.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 10, 0));
        // A down at x 10 followed by a move to x 30 should shift the square right by 20.
        assertEquals(x + 20, square.getX(), 0.1);
        sticker.findViewById(R.id.btnSave).performClick();
        assertEquals(sticker.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // findGRFace lists the saved result files, and the first one listed is read back.
        Bitmap saved = BitmapFactory.decodeFile(ImageUtils.findGRFace(sticker).get(0).getPath());
        // The square, red, stands a little right of the middle after the drag.
        int color = saved.getPixel(saved.getWidth() / 2 + 10, saved.getHeight() / 2);
        // Strong red with little green, 10 pixels right of center, is the dragged red square.
        assertTrue(Color.red(color) > 200 && Color.green(color) < 80);
    }

    @Test
    public void cropAgainCropsTheShownResult() throws Exception {
        Activity home = analysed();
        Bitmap score = shown(home);
        home.findViewById(R.id.ibtCrop).performClick();
        // The crop button hands the shown score to App as the input bitmap, so the crop screen
        // crops the result, not the original photo.
        assertSame(score, App.getApp().getBitmapIn());
        Activity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        crop.findViewById(R.id.btnCrop).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(crop));
        assertNotEquals(score, App.getApp().getBitmapCroped());
    }

    @Test
    public void saveWritesAResultThatTheResultScreenListsAndReloads() throws Exception {
        Activity home = analysed();
        share(home, R.id.tvSave);
        assertEquals(1, ImageUtils.findGRFace(home).size());
        Activity results = Robolectric.buildActivity(ResultActivity.class).setup().get();
        ListView list = results.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        share(home, R.id.tvSave);
        SwipeRefreshLayout swipe = results.findViewById(R.id.swipe);
        // The refresh listener is called directly through the private mListener field, and it
        // reloads the list to show the second save.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void moreOpensAChooserWithTheSavedImage() throws Exception {
        Activity home = analysed();
        share(home, R.id.btnMore);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's stream must point
        // at the saved result file.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ImageUtils.findGRFace(home).get(0).getPath(), stream.getPath());
    }

    @Test
    public void twitterOpensTheTwitterActivityOrElseShowsTheToast() throws Exception {
        Activity home = analysed();
        share(home, R.id.btnTwitter);
        // With nothing installed to take the send, the button only shows the toast.
        assertEquals("You don't seem to have twitter installed on this device", ShadowToast.getTextOfLatestToast());
        ResolveInfo twitter = TestSupport.activity("com.twitter.android", "com.twitter.composer.ComposerActivity");
        // Registers the given package's composer activity for image/jpeg sends, so the next press
        // starts it with the photo as the stream.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), twitter);
        share(home, R.id.btnTwitter);
        Intent tweet = shadowOf(home).getNextStartedActivity();
        assertEquals(twitter.activityInfo.name, tweet.getComponent().getClassName());
        assertNotNull(tweet.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void facebookLogsInAndThenSharesThePhoto() throws Exception {
        Activity home = analysed();
        share(home, R.id.btnFacebook);
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE, login.requestCode);
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // Answering the login with RESULT_OK leads on to the share dialog's own request.
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult share = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ShareDialog.REQUEST_CODE, share.requestCode);
        // The shared photo must have the same pixels as the shown result, and the caption must
        // mention the golden ratio.
        assertTrue(shown(home).sameAs(share.intent.getParcelableExtra(ShareDialog.EXTRA_PHOTO)));
        assertTrue(share.intent.getStringExtra(ShareDialog.EXTRA_CAPTION).contains("Golden Ratio"));
    }
}
