package photovideo.mixer.photovideomaker.music.activity;

// SKELETON
public class VideoPreviewActivity extends android.support.v7.app.AppCompatActivity {
    public void onThemeChanged() {
    }
}
