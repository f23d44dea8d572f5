/*
 * Callback contract for passing on a changed text value or a changed float value.
 */
package photovideo.mixer.photovideomaker.music.callback;

public interface ValueListener {
    void onTextChanged(String text);
    void onFloatChanged(float value);
}
