package photovideo.mixer.photovideomaker.music.activity;

// SKELETON
public class ExpandableGridView extends android.widget.GridView {
    public ExpandableGridView(android.content.Context c, android.util.AttributeSet a) {
        super(c, a);
    }

    public void setExpanded(boolean e) {
    }
}
