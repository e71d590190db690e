/*
 * Wraps runtime permission checks and requests for reading storage, camera and writing storage on
 * behalf of one Activity. Each check method compares ContextCompat.checkSelfPermission with
 * PERMISSION_GRANTED. Each request method either shows a long toast, when the system reports that
 * a rationale should be shown, or asks the system for the permission with its own request code.
 * The answer arrives in the Activity's onRequestPermissionsResult, where codes 1, 2 and 3 tell the
 * three requests apart.
 */
package com.renroro.goldenratioface.analysis.Ultils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionHelper {
    /**
     * Serves as the Context for checks and toasts and as the Activity that receives the permission
     * dialog's answer.
     */
    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionGallery() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionGallery() {
        // True once the user has denied the permission before. In that branch only the toast
        // appears and no dialog is requested, so the caller must call again to actually ask.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "READ EXTERNAL STORAGE permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_GALLERY);
        }
    }

    /**
     * Same pattern as the gallery check, for the camera.
     */
    public boolean checkPermissionCamera() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            Toast.makeText(activity, "CAMERA permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
        }
    }

    public boolean checkPermissionWrite() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same rationale-or-request choice as the other two request methods, for write access.
     */
    public void requestPermissionWrite() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "WRITE EXTERNAL STORAGE permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_WRITE);
        }
    }

    /**
     * Codes passed to requestPermissions; the Activity compares them in onRequestPermissionsResult
     * to see which permission was answered.
     */
    public final static int PERMISSION_REQUEST_CODE_GALLERY = 1;
    public final static int PERMISSION_REQUEST_CODE_CAMERA = 2;
    public final static int PERMISSION_REQUEST_CODE_WRITE = 3;
}
