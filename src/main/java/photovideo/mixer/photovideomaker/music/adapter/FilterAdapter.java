/*
 * Supplies circular filter previews for an AdapterView, each one with a fixed effect from
 * ImageFilters applied to its thumbnail view. The row count is the size of the given list, but
 * getView picks the effect from the position alone. The row at selectedPosition gets an accent
 * border and every other row a white one. Row views are reused through a holder kept in the view
 * tag.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.helper.ImageFilters;

public class FilterAdapter extends BaseAdapter {

    int screenWidth;
    int selectedPosition;
    ArrayList<Integer> items =new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater=null;
    public FilterAdapter(Activity a,ArrayList<Integer> items) {
        activity = a;
        this.items = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Stores the highlighted index and returns it; nothing here redraws the rows, so the caller
     * has to refresh the list.
     */
    public int setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not an element of items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        FilterHolder h = null;
        // A new row is inflated and its views cached in the tag only when no recycled view is
        // given; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.filter_item, parent, false);
            h = new FilterHolder();
            h.thumb = (CircleImageView) convertView.findViewById(R.id.ivThumbFilter);
            h.container = (LinearLayout) convertView.findViewById(R.id.clickableViewF);

            convertView.setTag(h);
        }else {
            h = (FilterHolder) convertView.getTag();
        }
        // Both branches set a border colour, so a recycled row never keeps the highlight from its
        // earlier position.
        if (selectedPosition == position) {
            h.thumb.setBorderColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            h.thumb.setBorderColor(activity.getResources().getColor(R.color.white));
        }

        // Fixed table from position to effect, 0 to 18, where 0 is the identity look with a white
        // tint; a position above 18 gets no effect call in this pass.
        if (position == 0) {
            h.thumb.setColorFilter(activity.getResources().getColor(R.color.white));
            ImageFilters.applyIdentity(h.thumb);
        } else if (position == 1) {
            ImageFilters.applyGrayscale(h.thumb);
        } else if (position == 2) {
            ImageFilters.applyWarm(h.thumb);
        }else if (position == 3) {
            ImageFilters.applyFaded(h.thumb);
        }else if (position == 4) {
            ImageFilters.applyStrongContrast(h.thumb);
        }else if (position == 5) {
            ImageFilters.applySoftContrast(h.thumb);
        }else if (position == 6) {
            ImageFilters.applyBrighten(h.thumb);
        } else if (position == 7) {
            ImageFilters.applyBrightenGray(h.thumb);
        }else if (position == 8) {
            ImageFilters.applyNoir(h.thumb);
        } else if (position == 9) {
            ImageFilters.applyWarmTint(h.thumb);
        }else if (position == 10) {
            ImageFilters.applyWarmTintGray(h.thumb);
        } else if (position == 11) {
            ImageFilters.applySunset(h.thumb);
        } else if (position == 12) {
            ImageFilters.applyCoolTintGray(h.thumb);
        } else if (position == 13) {
            ImageFilters.applyMoody(h.thumb);
        } else if (position == 14) {
            ImageFilters.applyVintage(h.thumb);
        }else if (position == 15) {
            ImageFilters.applyRetro(h.thumb);
        }else if (position == 16) {
            ImageFilters.applyFilm(h.thumb);
        }else if (position == 17) {
            ImageFilters.applyGlow(h.thumb);
        }else if (position==18){
            ImageFilters.applyChill(h.thumb);
        }
        // Asks the JVM for a garbage collection after each row is built; the JVM may ignore the
        // request.
        System.gc();
        return convertView;
    }


    static class FilterHolder {
        CircleImageView thumb;
        LinearLayout container;
    }
}
