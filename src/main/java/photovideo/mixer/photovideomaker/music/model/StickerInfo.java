package photovideo.mixer.photovideomaker.music.model;

import android.view.View;

/**
 * A sticker (text or image) placed on one page, a page being one selected image.
 */
public class StickerInfo {
    private View view;
    private int page;
    private boolean editable;

    public StickerInfo(View view, int page, boolean editable, boolean isText) {
        this.view = view;
        this.page = page;
        this.editable = editable;
    }

    public int getPage() {
        return page;
    }

    /**
     * The sticker view, as the type the caller holds it by.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView() {
        return (T) view;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
