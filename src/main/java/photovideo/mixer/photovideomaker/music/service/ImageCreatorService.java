package photovideo.mixer.photovideomaker.music.service;

// SKELETON
public class ImageCreatorService extends android.app.IntentService {
    public ImageCreatorService() { super("ImageCreatorService"); }
    protected void onHandleIntent(android.content.Intent i) { }
}
