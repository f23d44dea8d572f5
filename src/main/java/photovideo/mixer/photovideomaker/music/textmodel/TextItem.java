package photovideo.mixer.photovideomaker.music.textmodel;

import photovideo.mixer.photovideomaker.music.stickerview.TextStickerView;

/**
 * Groups a text sticker view with its style index and text.
 */
public class TextItem {
    TextStickerView view;
    int styleIndex;
    CharSequence text;

    public CharSequence getText() {
        return text;
    }

    public TextStickerView getView() {
        return view;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public TextItem(){}
    public TextItem(int styleIndex,TextStickerView view,CharSequence text){
        this.view=view;
        this.styleIndex=styleIndex;
        this.text=text;
    }
}
