/*
 * Asks for the landmark points of a face that detection has already found. detect sends the
 * face_id with the 83-point type to detection/landmark through FaceppRequest and passes the answer
 * on to the DetectCallback, which must be set before the answer arrives.
 */
package com.renroro.goldenratioface.analysis.faceplusplus;

import android.content.Context;

import com.facepp.result.FaceppResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Face++ detection/landmark: the 83 points of one detected face.
 */
public class FaceppLandMark {
    public interface DetectCallback {
        void detectResult(FaceppResult result);

        void detectTimeout();
    }

    private final Context context;
    private DetectCallback callback;

    public FaceppLandMark(Context context) {
        this.context = context;
    }

    public void setDetectCallback(DetectCallback callback) {
        this.callback = callback;
    }

    /**
     * Asks for the face's landmark. The answer comes to the callback on the main thread.
     */
    public void detect(String faceId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("face_id", faceId);
        fields.put("type", "83p");
        // No image is sent, so the multipart body holds only these two fields plus the key and
        // secret that post adds to them.
        FaceppRequest.post(context, "detection/landmark", fields, null, new FaceppRequest.Answer() {
            @Override
            public void result(FaceppResult result) {
                callback.detectResult(result);
            }

            @Override
            public void timeout() {
                callback.detectTimeout();
            }
        });
    }
}
