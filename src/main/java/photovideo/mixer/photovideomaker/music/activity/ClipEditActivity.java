/*
 * Lets the user edit the shared list of selected images one at a time. A tap on a grid cell shows
 * that image in the preview, and the zoom, rotate and copy buttons change the preview or add a
 * copied file to the list. Edits live only on the preview view until the user picks another cell
 * or taps done. At that point the frame is drawn into a bitmap, trimmed of transparent borders,
 * written as a JPEG in the .ImageCreator folder and put back into the list at the old index. The
 * static selectedIndex, imagePreview and app are shared with the static refreshPreview, so
 * initViews must have run before it. Expanding the sliding panel sets the grid adapter's showAll
 * flag and collapsing clears it.
 */
package photovideo.mixer.photovideomaker.music.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.EditImageAdapter;
import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.callback.ActionCallback;
import photovideo.mixer.photovideomaker.music.gesture.ZoomTouchListener;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.view.ExpandIconView;
import photovideo.mixer.photovideomaker.music.view.VerticalSlidingPanel;

public class ClipEditActivity extends AppCompatActivity implements
        View.OnClickListener, VerticalSlidingPanel.PanelSlideListener {

    private VerticalSlidingPanel slidingPanel;
    private View homePanel;
    private ExpandIconView arrowIcon;
    private TextView countText;
    private LinearLayout zoomContainer;
    private LinearLayout copyContainer;
    private LinearLayout rotateLeftContainer;
    private LinearLayout rotateRightContainer;
    private RecyclerView imagesList;
    private ImageView backButton;
    private ImageView doneButton;
    private ImageView zoomIcon;
    private ImageView copyIcon;
    private ImageView rotateLeftIcon;
    private ImageView rotateRightIcon;

    private TextView zoomLabel;
    private TextView copyLabel;
    private TextView rotateLeftLabel;
    private TextView rotateRightLabel;
    /**
     * Static so that refreshPreview can reach it; it holds the preview of the most recently
     * created instance.
     */
    private static ImageView imagePreview;
    private EditImageAdapter adapter;
    /**
     * Index in the shared list of the image on the preview. Because it is static, initViews resets
     * it to 0 and refreshPreview clamps it.
     */
    private static int selectedIndex = 0;
    /**
     * Set in onPause so that onResume refreshes the count only after a real pause, not on the
     * first resume after onCreate.
     */
    private boolean paused = false;
    private FrameLayout imageFrame;
    /**
     * Set by the zoom, rotate and copy buttons; a cell tap or done then saves the frame for
     * selectedIndex and clears it.
     */
    private boolean edited = false;
    /**
     * True means zoom is off and the next zoom tap attaches the touch listener; false means the
     * listener is attached.
     */
    private boolean zoomEnabled = true;
    private static MyApplication app;
    /**
     * Last trimmed capture of the frame; null when the frame had no visible pixels.
     */
    private Bitmap croppedBitmap;
    private File cacheDir;
    /**
     * Path written by saveBitmapToCache, or the image's old path if the write failed; it is read
     * right after saveEdits returns.
     */
    private String savedPath;

    /**
     * Draws the view and its children, as they appear now, into a new ARGB_8888 bitmap of the
     * view's size. The view must be laid out, since createBitmap rejects a zero width or height.
     */
    private Bitmap captureView(View v) {

        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Copies the source file into destFile through file channels, creating missing parent folders
     * first. destFile is created before the source is opened, so a missing source throws
     * FileNotFoundException with an empty destFile already in place. IOExceptions reach the
     * caller; the finally block closes whichever channels were opened.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();

            destination = new FileOutputStream(destFile).getChannel();
            // Asks for source.size() bytes starting at offset 0 in a single call.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named after selectedIndex. For example, index 2
     * becomes .ImageCreator/image_2.jpg. savedPath is set before the write; if the write fails it
     * names the image at selectedIndex as it was, so that image is kept. Errors are only logged.
     */
    private void saveBitmapToCache(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        ensureCacheDir();
        String fileName = "image_" + selectedIndex;
        String s1 = fileName + ".jpg";
        File s = new File(cacheDir, s1);
        // A file already at this name, such as an earlier save of the same index, is deleted
        // before the new write.
        if (s.exists())
            s.delete();
        File dir1 = new File(cacheDir, s1);
        s.renameTo(dir1);
        String cacheUri = "file://" + cacheDir.getAbsolutePath() + "/" + s1;
        String cacheUri2 = cacheDir.getAbsolutePath() + "/" + s1;
        savedPath = null;
        savedPath = cacheUri2;

        Log.d("cache uri=", cacheUri + " uri2" + cacheUri2);

        try {
            FileOutputStream fos = new FileOutputStream(dir1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Registers the new JPEG with the media scanner; no completion callback is given.
            MediaScannerConnection.scanFile(this,
                    new String[]{savedPath},
                    new String[]{"image/jpeg"}, null
            );

        } catch (Exception e) {
            e.printStackTrace();
            savedPath = app.getSelectedImages().get(selectedIndex).imagePath;
        }


    }

    /**
     * Reloads the image at selectedIndex from disk and clears any rotation left on the preview.
     * After a remove selectedIndex is kept within the list, so removing the last shows the new last.
     * initViews must have run first so that the static fields are set.
     */
    public static void refreshPreview() {
        // An empty list makes the index -1, so at least one image must remain in the list.
        selectedIndex = Math.min(selectedIndex, app.getSelectedImages().size() - 1);
        imagePreview.setImageResource(0);
        imagePreview.setRotation(0);
        Bitmap bitmap = BitmapFactory.decodeFile(app.getSelectedImages().get(selectedIndex).imagePath);
        imagePreview.setImageBitmap(bitmap);

    }

    /**
     * Handed to every ZoomTouchListener the zoom button creates; its onAction does nothing.
     */
    ActionCallback zoomListener = new ActionCallback() {//call back on image zoom

        @Override
        public void onAction() {

        }
    };

    /**
     * Creates the .ImageCreator folder under the app folder, creating the app folder first if
     * needed. cacheDir is reassigned on every call.
     */
    private void ensureCacheDir() {
        if (!FileUtils.appFolder.exists()) {
            FileUtils.appFolder.mkdirs();
        }
        cacheDir = new File(FileUtils.appFolder, ".ImageCreator");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Looks up the views, sizes the panel and grid, shows the first image and installs the
     * cell-tap handler. It also sets the static app and imagePreview that refreshPreview uses.
     */
    private void initViews() {
        app = MyApplication.getInstance();
        backButton = (ImageView) findViewById(R.id.icBack);
        doneButton = (ImageView) findViewById(R.id.icDone);
        slidingPanel = (VerticalSlidingPanel) findViewById(R.id.edit_panel);
        Display display = getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();
        // The panel height is a quarter of the screen height; for example, a 1920-pixel screen
        // gives 480.
        int panelHeight = screenHeight / 4;
        slidingPanel.setPanelHeight(panelHeight);
        slidingPanel.setEnableDragViewTouchEvents(true);
        slidingPanel.setDragView(findViewById(R.id.settings_pane_header));
        slidingPanel.setPanelSlideListener(this);
        homePanel = findViewById(R.id.default_home_screen_panel_edit);
        arrowIcon = (ExpandIconView) findViewById(R.id.settings_drag_arrow_edit);
        countText = (TextView) findViewById(R.id.textCount);
        // The count is set here, after a copy, and in onResume after a pause.
        countText.setText(String.valueOf(app.getSelectedImages().size()));
        adapter = new EditImageAdapter(this, "clipedit");
        imagesList = (RecyclerView) findViewById(R.id.rvImagesList);
        imagesList.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 4));
        imagesList.setItemAnimator(new DefaultItemAnimator());
        imagesList.setAdapter(adapter);
        imageFrame = (FrameLayout) findViewById(R.id.frmImage1);
        imagePreview = (ImageView) findViewById(R.id.ivAllImages);
        zoomContainer = (LinearLayout) findViewById(R.id.llZoom);
        copyContainer = (LinearLayout) findViewById(R.id.llCopy);
        rotateLeftContainer = (LinearLayout) findViewById(R.id.llRotateLeft);
        rotateRightContainer = (LinearLayout) findViewById(R.id.llRotateRight);
        zoomIcon = (ImageView) findViewById(R.id.ivZoom);
        copyIcon = (ImageView) findViewById(R.id.ivCopy);
        rotateLeftIcon = (ImageView) findViewById(R.id.ivRLeft);
        rotateRightIcon = (ImageView) findViewById(R.id.ivRRight);
        zoomLabel = (TextView) findViewById(R.id.tZoom);
        copyLabel = (TextView) findViewById(R.id.tCopy);
        rotateLeftLabel = (TextView) findViewById(R.id.tRLeft);
        rotateRightLabel = (TextView) findViewById(R.id.tRRight);

        updateIconColors();

        // Reset because the static index may still hold a value from an earlier instance. get(0)
        // needs at least one image in the list.
        selectedIndex = 0;
        Glide.with(this).load(app.getSelectedImages().get(0).imagePath).into(imagePreview);

        adapter.setOnItemClickListener(new EditImageAdapter.OnItemClickListener() { //listener on image click

            /**
             * Click listener to show selected images on imagePreview image view
             */
            @Override
            public void onItemClick(View view, ImageItem imageItem, int position) {

                adapter.setSelectedPosition(position);
                // Saving must come before selectedIndex moves. The frame still shows the old
                // image, and savedPath is stored at the old index, so the new position is assigned
                // only further down.
                if (edited) {
                    saveEdits();
                    ImageItem in = new ImageItem();
                    in.setImagePath(savedPath);
                    app.setSelectedImage(selectedIndex, in);
                    Log.i("jj", "onActivityResult: " + selectedIndex + " " + in.imagePath);
                    adapter.notifyDataSetChanged();
                    edited = false;
                }

                // Clearing the old drawable and rotation before decoding makes the new image start
                // unrotated.
                imagePreview.setImageResource(0);
                imagePreview.setRotation(0);
                Bitmap bitmap = BitmapFactory.decodeFile(imageItem.imagePath);
                imagePreview.setImageBitmap(bitmap);
                updateIconColors();
                imagePreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imagePreview.setScaleType(ImageView.ScaleType.MATRIX);
                // The zoom listener is dropped here and zoomEnabled is set back to true below, so
                // the new image starts with zoom off.
                imagePreview.setOnTouchListener(null);
                Log.i("jj", "last pos: " + selectedIndex);
                selectedIndex = position;
                zoomEnabled = true;

                // Resets the preview to fill its frame.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                imagePreview.setLayoutParams(params);

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Paints all four tool icons and labels white. Callers that mark one tool active tint it with
     * the accent colour after this call, so that order matters.
     */
    private void updateIconColors() {

        zoomIcon.setColorFilter(getResources().getColor(R.color.white));
        copyIcon.setColorFilter(getResources().getColor(R.color.white));
        rotateLeftIcon.setColorFilter(getResources().getColor(R.color.white));
        rotateRightIcon.setColorFilter(getResources().getColor(R.color.white));
        zoomLabel.setTextColor(getResources().getColor(R.color.white));
        copyLabel.setTextColor(getResources().getColor(R.color.white));
        rotateLeftLabel.setTextColor(getResources().getColor(R.color.white));
        rotateRightLabel.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Every click goes to onClick, which switches on the view id.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        zoomContainer.setOnClickListener(this);
        copyContainer.setOnClickListener(this);
        rotateLeftContainer.setOnClickListener(this);
        rotateRightContainer.setOnClickListener(this);
    }

    /**
     * Draws the frame, trims transparent borders and saves the result for selectedIndex. If the
     * frame has no visible pixels, trimTransparent returns null and compress throws inside
     * saveBitmapToCache's try block, so savedPath falls back to the old path.
     */
    private void saveEdits() {
        croppedBitmap = trimTransparent(captureView(imageFrame));
        saveBitmapToCache(croppedBitmap);
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if there are none.
    Bitmap trimTransparent(Bitmap bmp) {
        int smallX = bmp.getWidth();
        int smallY = bmp.getHeight();
        int largeX = -1;
        int largeY = -1;
        // Scans every pixel row by row, keeping the smallest and largest x and y whose alpha is
        // above 0. For example, a 100 by 100 bitmap with visible pixels only in columns 10 to 89
        // and rows 20 to 79 gives an 80 by 60 crop at (10, 20).
        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int j = 0; j < bmp.getWidth(); j++) {
                if ((bmp.getPixel(j, i) >> 24 & 0xff) > 0) {
                    smallX = j < smallX ? j : smallX;
                    if (j > largeX) {
                        largeX = j;
                    }
                    smallY = i < smallY ? i : smallY;
                    if (i > largeY) {
                        largeY = i;
                    }
                }
            }
        }

        // The start values (width, height, -1, -1) fail this test when no pixel was visible, which
        // gives null. The +1 makes the bounds inclusive.
        return (largeX >= smallX && largeY >= smallY) ? Bitmap.createBitmap(
                bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1)
                : null;
    }

    /**
     * Keeps the arrow in step with the slide offset. The home panel is shown once the offset
     * reaches 0.005 and hidden below that, so a tiny offset counts as closed.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (arrowIcon != null) {
            arrowIcon.setFraction(slideOffset, false);
        }
        if (slideOffset >= 0.005f) {
            if (homePanel != null && homePanel.getVisibility() != View.VISIBLE) {
                homePanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (homePanel != null && homePanel.getVisibility() == View.VISIBLE) {
                homePanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back first collapses an expanded panel; only a further press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (slidingPanel.isExpanded()) {
            slidingPanel.collapsePanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Leaves without saving pending edits and without setting a result.
            case R.id.icBack: {


                finish();
                break;
            }

            // Saves any pending edit into the list before returning RESULT_OK.
            case R.id.icDone: {
                if (edited) {
                    saveEdits();
                    ImageItem in = new ImageItem();
                    in.setImagePath(savedPath);
                    app.setSelectedImage(selectedIndex, in);
                    adapter.notifyDataSetChanged();
                    edited = false;
                }
                setResult(RESULT_OK);
                finish();
                break;
            }
            // Each tap toggles zoom. When zoomEnabled is true a ZoomTouchListener is attached and
            // the icon turns accent; otherwise the listener is removed and the icon turns white.
            // Either way edited is set, so the next save captures the frame.
            case R.id.llZoom: {

                edited = true;
                if (zoomEnabled) {
                    imagePreview.setOnTouchListener(new ZoomTouchListener(zoomListener));
                    zoomEnabled = false;
                    updateIconColors();
                    zoomIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    zoomLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    imagePreview.setOnTouchListener(null);
                    zoomEnabled = true;
                    updateIconColors();
                    zoomIcon.setColorFilter(getResources().getColor(R.color.white));
                    zoomLabel.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            }
            // The rotation is applied to the view only; it reaches the file when saveEdits draws
            // the frame.
            case R.id.llRotateLeft: {
                edited = true;
                imagePreview.setOnTouchListener(null);
                // Rotation accumulates across taps; for example, three taps give -270.
                imagePreview.setRotation(imagePreview.getRotation() - 90);
                updateIconColors();
                rotateLeftIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                rotateLeftLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            }
            case R.id.llRotateRight: {
                edited = true;
                imagePreview.setOnTouchListener(null);
                // Mirrors rotate left; for example, one left tap and one right tap return the
                // rotation to 0.
                imagePreview.setRotation(imagePreview.getRotation() + 90);
                updateIconColors();
                rotateRightIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                rotateRightLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            }
            // Copies the file on disk at selectedIndex, so zoom or rotation not yet saved is not
            // in the copy. edited is still set, so the shown image is saved on the next switch or
            // done.
            case R.id.llCopy: {
                edited = true;
                imagePreview.setOnTouchListener(null);
                ensureCacheDir();
                // The copy is named after the current list size and then appended, so it lands at
                // that index; for example, 5 images give image_5.jpg at index 5. A failed copy is
                // only logged, and nothing is appended.
                String s1 = "image_" + app.getSelectedImages().size() + ".jpg";
                File dir1 = new File(cacheDir, s1);
                try {
                    copyFile(new File(app.getSelectedImages().get(selectedIndex).imagePath), dir1);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                ImageItem in = new ImageItem();
                in.imagePath = dir1.getAbsolutePath();
                app.addSelectedImage(in);
                // The count and grid are refreshed only after a successful append.
                countText.setText(String.valueOf(app.getSelectedImages().size()));
                adapter.notifyDataSetChanged();
                updateIconColors();
                copyIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                copyLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            }
            default:
                break;
        }
    }

    /**
     * The order matters: initViews needs the content view, and setClickListeners needs the views
     * that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_edit);
        ensureCacheDir();
        initViews();
        setClickListeners();
    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    /**
     * Collapsing shows the home panel and clears showAll; expanding does the opposite.
     */
    @Override
    public void onPanelCollapsed(View panel) {
        if (homePanel != null) {
            homePanel.setVisibility(View.VISIBLE);
        }
        adapter.showAll = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelExpanded(View panel) {
        if (homePanel != null) {
            homePanel.setVisibility(View.GONE);
        }
        adapter.showAll = true;
        adapter.notifyDataSetChanged();
    }

    public void onPanelShown(View panel) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * After a pause, the count and grid are refreshed so that changes made to the shared list
     * meanwhile show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            countText.setText(String.valueOf(app.getSelectedImages().size()));
            adapter.notifyDataSetChanged();
        }
    }
}
