/*
 * Keeps one process-wide Application instance that screens reach through getApp(), along with two
 * bitmap slots. One screen fills a slot and the next screen reads it, so photos pass between
 * activities without going through intents.
 */
package com.renroro.goldenratioface.analysis;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The application. It holds the photo between screens: bitmapIn is the photo to crop, and
 * bitmapCroped is the cropped photo or the result handed on from HomeActivity.
 */
public class App extends Application {
    private static App app;
    private Bitmap bitmapIn;
    private Bitmap bitmapCroped;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getApp() returns null until this runs, and Android calls Application.onCreate before any
        // activity is created.
        app = this;
    }

    public Bitmap getBitmapIn() {
        return bitmapIn;
    }

    public void setBitmapIn(Bitmap bitmapIn) {
        this.bitmapIn = bitmapIn;
    }

    public Bitmap getBitmapCroped() {
        return bitmapCroped;
    }

    public void setBitmapCroped(Bitmap bitmapCroped) {
        this.bitmapCroped = bitmapCroped;
    }
}
