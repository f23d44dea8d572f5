/*
 * Binds each AppItem to an app_item row, with its name as text and its icon loaded by Glide from
 * the item's icon link. The click listener is set in onBindViewHolder, so each row opens the URL
 * of the item bound to it at that time, and a URL that no app can handle shows a toast rather than
 * crashing.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.model.AppItem;

/**
 * Promoted apps (home screen list, exit dialog's thank-you list): icon and name; a tap opens the
 * app's link.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {
    private Context context;
    private ArrayList<AppItem> apps;

    public AppAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener below can capture it; a recycled row gets a new listener
        // each time it is bound.
        final AppItem app = apps.get(position);
        holder.name.setText(app.getAppName());
        Glide.with(context).load(app.getIconLink()).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The link is opened with ACTION_VIEW, so which app handles it depends on the
                    // URL.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Looks up the icon and name views once per row, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            name = (TextView) itemView.findViewById(R.id.tvAppName);
        }
    }
}
