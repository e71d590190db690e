/*
 * Lets the user place draggable stickers over the result photo and save the combined image. Each
 * sticker is an ImageView added to the photo's FrameLayout and kept in mStickers, with its
 * drawable id stored as its tag so that save can decode the same image again. save copies the
 * photo, maps each sticker's on-screen rectangle into bitmap pixels, draws the sticker there, and
 * writes the result through SavePicToFileTask.
 */
package com.renroro.goldenratioface.analysis.test_editpoint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.goldenratioface.analysis.App;
import com.renroro.goldenratioface.analysis.R;
import com.renroro.goldenratioface.analysis.Ultils.FontUtil;
import com.renroro.goldenratioface.analysis.gallery.SavePicToFileTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Puts stickers on the result that HomeActivity hands on through App.getBitmapCroped(). A sticker
 * button adds its sticker in the middle, a drag moves it, and Save draws the photo with its
 * stickers into one bitmap and saves it with the results.
 */
public class StickerActivity extends Activity implements View.OnClickListener {
    /**
     * BUTTONS and STICKERS are parallel arrays: the button at index i adds the sticker at index i,
     * so STICKERS must be at least as long as BUTTONS and in the same order.
     */
    private static final int[] BUTTONS = {R.id.ibtCircle, R.id.ibtSquare, R.id.ibtDiamond};
    private static final int[] STICKERS = {R.drawable.sticker_circle, R.drawable.sticker_square, R.drawable.sticker_diamond};
    private FrameLayout mFlPhoto;
    private ImageView mImgPhoto;
    private Bitmap mBitmap;
    /**
     * Holds every sticker in the order added, which is also the order save draws them, so later
     * stickers end up on top.
     */
    private final List<ImageView> mStickers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        FontUtil.setFontRobotoLight((TextView) findViewById(R.id.tvTitle));
        mFlPhoto = (FrameLayout) findViewById(R.id.flPhoto);
        mImgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        mBitmap = App.getApp().getBitmapCroped();
        mImgPhoto.setImageBitmap(mBitmap);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            save();
            return;
        }
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                addSticker(STICKERS[i]);
            }
        }
    }

    private void addSticker(int drawable) {
        ImageView sticker = new ImageView(this);
        sticker.setImageResource(drawable);
        sticker.setTag(drawable);
        // Centres the sticker by its drawable's intrinsic size, because the new view has not been
        // measured yet and its own width is still 0.
        sticker.setX((mFlPhoto.getWidth() - sticker.getDrawable().getIntrinsicWidth()) / 2f);
        sticker.setY((mFlPhoto.getHeight() - sticker.getDrawable().getIntrinsicHeight()) / 2f);
        sticker.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Records the finger's offset from the view's corner in raw screen
                    // coordinates, so each move keeps that offset and the sticker does not jump
                    // under the finger.
                    downX = event.getRawX() - view.getX();
                    downY = event.getRawY() - view.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    view.setX(event.getRawX() - downX);
                    view.setY(event.getRawY() - downY);
                }
                // Returning true claims the whole gesture, so the later move events come to this
                // listener.
                return true;
            }
        });
        mFlPhoto.addView(sticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mStickers.add(sticker);
    }

    /**
     * Each sticker goes where it stands over the photo, mapped back from the view to the bitmap.
     */
    private void save() {
        Bitmap out = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Matrix viewToBitmap = new Matrix();
        // The image matrix maps bitmap pixels to the view, carrying the scale and offset of the
        // scale type, so its inverse maps view rectangles back into bitmap pixels.
        mImgPhoto.getImageMatrix().invert(viewToBitmap);
        for (ImageView sticker : mStickers) {
            RectF rect = new RectF(sticker.getX(), sticker.getY(), sticker.getX() + sticker.getWidth(),
                    sticker.getY() + sticker.getHeight());
            viewToBitmap.mapRect(rect);
            // Decoded again from the resource and stretched into the mapped rectangle, so the
            // saved sticker keeps the size it had on screen.
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), (Integer) sticker.getTag()), null, rect, null);
        }
        SavePicToFileTask savePicToFileTask = new SavePicToFileTask();
        savePicToFileTask.setContext(this);
        try {
            // get() blocks until the file is written, so the toast appears only after a save that
            // did not throw.
            savePicToFileTask.execute(out).get();
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
