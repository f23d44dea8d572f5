package photovideo.mixer.photovideomaker.music.activity;

// SKELETON
public class MyCreationActivity extends android.support.v7.app.AppCompatActivity {
}
