package photovideo.mixer.photovideomaker.music.gesture;

// SKELETON
public class ZoomTouchListener implements android.view.View.OnTouchListener {
    public ZoomTouchListener(photovideo.mixer.photovideomaker.music.callback.ActionCallback c) { }
    public boolean onTouch(android.view.View v, android.view.MotionEvent e) { return false; }
}
