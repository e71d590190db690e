/*
 * Runs the home screen: six tiles animate in, and each click opens one flow, such as camera
 * capture, the in-app album, a results list, a recommend screen or a store page. Camera capture
 * first passes a camera-feature check and permission checks. The photo's file uri is kept in
 * mUriCapture and in the saved state, so onActivityResult can load the photo into App's bitmap and
 * open CropActivity, or delete the file when capture is cancelled. Permission answers come back
 * through onRequestPermissionsResult, which re-runs the action that asked for them.
 */
package com.renroro.goldenratioface.analysis.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.goldenratioface.analysis.App;
import com.renroro.goldenratioface.analysis.R;
import com.renroro.goldenratioface.analysis.Ultils.AppUtil;
import com.renroro.goldenratioface.analysis.Ultils.FontUtil;
import com.renroro.goldenratioface.analysis.Ultils.PermissionHelper;
import com.renroro.goldenratioface.analysis.gallery.AlbumActivity;
import com.renroro.goldenratioface.analysis.gallery.ImageUtils;
import com.renroro.goldenratioface.analysis.objects.BitmapUtil;

import java.io.File;

public class MainActivity2 extends Activity implements OnClickListener {
    private static final String TAG = "MainActivity2";
    RelativeLayout mRlCamera, mRlGallery, mRlWhat, mRlMoreApps, mRlAlbum, mRlShareApp;
    Animation animation;
    Uri mUriCapture;
    PermissionHelper mPermissionHelper;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later; only a second
     * press while it is true leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    private int PICK_IMAGE_REQUEST = 1;

