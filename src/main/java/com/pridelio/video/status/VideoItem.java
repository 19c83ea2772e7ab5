/*
 * Holds one video of the list: id, video file name, display name and thumbnail name.
 * VideoListAdapter appends thumb to a base URL, so thumb holds only the end of the address.
 */
package com.pridelio.video.status;

public class VideoItem {

    private String id;
    private String video;
    private String name;
    private String thumb;

    public void setId(String id) {
        this.id = id;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
