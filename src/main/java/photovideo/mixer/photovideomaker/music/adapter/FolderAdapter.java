/*
 * Shows the images of the folder currently selected in MyApplication as a grid, re-reading that
 * folder's list for every count and item lookup. Each cell shows the item's selectedCount as a
 * two-digit badge on a dimmed strip, or nothing when the count is 0. Tapping a cell whose
 * thumbnail has loaded passes the item to app.addSelectedImage, redraws that cell and informs the
 * optional ViewSelectListener.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.callback.ViewSelectListener;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.ImageItem;

public class FolderAdapter extends RecyclerView.Adapter {

    private MyApplication app;
    private RequestManager imageLoader;
    private LayoutInflater inflater;
    private final String key;
    private ViewSelectListener<Object> clickListener;

    public FolderAdapter(Context context) {
        this.app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        imageLoader = Glide.with(context);
        key = MyApplication.folderKey;
    }

    @Override
    public int getItemCount() {
        // Changing the selected folder in MyApplication changes this count, so the adapter needs a
        // notify afterwards.
        return app.getImagesByFolder(app.getSelectedFolder()).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolderHolder((FolderHolder) holder, position);
    }

    public void bindFolderHolder(final FolderHolder holder, final int position) {
        final ImageItem item = getMediaItem(position);
        // Marking the label selected lets its text marquee when the layout enables that.
        holder.label.setSelected(true);
        // Pads the count to two digits, for example 3 becomes "03" and 12 stays "12"; a count of 0
        // shows an empty label.
        holder.label.setText(item.selectedCount == 0 ? "" : String.format("%02d", item.selectedCount));

        imageLoader.load(item.imagePath)
                .into(holder.thumb);

        // 0x50000000 is black with alpha 0x50 (80 of 255, about 31 percent), which dims only cells
        // with a count.
        holder.label.setBackgroundColor(item.selectedCount == 0 ? Color.TRANSPARENT : 0x50000000);

        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null drawable means no image has been set on the thumbnail, for example
                // because the file could not be decoded, so the item is not added.
                if (holder.thumb.getDrawable() == null) {
                    Toast.makeText(app, "Image currpted or not support.", Toast.LENGTH_LONG).show();
                } else {
                    app.addSelectedImage(item);
                    // Redraws only this cell, so its badge shows the updated selectedCount.
                    notifyItemChanged(position);
                    if (clickListener != null) {
                        clickListener.onItemSelected(v, item);
                    }
                }
            }
        });


    }

    public void setClickListener(ViewSelectListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    public FolderHolder createFolderHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.items_by_folder, parent, false);
        FolderHolder h = new FolderHolder(view);
        return h;
    }

    public ImageItem getMediaItem(int position) {
        return app.getImagesByFolder(app.getSelectedFolder()).get(position);
    }

    public class FolderHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView thumb;
        TextView label;
        View clickableView;

        public FolderHolder(View convertView) {
            super(convertView);
            root = convertView;
            thumb = (ImageView) convertView.findViewById(R.id.imageView1);
            label = (TextView) convertView.findViewById(R.id.textView1);
            clickableView = root.findViewById(R.id.clickableView);
        }
    }

}
