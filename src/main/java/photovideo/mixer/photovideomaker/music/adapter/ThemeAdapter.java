/*
 * Lists every MovieTheme value in declaration order with its thumbnail and name, and highlights
 * MyApplication.selectedTheme in the accent colour. Picking a different theme runs a fixed
 * sequence. It deletes the old theme's frame folder on a background thread and clears
 * MyApplication.videoImages. It then stores and persists the new theme, calls
 * activity.onThemeChanged(), starts ImageCreatorService with the theme name and redraws every row
 * so the highlight moves.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.activity.VideoPreviewActivity;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.service.ImageCreatorService;
import photovideo.mixer.photovideomaker.music.theme.MovieTheme;

public class ThemeAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ArrayList<MovieTheme> themes;
    private VideoPreviewActivity activity;
    private MyApplication app = MyApplication.getInstance();

    public ThemeAdapter(VideoPreviewActivity activity) {
        this.activity = activity;
        themes = new ArrayList<>(Arrays.asList(MovieTheme.values()));
        inflater = LayoutInflater.from(activity);
        this.app = MyApplication.getInstance();
    }


    /**
     * Deletes the folder on its own thread so file removal does not block the UI; the click
     * handler carries on without waiting for it.
     */
    private void deleteThemeFrames(final String theme) {
        new Thread() {
            @Override
            public void run() {
                FileUtils.deleteThemeFolder(theme);
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createThemeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThemeHolder((ThemeHolder) holder, position);
    }

    public void bindThemeHolder(final ThemeHolder h, final int position) {
        MovieTheme theme = themes.get(position);

        // The resource id is boxed as an Integer so Glide treats it as a drawable resource.
        Glide.with(activity).load(Integer.valueOf(theme.getThumbRes()))
                .into(h.thumb);

        h.nameLabel.setText(theme.toString());

        // Enum constants are singletons, so == comparison identifies the current theme.
        if (theme == MyApplication.selectedTheme) {
            h.thumb.setBorderColor(activity.getResources().getColor(R.color.colorAccent));
            h.nameLabel.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            h.thumb.setBorderColor(activity.getResources().getColor(R.color.white));
            h.nameLabel.setTextColor(activity.getResources().getColor(R.color.white));
        }

        h.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the theme that is already selected does nothing.
                if (themes.get(position) != MyApplication.selectedTheme) {

                    // Runs before selectedTheme is reassigned below, so the folder deleted belongs
                    // to the previous theme.
                    deleteThemeFrames(MyApplication.selectedTheme.toString());
                    MyApplication.videoImages.clear();
                    MyApplication.selectedTheme = themes.get(position);
                    app.setCurrentTheme(activity, MyApplication.selectedTheme.toString());
                    activity.onThemeChanged();

                    Intent intent = new Intent(activity, ImageCreatorService.class);
                    // The extra carries the theme name read back from app.getCurrentTheme, which
                    // setCurrentTheme just stored.
                    intent.putExtra("selected_theme", app.getCurrentTheme(activity));
                    activity.startService(intent);

                    // Redraws every row so the old theme loses the accent colour and the new one
                    // gains it.
                    notifyDataSetChanged();
                }
            }
        });

    }

    public ThemeHolder createThemeHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.movie_theme_items, parent, false);
        ThemeHolder h = new ThemeHolder(view);
        return h;
    }

    public class ThemeHolder extends RecyclerView.ViewHolder {

        private CircleImageView thumb;
        private TextView nameLabel;
        private LinearLayout clickableView;
        private View root;

        public ThemeHolder(View convertView) {
            super(convertView);
            thumb = (CircleImageView) convertView.findViewById(R.id.ivThumb);
            nameLabel = (TextView) convertView.findViewById(R.id.tvThemeName);
            clickableView = (LinearLayout) convertView.findViewById(R.id.clickableView);
            this.root = convertView;
        }
    }

}
