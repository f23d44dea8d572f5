package photovideo.mixer.photovideomaker.music.callback;

/**
 * Told when a gesture has changed the view it watches.
 */
public interface ActionCallback {
    void onAction();
}
