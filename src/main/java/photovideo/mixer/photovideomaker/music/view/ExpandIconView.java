package photovideo.mixer.photovideomaker.music.view;

// SKELETON
public class ExpandIconView extends android.view.View {
    public ExpandIconView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    public void setFraction(float f, boolean animate) { }
}
