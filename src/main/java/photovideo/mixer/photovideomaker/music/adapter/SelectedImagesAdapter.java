/*
 * Shows the shared list of selected images as a grid with a remove button on each thumbnail. While
 * showAll is false the count is padded with 20 placeholder cells that are bound invisible; while
 * it is true only real images are counted. Removing an image edits the list in MyApplication,
 * moves the current edit position back in edit mode, tells the listener and redraws every cell.
 * swapItems reorders the same list for drag moves.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.activity.ImageSelectionActivity;
import photovideo.mixer.photovideomaker.music.callback.ViewSelectListener;
import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;

public class SelectedImagesAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private MyApplication app;
    ImageSelectionActivity activity;

    final int itemTypeAdd = 1;
    final int itemTypeImage = 0;
    private ViewSelectListener<Object> itemClickListener;
    public boolean showAll = false;
    private RequestManager requestManager;

    public SelectedImagesAdapter(ImageSelectionActivity activity) {
        this.activity = activity;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        requestManager = Glide.with(activity);
    }

    /**
     * In edit mode, 3 or fewer images hide every remove button and, after a removal, trigger the
     * warning toast.
     */
    private boolean isMinimumReached() {
        return app.getSelectedImages().size() <= 3 && activity.isEditMode;
    }

    @Override
    public int getItemCount() {
        ArrayList<ImageItem> selected = app.getSelectedImages();

        // For example, 5 images give 25 cells while showAll is false and 5 while it is true.
        return showAll ? selected.size() : selected.size() + 20;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        // Positions past the last image are placeholders only while showAll is false.
        if (!showAll && position >= app.getSelectedImages().size()) {
            return itemTypeAdd;
        } else {
            return itemTypeImage;
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectedHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        bindItem((SelectedViewHolder) holder, position);
    }

    /**
     * Placeholder cells keep their place in the layout but are invisible. Image cells load their
     * thumbnail with Glide and get a fresh remove listener on every bind.
     */
    public void bindItem(final SelectedViewHolder holder, final int position) {
        if (getItemViewType(position) == itemTypeAdd) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            final ImageItem item = getItem(position);
            requestManager.load(item.imagePath).into(holder.thumbView);
            if (isMinimumReached()) {
                holder.removeView.setVisibility(View.GONE);
            } else {
                holder.removeView.setVisibility(View.VISIBLE);
            }

            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int index = holder.getAdapterPosition();
                    // For example, with currentImagePosition 4, removing index 2 sets it to 1, and
                    // removing index 0 sets it to 0.
                    if (activity.isEditMode) {
                        // Move the current position back so it stays within the list
                        MyApplication.currentImagePosition = Math.min(MyApplication.currentImagePosition, Math.max(0, index - 1));
                    }
                    // Removal uses the row's current position, which a drag may have changed since
                    // the row was bound; the same photo may stand in the list more than once.
                    app.removeSelectedImage(index);
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(view, item);
                    }
                    // Checked after the removal, so the toast appears once the list has just
                    // dropped to 3 or fewer.
                    if (isMinimumReached()) {
                        Toast.makeText(activity, "At least 3 images require \n" +
                                "if you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                    }
                    // A full redraw also re-evaluates the remove buttons on every cell.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setItemClickListener(ViewSelectListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Exchanges the two entries in the shared list; for example, swapping 1 and 3 in A, B, C, D
     * gives A, D, C, B.
     */
    public synchronized void swapItems(int dragged, int target) {
        Collections.swap(app.getSelectedImages(), dragged, target);
        notifyItemMoved(dragged, target);
    }

    public SelectedViewHolder createSelectedHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_selected_item, parent, false);
        SelectedViewHolder holder = new SelectedViewHolder(view);

        // bindItem sets the visibility again on each bind, and that is what the cell finally
        // shows.
        if (getItemViewType(viewType) == itemTypeAdd) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    /**
     * Positions past the end of the list give a new empty ImageItem rather than throwing.
     */
    public ImageItem getItem(int position) {
        ArrayList<ImageItem> selected = app.getSelectedImages();

        return selected.size() > position ? selected.get(position) : new ImageItem();
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private ImageView removeView;
        private FrameLayout clickableView;
        View itemView;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbView = (ImageView) itemView.findViewById(R.id.ivThumb);
            removeView = (ImageView) itemView.findViewById(R.id.ivRemove);
            clickableView = (FrameLayout) itemView.findViewById(R.id.clickableView);
        }
    }
}
