/*
 * Shows the images selected in MyApplication as an editing strip with a remove button and a
 * highlighted current item. The list is read from app.getSelectedImages() on every call, so the
 * adapter keeps no copy and follows changes made elsewhere once notified. When showAll is false,
 * 20 invisible padding cells follow the real images. After a removal it redraws itself and
 * refreshes the preview of the screen named by source.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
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

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.activity.ClipEditActivity;
import photovideo.mixer.photovideomaker.music.activity.DrawImageActivity;
import photovideo.mixer.photovideomaker.music.activity.FilterImageActivity;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.ImageItem;

public class EditImageAdapter extends RecyclerView.Adapter {

    /**
     * When false, getItemCount adds 20 padding rows; when true, only real images are counted.
     */
    public boolean showAll = false;
    Context context;
    /**
     * typeAdd marks a padding row past the last image, and typeItem marks a real image.
     */
    final int typeAdd = 1;
    final int typeItem = 0;
    private MyApplication app;
    private RequestManager imageLoader;
    private LayoutInflater inflater;
    private int selectedPosition;
    private OnItemClickListener itemClickListener;
    /**
     * "clipedit", "filter" and "draw" choose which screen's static preview refresh runs after a
     * removal; any other value refreshes nothing.
     */
    private String source = "";


    public EditImageAdapter(Context context, String source) {
        this.context = context;
        this.app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        // The cast requires the given context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        imageLoader = Glide.with((FragmentActivity) context);
        this.source = source;

    }

    /**
     * True when three or fewer images remain, for example 3 gives true and 4 gives false.
     */
    private boolean isMinimumReached(){
        return app.getSelectedImages().size() <= 3;
    }

    @Override
    public int getItemCount() {
        ArrayList<ImageItem> list = app.getSelectedImages();
        // For example, with 5 images and showAll false the strip has 25 positions, and positions 5
        // to 24 are padding.
        return showAll ? list.size() : list.size() + 20;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        // With 5 images, position 7 is typeAdd and position 4 is typeItem; with showAll true,
        // every position is typeItem.
        return (!showAll && position >= app.getSelectedImages().size()) ? typeAdd : typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createEditHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEditHolder((EditImageHolder) holder, position);
    }

    public void bindEditHolder(final EditImageHolder h, final int position) {

        // Padding rows stay INVISIBLE rather than GONE, so they keep their space in the strip.
        if (getItemViewType(position) == typeAdd) {
            h.root.setVisibility(View.INVISIBLE);
        } else {
            h.root.setVisibility(View.VISIBLE);
            final ImageItem item = getImage(position);

            // Decodes the image file directly into a Bitmap for the thumbnail, without the Glide
            // request manager held in imageLoader.
            Bitmap bitmap = BitmapFactory.decodeFile(item.imagePath);
            h.thumb.setImageBitmap(bitmap);

            // The remove button is hidden at three or fewer images, so the strip cannot drop below
            // three through this button.
            if (isMinimumReached()){
                h.removeButton.setVisibility(View.GONE);
            }else {
                h.removeButton.setVisibility(View.VISIBLE);
            }

            if (selectedPosition == position) {
                h.frame.setBackgroundResource(R.drawable.border_2);
            } else {
                h.frame.setBackgroundResource(R.drawable.border_1);
            }
            h.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, item, position);
                    }
                }
            });
            h.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing from four images leaves three, so the minimum check below shows the
                    // warning right after that removal.
                    app.removeSelectedImage(position);

                    if (isMinimumReached()){
                        Toast.makeText(context,"At least 3 images require \nif you want to remove this images than add more images.",Toast.LENGTH_LONG).show();
                    }

                    // A full redraw is needed because every later item shifts down one place, and
                    // each listener has captured its old position.
                    notifyDataSetChanged();

                    if (source.equals("clipedit")){
                            ClipEditActivity.refreshPreview();
                    }else if (source.equals("filter")){
                            FilterImageActivity.loadCurrentPreview();
                    }else if (source.equals("draw")){
                        DrawImageActivity.refreshDrawImage();
                    }

                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public EditImageHolder createEditHolder(ViewGroup parent, int viewType) {

        View view;
        view = inflater.inflate(R.layout.edit_image_item, parent, false);

        EditImageHolder h = new EditImageHolder(view);
        if (getItemViewType(viewType) == typeAdd) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);

        }
        return h;
    }

    /**
     * Only stores the index and returns it; the caller must notify the adapter for the borders to
     * redraw.
     */
    public int setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        return selectedPosition;
    }


    /**
     * Returns a blank ImageItem for a position past the end instead of throwing; for example, with
     * 5 images, position 5 gives a new ImageItem.
     */
    public ImageItem getImage(int position) {
        ArrayList<ImageItem> list = app.getSelectedImages();
        return list.size() <= position ? new ImageItem()
                : list.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ImageItem item, int position);
    }

    public class EditImageHolder extends RecyclerView.ViewHolder {
        View root;
        private ImageView thumb, removeButton;
        private FrameLayout clickableView, frame;

        public EditImageHolder(View convertView) {
            super(convertView);

            this.root = convertView;
            thumb = (ImageView) convertView.findViewById(R.id.ivImage);

            removeButton = (ImageView) convertView.findViewById(R.id.ivRemove1);
            clickableView = (FrameLayout) convertView.findViewById(R.id.clickableView1);
            frame = (FrameLayout) convertView.findViewById(R.id.frmImage);
        }
    }

}
