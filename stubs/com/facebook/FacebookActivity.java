// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: no network,
// the login and share screen answers at once, as signed in and shared.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes at once with RESULT_OK, unlike the SDK's activity, which first shows the login
        // or share screen.
        setResult(RESULT_OK);
        finish();
    }
}
