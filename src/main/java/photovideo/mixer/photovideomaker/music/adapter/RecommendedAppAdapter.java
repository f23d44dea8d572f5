/*
 * Supplies AppItems to an AdapterView: getItem returns the AppItem itself and the id is just the
 * position.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.model.AppItem;

/**
 * The exit screen's app grids: icon and name. The screen handles item clicks.
 */
public class RecommendedAppAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppItem> apps;

    public RecommendedAppAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is used as it is; only a new one is inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.tvAppName)).setText(apps.get(position).getAppName());
        // Name and icon are set on every call, so a reused row shows this position's item; the
        // views are looked up each time since no holder is kept.
        Glide.with(context).load(apps.get(position).getIconLink()).into((ImageView) view.findViewById(R.id.ivAppIcon));
        return view;
    }
}
