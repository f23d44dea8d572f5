package photovideo.mixer.photovideomaker.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.model.ImageItem;

/**
 * The page strip: a padding item (type 1) of width startOffset at each end, so that the first and
 * the last image can stand in the middle, and one thumbnail per image (type 2); the selected one
 * is marked.
 */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
    private Context context;
    private ArrayList<ImageItem> items;
    private int startOffset;
    private int selectedItem = -1;

    public DateAdapter(Context context, ArrayList<ImageItem> items, int startOffset) {
        this.context = context;
        this.items = items;
        this.startOffset = startOffset;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int width = viewType == 1 ? startOffset : context.getResources().getDimensionPixelSize(R.dimen.item_dob_width);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        if (items.get(position).getType() == 2) {
            // The selected thumbnail shows the marker as a frame around it.
            holder.image.setBackgroundResource(position == selectedItem ? R.drawable.bg_selected : 0);
            holder.image.setPadding(6, 6, 6, 6);
            Glide.with(context).load(items.get(position).imagePath).into(holder.image);
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public DateViewHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
