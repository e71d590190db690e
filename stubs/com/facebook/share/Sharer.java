// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: no network,
// a share that succeeded.
package com.facebook.share;

public interface Sharer {
    /**
     * Empty here; the SDK's result gives the id of the post.
     */
    class Result {
    }
}
