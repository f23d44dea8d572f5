package photovideo.mixer.photovideomaker.music.model;

/**
 * An image of the gallery or of the project. selectedCount says how many times it is in the
 * selection; type tells padding items (1) from images (2) in the page strips.
 */
public class ImageItem {
    public String imagePath;
    public String uri;
    public int selectedCount = 0;
    private int type;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
