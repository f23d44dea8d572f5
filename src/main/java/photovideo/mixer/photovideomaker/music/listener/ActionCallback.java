package photovideo.mixer.photovideomaker.music.listener;

/**
 * Told when the sticker being edited should leave edit mode.
 */
public interface ActionCallback {
    void exitEditMode();
}
