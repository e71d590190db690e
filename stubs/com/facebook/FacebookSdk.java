// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: no network,
// nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * Empty here, while the SDK's method sets up its state for the app.
     */
    public static void sdkInitialize(Context context) {
        // The stand-in keeps no state.
    }
}
