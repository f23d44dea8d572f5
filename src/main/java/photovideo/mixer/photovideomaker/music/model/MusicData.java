package photovideo.mixer.photovideomaker.music.model;

/**
 * The music chosen for the video: the path of its audio file.
 */
public class MusicData {
    public String trackData;

    public MusicData(String trackData) {
        this.trackData = trackData;
    }
}
