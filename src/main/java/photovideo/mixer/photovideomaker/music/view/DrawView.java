package photovideo.mixer.photovideomaker.music.view;

// SKELETON
public class DrawView extends android.view.View {
    public DrawView(android.content.Context c) { super(c); }
    public void setColor(int c) { }
    public void setBrushSize(float s) { }
    public void setEraserSize(float s) { }
    public void setErasing(boolean e) { }
    public void undo() { }
    public void redo() { }
}
