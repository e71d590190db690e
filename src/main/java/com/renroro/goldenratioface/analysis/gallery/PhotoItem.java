/*
 * Wraps the absolute path of one image file as an item of the album list or the results list.
 */
package com.renroro.goldenratioface.analysis.gallery;

/**
 * One image file of the album or of the saved results.
 */
public class PhotoItem {
    private final String path;

    public PhotoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
