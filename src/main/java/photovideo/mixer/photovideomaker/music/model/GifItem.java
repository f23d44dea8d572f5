package photovideo.mixer.photovideomaker.music.model;

/**
 * A frame that can be laid over the video: its thumbnail and the frame drawn on each picture.
 */
public class GifItem {
    private int thumbRes;
    private int frameRes;

    public GifItem(int thumbRes, int frameRes) {
        this.thumbRes = thumbRes;
        this.frameRes = frameRes;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getFrameRes() {
        return frameRes;
    }
}
