package photovideo.mixer.photovideomaker.music.activity;

// SKELETON
public class ImageSelectionActivity extends android.support.v7.app.AppCompatActivity {
    public boolean isEditMode;
}
