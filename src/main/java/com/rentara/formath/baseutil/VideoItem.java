package com.rentara.formath.baseutil;

/**
 * One grid cell: a thumbnail address and the address of its video.
 */

public class VideoItem {
    private String thumbUrl;
    private String videoUrl;

    public VideoItem(String thumbUrl, String videoUrl) {
        this.thumbUrl = thumbUrl;
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
