// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: no network,
// the error that a callback may get.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
