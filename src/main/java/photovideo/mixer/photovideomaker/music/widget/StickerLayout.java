package photovideo.mixer.photovideomaker.music.widget;

// SKELETON
public class StickerLayout extends android.widget.FrameLayout {
    public StickerLayout(android.content.Context c) { super(c); }
    public void setInEdit(boolean e) { }
}
