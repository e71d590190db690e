/*
 * Subclasses the library crop view without changing its behaviour, so layouts can name it under
 * the app's own package. Both constructors only pass through, and the two-argument one is the one
 * layout inflation uses.
 */
package com.renroro.goldenratioface.analysis.cropper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The crop view of activity_cropper: the served cropper's view under the app's package.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {
    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