    /**
     * Builds the screen in a fixed order: init must run first, because flyIn and setListerning
     * both use the views it looks up. A uri restored from the saved state lets a camera result be
     * handled even if the activity was recreated while the camera app was open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        mPermissionHelper = new PermissionHelper(this);
        if (savedInstanceState != null) {
            mUriCapture = savedInstanceState.getParcelable("uriCapture");
        }
        init();
        flyIn();
        setListerning();
        // The tutorial opens on top on the very first start only.
        if (!getPreferences(MODE_PRIVATE).getBoolean("tutorialShown", false)) {
            // The flag is written before the tutorial starts, so the tutorial is not shown again
            // even if the user leaves it early.
            getPreferences(MODE_PRIVATE).edit().putBoolean("tutorialShown", true).apply();
            startActivity(new Intent(this, TutorialActivity.class));
        }
    }

    /**
     * Asks the media scanner to scan the external storage root by broadcasting a scan request with
     * a file uri for that directory.
     */
    private void scanSD() {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + Environment.getExternalStorageDirectory())));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {

        mRlCamera = (RelativeLayout) findViewById(R.id.rlCamera);
        mRlGallery = (RelativeLayout) findViewById(R.id.rlGallery);
        mRlWhat = (RelativeLayout) findViewById(R.id.rlWhat);
        mRlMoreApps = (RelativeLayout) findViewById(R.id.rlMoreApps);
        // This field holds the rlRateUs view, so clicks on it go to the rlRateUs branch of
        // onClick.
        mRlAlbum = (RelativeLayout) findViewById(R.id.rlRateUs);
        mRlShareApp = (RelativeLayout) findViewById(R.id.rlShareApp);

        TextView textView = (TextView) findViewById(R.id.tvTitle);
        FontUtil.setFontRobotoLight(textView);
        TextView tvCamera = (TextView) findViewById(R.id.tvCamera);
        FontUtil.setFontRobotoLight(tvCamera);

        TextView tvFaceReadingApp = (TextView) findViewById(R.id.tvFaceReadingApp);
        FontUtil.setFontRobotoLight(tvFaceReadingApp);
        TextView tvGallery = (TextView) findViewById(R.id.tvGallery);
        FontUtil.setFontRobotoLight(tvGallery);
        TextView tvMoreApps = (TextView) findViewById(R.id.tvMoreApps);
        FontUtil.setFontRobotoLight(tvMoreApps);
        TextView tvAlbum = (TextView) findViewById(R.id.tvAlbum);
        FontUtil.setFontRobotoLight(tvAlbum);
        TextView tvGrface = (TextView) findViewById(R.id.tvGrface);
        FontUtil.setFontRobotoLight(tvGrface);
    }

    /**
     * Every tile uses this activity as its listener, so onClick tells them apart by view id.
     */
    private void setListerning() {
        mRlMoreApps.setOnClickListener(this);
        mRlCamera.setOnClickListener(this);
        mRlGallery.setOnClickListener(this);
        mRlWhat.setOnClickListener(this);
        mRlAlbum.setOnClickListener(this);
        mRlShareApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlCamera) {
            if (getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA)) {
                if (AppUtil.checkOS6()) {
                    if (mPermissionHelper.checkPermissionCamera()) {
                        takePhoto();
                    } else
                        mPermissionHelper.requestPermissionCamera();
                } else
                    takePhoto();
            }
        } else if (v.getId() == R.id.rlGallery) {
            if (AppUtil.checkOS6()) {
                if (mPermissionHelper.checkPermissionGallery()) {
                    getImageFromGallery();
                } else
                    mPermissionHelper.requestPermissionGallery();
            } else
                getImageFromGallery();

        } else if (v.getId() == R.id.rlMoreApps) {
            moreApps();
        } else if (v.getId() == R.id.rlShareApp) {
            openFaceReading();
        } else if (v.getId() == R.id.rlRateUs) {
            // When AppUtil.checkOS6() is true, this tile only shows a toast instead of opening
            // ResultActivity.
            if (AppUtil.checkOS6()) {
                showToastDonotSupportOS6();
            } else
                openResult();
        } else if (v.getId() == R.id.rlWhat) {
            Intent intent = new Intent(this, RecommendActivity.class);
            startActivity(intent);
        }
    }

    private void showToastDonotSupportOS6() {
        Toast.makeText(this, getString(R.string.support_os6), Toast.LENGTH_LONG).show();
    }

    private void getImageFromGallery() {
        Intent intent = new Intent(MainActivity2.this, AlbumActivity.class);
        startActivity(intent);
    }

    /**
     * Needs write permission before it creates the output file. Without it, the method requests
     * the permission and returns, and the grant callback calls takePhoto again. Request code 2110
     * is the one onActivityResult checks for camera results.
     */
    public void takePhoto() {
        if (mPermissionHelper.checkPermissionWrite()) {
            // Kept in a field, and in the saved state, because onActivityResult needs the same
            // uri to load the photo or delete the file.
            mUriCapture = BitmapUtil.getPhotoFileUri();
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriCapture);
            startActivityForResult(intent,
                    2110);
        } else
            mPermissionHelper.requestPermissionWrite();
    }

    /**
     * Sends a capture intent only when some activity can handle it. No EXTRA_OUTPUT is set, so
     * mUriCapture is not updated on this path.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, 2110);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putParcelable("uriCapture", mUriCapture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 2110) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
            ImageUtils.asyncLoadImage(getApplicationContext(), mUriCapture, new ImageUtils.LoadImageCallback() {
                @Override
                public void callback(Bitmap result) {
                    App.getApp().setBitmapIn(result);
                    Log.d(TAG, "uri=" + mUriCapture);
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUriCapture));
                    Intent intent = new Intent(MainActivity2.this, CropActivity.class);
                    startActivity(intent);
                }

                @Override
                public void loadError() {
                }
            });

            } else {
                File file = new File(mUriCapture.getPath());
                boolean deleted = file.delete();
                Log.d(TAG, "deleted=" + deleted);
                Toast.makeText(this, getString(R.string.toast_not_taken_image), Toast.LENGTH_SHORT).show();
            }
        }
        Log.d(TAG, "resultCode=" + resultCode);
        if (requestCode == 10) {
            Log.d(TAG, "CODE_ADS");
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;

                }
            }, 2000);
        }
    }


    private void openResult() {
        Intent intent = new Intent(MainActivity2.this, ResultActivity.class);
        startActivityForResult(intent, 10);
    }

    private void rateus() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }
    }

    private void moreApps() {
        try {

            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:RenroRo Co.,Ltd.")), 10);
        } catch (ActivityNotFoundException anfe) {
            startActivityForResult(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:RenroRo Co.,Ltd.")),
                    10);
        }
    }

    private void openFaceReading() {
        try {
            String faceReadingPackage = "com.renroro.facereading.facereader";
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + faceReadingPackage)), 10);
        } catch (ActivityNotFoundException anfe) {
            startActivityForResult(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.renroro.facereading.facereader")),
                    10);
        }
    }

    /**
     * Builds a plain-text send intent whose body is this app's store web link, then lets the user
     * pick the target app from a chooser.
     */
    private void shareTextUrl() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, R.string.app_name);

        // Add data to the intent, the receiving app will decide what to do with
        // it.
        share.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id="
                        + getPackageName());

        startActivity(Intent.createChooser(share, getString(R.string.sharelink)));
    }


    /**
     * The dialog is not cancelable, so back presses and outside touches do not close it; only the
     * download and close buttons dismiss it. requestWindowFeature is called before setContentView,
     * as Android requires. The transparent window background leaves only the layout's own drawing
     * visible.
     */
    private void showDialogGetAppPro() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_getapppro);
        Button btDownload = (Button) dialog.findViewById(R.id.btnDownload);
        ImageButton ibtClose = (ImageButton) dialog.findViewById(R.id.ibtExit);
        btDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getAppPro();
                dialog.dismiss();
            }
        });
        ibtClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getAppPro() {
        try {
            String proPackage = "com.funnyapp.goldenratio.pro";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + proPackage)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.funnyapp.goldenratio.pro")));
        }
    }

    /**
     * The first animation is shared by the gallery, what and share tiles. The field is then
     * reassigned to a second animation for the camera, album and more-apps tiles, so only the
     * second one stays referenced afterwards.
     */
    private void flyIn() {
        animation = AnimationUtils.loadAnimation(this,
                R.anim.app_name_animation);
        mRlGallery.startAnimation(animation);
        mRlWhat.startAnimation(animation);
        mRlShareApp.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(this,
                R.anim.pro_animation);
        mRlCamera.startAnimation(animation);
        mRlAlbum.startAnimation(animation);
        mRlMoreApps.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PermissionHelper.PERMISSION_REQUEST_CODE_GALLERY: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromGallery();
                    Log.d(TAG,
                            "Permission Granted, Now you can access location data.");

                } else {
                    Log.d(TAG,
                            "Permission Denied, You cannot access location data.");
                }
                break;
            }
            case PermissionHelper.PERMISSION_REQUEST_CODE_CAMERA: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                    Log.d(TAG,
                            "Permission Granted, Now you can access location data.");

                } else {
                    Log.d(TAG,
                            "Permission Denied, You cannot access location data.");
                }
                break;
            }
            case PermissionHelper.PERMISSION_REQUEST_CODE_WRITE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                    Log.d(TAG,
                            "Permission Granted, Now you can access location data.");

                } else {
                    Log.d(TAG,
                            "Permission Denied, You cannot access location data.");
                }
                break;
            }
        }
    }
}
