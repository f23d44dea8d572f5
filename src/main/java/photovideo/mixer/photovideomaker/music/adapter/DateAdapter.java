package photovideo.mixer.photovideomaker.music.adapter;

// SKELETON
public class DateAdapter extends android.support.v7.widget.RecyclerView.Adapter {
    public DateAdapter(android.content.Context c, java.util.ArrayList<photovideo.mixer.photovideomaker.music.model.ImageItem> l, int startOffset) {
    }
    public void setSelectedItem(int i) { }
    public int getItemCount() { return 0; }
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int p) { }
}
