package photovideo.mixer.photovideomaker.music.view;

// SKELETON
public class HorizontalListView extends android.widget.ListView {
    public HorizontalListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
