/*
 * Builds the app's file locations under the public Pictures directory. folder creates a directory
 * when needed, and newFile picks an unused time-stamped .jpg name inside one. getPhotoFileUri and
 * getResultFolder use these for the camera's output and for the saved results.
 */
package com.renroro.goldenratioface.analysis.objects;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the app: its folder under the public Pictures directory holds the camera's photos, and
 * its Results folder the saved results.
 */
public class BitmapUtil {
    private static final String APP_FOLDER = "GoldenRatioFace";

    public static File getResultFolder() {
        return folder(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                APP_FOLDER + "/Results"));
    }

    /**
     * A new empty .jpg file in the app's folder, named from the time, for the camera to write.
     */
    public static Uri getPhotoFileUri() {
        File folder = folder(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                APP_FOLDER));
        File file = newFile(folder, "IMG_");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    /**
     * A .jpg in the folder named from the time, with a number added when that name is taken.
     */
    public static File newFile(File folder, String prefix) {
        // The name has one-second resolution, so files made within the same second share it. The
        // loop then tries name_1.jpg, name_2.jpg and so on until it finds a name that does not
        // exist.
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "_" + i + ".jpg");
        }
        return file;
    }

    private static File folder(File folder) {
        // Creates the folder along with any missing parent folders, and does nothing when the
        // folder already exists.
        folder.mkdirs();
        return folder;
    }
}
