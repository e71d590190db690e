// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: no network,
// the share opens FacebookActivity for a result, with the photo and its caption.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public enum Mode { AUTOMATIC }

    public static final int REQUEST_CODE = 7002;
    public static final String EXTRA_PHOTO = "photo";
    public static final String EXTRA_CAPTION = "caption";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // Always true here, unlike the SDK, which checks whether a dialog for that content type
        // can be shown on the device.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, new Sharer.Result());
    }

    public void show(SharePhotoContent content, Mode mode) {
        // Only the first photo is sent and the mode is ignored; empty content throws
        // IndexOutOfBoundsException.
        SharePhoto photo = content.getPhotos().get(0);
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(EXTRA_PHOTO, photo.getBitmap());
        intent.putExtra(EXTRA_CAPTION, photo.getCaption());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
