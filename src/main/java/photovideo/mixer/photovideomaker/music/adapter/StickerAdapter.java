/*
 * Backs an adapter view of sticker images, with one cell per drawable resource id in the given
 * list, each inflated from sticker_sub_item.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;

public class StickerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, which is used as given.
     */
    private java.util.ArrayList<Integer> stickers = new ArrayList<>();

    public StickerAdapter(Context context, java.util.ArrayList<Integer> stickers) {
        this.context = context;
        this.stickers = stickers;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the resource id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call without using convertView, then sets the resource id at
        // this position on its image.
        StickerViewHolder holder = new StickerViewHolder();
        View view = inflater.inflate(R.layout.sticker_sub_item, null);
        holder.icon = (ImageView) view.findViewById(R.id.ivStickeritem);
        holder.icon.setImageResource(stickers.get(position));
        return view;
    }

    public class StickerViewHolder {
        ImageView icon;

    }
}
