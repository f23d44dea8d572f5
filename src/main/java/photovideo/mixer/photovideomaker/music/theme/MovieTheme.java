package photovideo.mixer.photovideomaker.music.theme;

import photovideo.mixer.photovideomaker.music.R;

/**
 * The video themes; each moves from one picture to the next with its own transition, which
 * ImageCreatorService draws.
 */
public enum MovieTheme {
    Shine(R.drawable.theme_shine),
    Fade(R.drawable.theme_fade),
    Slide(R.drawable.theme_slide),
    Zoom(R.drawable.theme_zoom);

    private final int thumbRes;

    MovieTheme(int thumbRes) {
        this.thumbRes = thumbRes;
    }

    public int getThumbRes() {
        return thumbRes;
    }
}
