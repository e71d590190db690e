/*
 * Lets the user crop the bitmap held by the App singleton. onCreate loads
 * App.getApp().getBitmapIn() into a CropImageView locked to a fixed aspect ratio, applies 1:1
 * after the first layout, and routes six buttons to onClick. The ratio buttons switch between 1:1,
 * 2:3 and 3:4, and the rotate buttons turn the image 90 degrees either way. The crop button stores
 * the cropped bitmap in App via setBitmapCroped and then starts HomeActivity.
 */
package com.renroro.goldenratioface.analysis.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.renroro.goldenratioface.analysis.App;
import com.renroro.goldenratioface.analysis.R;
import com.renroro.goldenratioface.analysis.Ultils.FontUtil;
import com.renroro.goldenratioface.analysis.cropper.CropImageView;

public class CropActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "CropActivity";
    CropImageView mCropImageView;
    Button mBtnCrop;
    Button mBtnRotateRight;
    Button mBtnRotateLeft;
    Button mBtn11;
    Button mBtn23;
    Button mBtn34;
    /**
     * Index of the last chosen ratio button: 0 for 1:1, 1 for 2:3, 2 for 3:4. It is not saved or
     * restored, so each new instance starts at 0, matching the 1:1 applied after layout.
     */
    int aspectIndex = 0;
    /**
     * Result of the last crop, passed to App before HomeActivity starts.
     */
    Bitmap mCroppedImage;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCrop:
                // The button stays disabled after cropping and onResume turns it back on, so a
                // second tap cannot crop again while HomeActivity is starting.
                view.setEnabled(false);
                mCroppedImage = mCropImageView.getCroppedImage();
                App.getApp().setBitmapCroped(mCroppedImage);
                Intent intent = new Intent(CropActivity.this,HomeActivity.class);
                // Only a hint to the runtime, which may ignore it.
                System.gc();
                startActivity(intent);
                break;
            case R.id.btnRotateRight:
                view.setEnabled(false);
                mCropImageView.rotateImage(90);
                view.setEnabled(true);
                break;
            case R.id.btnRotateLeft:
                view.setEnabled(false);
                mCropImageView.rotateImage(-90);
                view.setEnabled(true);
                break;
            case R.id.bt11:
                view.setEnabled(false);
                aspectIndex = 0;
                // With the ratio locked in onCreate, the crop window follows these width:height
                // values, e.g. 2,3 for bt23.
                mCropImageView.setAspectRatio(1, 1);
                view.setEnabled(true);
                break;
            case R.id.bt23:
                view.setEnabled(false);
                aspectIndex = 1;
                mCropImageView.setAspectRatio(2, 3);
                view.setEnabled(true);
                break;
            case R.id.bt34:
                view.setEnabled(false);
                aspectIndex = 2;
                mCropImageView.setAspectRatio(3, 4);
                view.setEnabled(true);
                break;
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cropper);
        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // Locks the crop window to a ratio; the listener below picks 1:1 once layout has given the
        // view a size.
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the first layout only, so a later pass keeps the ratio the user chose.
                mCropImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mCropImageView.setAspectRatio(1,1);
            }
        });
        mBtnCrop = (Button) findViewById(R.id.btnCrop);
        mBtnRotateRight = (Button) findViewById(R.id.btnRotateRight);
        mBtnRotateLeft = (Button) findViewById(R.id.btnRotateLeft);
        mBtn11 = (Button) findViewById(R.id.bt11);
        mBtn23 = (Button) findViewById(R.id.bt23);
        mBtn34 = (Button) findViewById(R.id.bt34);

        TextView tvTitle =(TextView) findViewById(R.id.tvTitle);

        FontUtil.setFontRobotoLight(tvTitle);
        FontUtil.setFontRobotoLight(mBtn11);
        FontUtil.setFontRobotoLight(mBtn23);
        FontUtil.setFontRobotoLight(mBtn34);
        FontUtil.setFontRobotoLight(mBtnRotateLeft);
        FontUtil.setFontRobotoLight(mBtnRotateRight);
        FontUtil.setFontRobotoLight(mBtnCrop);

        mBtn11.setOnClickListener(this);
        mBtn23.setOnClickListener(this);
        mBtn34.setOnClickListener(this);
        mBtnCrop.setOnClickListener(this);
        mBtnRotateRight.setOnClickListener(this);
        mBtnRotateLeft.setOnClickListener(this);

        // The image comes from App rather than from the Intent, so App must already hold a bitmap
        // when this activity starts.
        mCropImageView.setImageBitmap(App.getApp().getBitmapIn());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the disable done in onClick when the user comes back from HomeActivity; on first
        // start the button is already enabled, so this has no visible effect.
        mBtnCrop.setEnabled(true);
    }
}
