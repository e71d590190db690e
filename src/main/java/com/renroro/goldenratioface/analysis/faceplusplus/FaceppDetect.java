/*
 * Runs face detection on a bitmap. detect compresses the bitmap to JPEG bytes and posts them to
 * detection/detect through FaceppRequest, then turns the shared Answer into calls on the
 * DetectCallback. The callback must be set before the answer arrives, because both answer paths
 * call it directly.
 */
package com.renroro.goldenratioface.analysis.faceplusplus;

import android.content.Context;
import android.graphics.Bitmap;

import com.facepp.result.FaceppResult;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Face++ detection/detect: finds the faces on a photo, each with its face_id.
 */
public class FaceppDetect {
    public interface DetectCallback {
        void detectResult(FaceppResult result);

        void detectTimeOut();
    }

    private final Context context;
    private DetectCallback callback;

    public FaceppDetect(Context context) {
        this.context = context;
    }

    public void setDetectCallback(DetectCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends the photo as a JPEG. The answer comes to the callback on the main thread.
     */
    public void detect(Bitmap image) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 90 out of 100; the whole encoded image is held in memory as one byte array
        // before the upload starts.
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        FaceppRequest.post(context, "detection/detect", new HashMap<String, String>(), jpeg.toByteArray(),
                new FaceppRequest.Answer() {
                    @Override
                    public void result(FaceppResult result) {
                        callback.detectResult(result);
                    }

                    @Override
                    public void timeout() {
                        callback.detectTimeOut();
                    }
                });
    }
}
