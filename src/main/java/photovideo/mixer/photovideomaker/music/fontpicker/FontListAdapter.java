/*
 * Feeds a RecyclerView one row per entry of a string array, each row showing a text view drawn in
 * the typeface loaded from the app's assets at that path. Binding highlights the row whose index
 * matches the stored selection and wires a click that reports the row's index to the registered
 * listener. Moving the highlight takes a setSelectedPosition call followed by a rebind of the
 * rows, since the adapter never refreshes itself.
 */
package photovideo.mixer.photovideomaker.music.fontpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import photovideo.mixer.photovideomaker.music.R;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
    private FontSelectListener listener;
    Context context;
    private LayoutInflater inflater;
    private String[] fontNames;
    /**
     * Defaults to 0, so the first row is highlighted until another index is set.
     */
    private int selectedPosition;
    private Typeface typeface;

    public FontListAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fontNames = fontNames;
    }

    public int getItemCount() {
        return this.fontNames.length;
    }

    @Override
    public photovideo.mixer.photovideomaker.music.fontpicker.FontListAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontViewHolder(parent, viewType);
    }

    public void onBindViewHolder(FontViewHolder holder, int position) {
        bindFont(holder, position);
    }

    public void bindFont(final FontViewHolder holder, final int position) {
        if (this.selectedPosition == position) {
            holder.fontName.setBackgroundResource(R.drawable.bg_selected);
        } else {
            holder.fontName.setBackgroundResource(0);
        }
        // Each entry is read as an asset path, and the typeface is rebuilt from assets on every
        // bind; the field only keeps the most recent one.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), this.fontNames[position]);
        holder.fontName.setTypeface(this.typeface);
        // The listener is read at click time, so one registered after binding still receives
        // clicks; position is the index captured when the row was bound.
        holder.fontName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (FontListAdapter.this.listener != null) {
                    FontListAdapter.this.listener.onFontClick(position);
                }
            }
        });
    }

    public void setOnFontClickListener(FontSelectListener listener) {
        this.listener = listener;
    }

    public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(this.inflater.inflate(R.layout.font_item, parent, false));
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        private TextView fontName;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.fontName = (TextView) itemView.findViewById(R.id.tvFontName);
        }
    }

    public interface FontSelectListener {
        void onFontClick(int position);
    }

    /**
     * Does not notify the adapter, so rows keep their old background until they are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
