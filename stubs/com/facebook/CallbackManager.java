// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: no network,
// it hands the results of the login and share screens to the callbacks registered for them.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, FacebookCallback<Object>> callbacks = new HashMap<>();
    private final Map<Integer, Object> successes = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, RESULT success) {
        callbacks.put(requestCode, (FacebookCallback<Object>) callback);
        successes.put(requestCode, success);
    }

    /**
     * RESULT_OK is a success, any other result a cancel. False for a request of no callback.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Object> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        // Only resultCode decides here: data is ignored and onError is never called. This is
        // unlike the Facebook SDK, which reads the outcome from the returned intent.
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(successes.get(requestCode));
        } else {
            callback.onCancel();
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
