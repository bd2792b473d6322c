/*
 * Carries one entry's image and thumbnail urls, with only a no-argument constructor and no
 * accessors.
 */
package com.brinebex.gardroid.model.pojo;

/**
 * An entry of the "parsePlants" node, looked up by its image or thumbnail url.
 */
public class ImageHolder {

    private String parseImageUrl;
    private String parseThumbnailUrl;

    public ImageHolder() {
    }
}
