/*
 * Applies the Roboto Light or Roboto Regular typeface, read from the app's assets under fonts/, to
 * a given TextView.
 */
package com.renroro.goldenratioface.analysis.Ultils;

import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtil {
    public static void setFontRobotoLight(TextView tv) {
        // Each call loads the font file from assets again; nothing is cached between views.
        Typeface typeface = Typeface.createFromAsset(tv.getContext().getAssets(),
                "fonts/Roboto-Light.ttf");
        tv.setTypeface(typeface);
    }
    public static void setFontRobotoRegular(TextView tv) {
        Typeface typeface = Typeface.createFromAsset(tv.getContext().getAssets(),
                "fonts/Roboto-Regular.ttf");
        tv.setTypeface(typeface);
    }
}
