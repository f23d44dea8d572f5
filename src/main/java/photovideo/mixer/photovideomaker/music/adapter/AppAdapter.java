package photovideo.mixer.photovideomaker.music.adapter;

// SKELETON
public class AppAdapter extends android.support.v7.widget.RecyclerView.Adapter {
    public AppAdapter(android.content.Context c, java.util.ArrayList<photovideo.mixer.photovideomaker.music.model.AppItem> l) {
    }
    public int getItemCount() { return 0; }
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int p) { }
}
