/*
 * Plain holder that pairs a text sticker view with an integer id and a text value, all set by the
 * three-argument constructor and then only read; the no-argument constructor leaves them null and
 * zero.
 */
package photovideo.mixer.photovideomaker.music.textmodel;

import photovideo.mixer.photovideomaker.music.stickerview.TextStickerView;

/**
 * Groups a text sticker view with its id and text.
 */
public class TextItem {
    TextStickerView view;
    int id;
    CharSequence text;

    public CharSequence getText() {
        return text;
    }

    public TextStickerView getView() {
        return view;
    }

    public int getId() {
        return id;
    }

    public TextItem(){}
    public TextItem(int id,TextStickerView view,CharSequence text){
        this.view=view;
        this.id=id;
        this.text=text;
    }
}
