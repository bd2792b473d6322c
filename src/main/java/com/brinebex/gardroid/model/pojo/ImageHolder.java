package com.brinebex.gardroid.model.pojo;

/**
 * An entry of the "parsePlants" node, looked up by its image or thumbnail url.
 */
public class ImageHolder {

    private String parseImageUrl;
    private String parseThumbnailUrl;

    public ImageHolder() {
    }

    public String getParseImageUrl() {
        return parseImageUrl;
    }

    public void setParseImageUrl(String parseImageUrl) {
        this.parseImageUrl = parseImageUrl;
    }

    public String getParseThumbnailUrl() {
        return parseThumbnailUrl;
    }

    public void setParseThumbnailUrl(String parseThumbnailUrl) {
        this.parseThumbnailUrl = parseThumbnailUrl;
    }
}
