package photovideo.mixer.photovideomaker.music.activity;

// SKELETON
public class WebActivity extends android.support.v7.app.AppCompatActivity {
}
