/*
 * Immutable pair of a title and a media reference, both set once in the constructor.
 */
package com.drarodor.drarodor.data;

public class ImageRecord {

    public final String title;
    public final String mediaRef;

    public ImageRecord(String title, String mediaRef) {
        this.title = title;
        this.mediaRef = mediaRef;
    }
}
