package photovideo.mixer.photovideomaker.music.callback;

import android.view.View;

/**
 * Generic so each list can hand back its own item type with the selected view.
 */
public interface ViewSelectListener<T> {
    /**
     * Called when view has been selected by user
     * @param view selected view
     * @param data view data
     */
    void onItemSelected(View view, T data);
}
