package photovideo.mixer.photovideomaker.music.view;

// SKELETON
public class VerticalSlidingPanel extends android.view.ViewGroup {
    public VerticalSlidingPanel(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    protected void onLayout(boolean ch, int l, int t, int r, int b) { }
    public void setPanelHeight(int h) { }
    public void setEnableDragViewTouchEvents(boolean e) { }
    public void setDragView(android.view.View v) { }
    public void setPanelSlideListener(PanelSlideListener l) { }
    public boolean isExpanded() { return false; }
    public boolean collapsePanel() { return false; }
    public interface PanelSlideListener {
        void onPanelSlide(android.view.View panel, float slideOffset);
        void onPanelCollapsed(android.view.View panel);
        void onPanelExpanded(android.view.View panel);
        void onPanelAnchored(android.view.View panel);
    }
}
