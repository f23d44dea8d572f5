package photovideo.mixer.photovideomaker.music.activity;

// SKELETON
public class StickerImageActivity extends android.support.v7.app.AppCompatActivity {
    public void addSticker(int res) {
    }
}
