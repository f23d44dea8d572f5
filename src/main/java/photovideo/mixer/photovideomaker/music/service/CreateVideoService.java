package photovideo.mixer.photovideomaker.music.service;

// SKELETON
public class CreateVideoService extends android.app.IntentService {
    public static String tempFilePath;
    public CreateVideoService() { super("CreateVideoService"); }
    protected void onHandleIntent(android.content.Intent i) { }
}
