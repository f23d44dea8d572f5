package photovideo.mixer.photovideomaker.music.adapter;

// SKELETON
public class RecommendedAppAdapter extends android.widget.BaseAdapter {
    public RecommendedAppAdapter(android.content.Context c, java.util.ArrayList<photovideo.mixer.photovideomaker.music.model.AppItem> l) {
    }
    public int getCount() { return 0; }
    public Object getItem(int p) { return null; }
    public long getItemId(int p) { return p; }
    public android.view.View getView(int p, android.view.View v, android.view.ViewGroup g) { return null; }
}
