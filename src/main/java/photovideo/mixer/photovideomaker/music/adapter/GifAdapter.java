/*
 * Shows a row of frame thumbnails for VideoPreviewActivity, where position 0 stands for no frame.
 * A tap stores the chosen frame resource through MyApplication.setSelectedFrame, with -1 for none,
 * and then reports the position to OnGifSelectedListener. The highlighted border follows
 * selectedPosition, which only the caller changes through setSelectedPosition.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.activity.VideoPreviewActivity;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.GifItem;

public class GifAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ArrayList<GifItem> items = new ArrayList<>();
    private VideoPreviewActivity activity;
    private OnGifSelectedListener listener;
    private int selectedPosition;
    private MyApplication app;

    public GifAdapter(VideoPreviewActivity activity, ArrayList<GifItem> items, OnGifSelectedListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(activity);
        app = new MyApplication();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createGifHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGifHolder((GifHolder) holder, position);
    }

    public void bindGifHolder(final GifHolder h, final int position) {
        // The thumbnail resource id is boxed as an Integer so Glide loads it as a drawable
        // resource.
        Glide.with(activity).load(Integer.valueOf(items.get(position).getThumbRes()))
                .into(h.thumb);

        h.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0){
                    // -1 records that no frame should be used.
                    app.setSelectedFrame(-1);
                }else {
                    app.setSelectedFrame(items.get(position).getFrameRes());
                }

                listener.onSelected(position);
            }
        });

        // Row 0 shows the ic_none icon tinted white, and every other row clears the tint, because
        // a recycled holder may still carry it from row 0.
        if (position == 0) {
            h.thumb.setImageResource(R.drawable.ic_none);
            h.thumb.setColorFilter(activity.getResources().getColor(R.color.white));
        } else {
            h.thumb.clearColorFilter();
        }


        // The tap handler does not move this highlight itself; it changes only after
        // setSelectedPosition and a rebind.
        if (selectedPosition == position) {
            h.thumb.setBackground(activity.getResources().getDrawable(R.drawable.border_2));
        } else {
            h.thumb.setBackground(activity.getResources().getDrawable(R.drawable.border_1));
        }
    }

    public GifHolder createGifHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gif_item, parent, false);
        return new GifHolder(view);
    }

    public int setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    public interface OnGifSelectedListener {
        void onSelected(int position);
    }

    public class GifHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;

        public GifHolder(View convertView) {
            super(convertView);
            thumb = (ImageView) convertView.findViewById(R.id.ivThumb1);
        }
    }

}
