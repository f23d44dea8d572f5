/*
 * Lets the user pick one of the images held in MyApplication's selected list, preview it, and
 * apply one of the colour effects from a horizontal strip to the preview view. An effect is only
 * kept when the user switches to another image or taps Done: the preview view is drawn into a
 * bitmap, cropped to its visible pixels, written as a JPEG into a hidden folder, and that path
 * replaces the list entry at the current position. The effectChanged flag and currentPosition link
 * the tap handlers to this save step. The image list, position and preview view are static so that
 * loadCurrentPreview can refresh the preview from outside an instance. A sliding panel switches
 * the image grid between its short form and a show-all form.
 */
package photovideo.mixer.photovideomaker.music.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.EditImageAdapter;
import photovideo.mixer.photovideomaker.music.adapter.FilterAdapter;
import photovideo.mixer.photovideomaker.music.callback.ActionCallback;
import photovideo.mixer.photovideomaker.music.helper.ImageFilters;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.view.ExpandIconView;
import photovideo.mixer.photovideomaker.music.view.HorizontalListView;
import photovideo.mixer.photovideomaker.music.view.VerticalSlidingPanel;

public class FilterImageActivity extends AppCompatActivity implements View.OnClickListener, VerticalSlidingPanel.PanelSlideListener {

    private ImageView doneButton;
    private ImageView backButton;
    private FrameLayout imageFrame;
    private EditImageAdapter imageAdapter;
    private RecyclerView imageRecycler;
    /**
     * Written by saveImageToCache and read right after it by the callers, which wrap it in a new
     * ImageItem for the current position.
     */
    private String savedPath;
    private File cacheDir;
    /**
     * Lets onResume skip the first resume after onCreate and refresh only when the user comes back
     * from another screen.
     */
    private boolean paused = false;
    private static MyApplication app;
    /**
     * Static, so that loadCurrentPreview can read it; each new screen starts it at the first image.
     */
    private static int currentPosition = 0;
    private HorizontalListView effectList;
    private FilterAdapter effectAdapter;
    private TextView countText;
    /**
     * One placeholder thumbnail per effect slot; its size sets how many effect positions the strip
     * offers.
     */
    private ArrayList<Integer> effectIcons = new ArrayList<Integer>();
    /**
     * Static so that loadCurrentPreview can reach it; it holds the view of the most recently
     * created screen.
     */
    private static ImageView filterPreview;
    private Bitmap filteredBitmap;
    /**
     * Set by any effect tap, the identity effect included, and cleared once the result is saved;
     * while false, switching images or tapping Done writes nothing.
     */
    private boolean effectChanged = false;
    private VerticalSlidingPanel filterPanel;
    private View defaultHomePanel;
    private ExpandIconView expandIcon;
    ActionCallback noopCallback = new ActionCallback() {

        @Override
        public void onAction() {
        }
    };

    // To Capture Filter applied View
    private Bitmap captureView(View view) {
        // The capture is whatever the view draws at its on-screen size, so the saved image has the
        // view's resolution rather than the source file's; a view not yet laid out has width 0,
        // and createBitmap rejects that.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        view.draw(c);
        return screenshot;
    }


    //to save the filter applied image on the device storage
    private void saveImageToCache(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        ensureCacheDir();
        // The name depends only on the position, so filtering the same slot twice overwrites its
        // earlier output, e.g. image_2.jpg, while other slots keep their own files.
        String name = "image_" + currentPosition;

        String fnamefile = name + ".jpg";
        File file = new File(this.cacheDir, fnamefile);
        String uri2 = "";
        String fnamefile2 = "";
        // Removes a previous output for this slot so the stream below starts from an empty file.
        if (file.exists()) {
            new File(this.cacheDir, fnamefile).delete();
        }
        file = new File(this.cacheDir, fnamefile);
        file.renameTo(file);
        savedPath = null;
        uri2 = "file://" + this.cacheDir.getAbsolutePath() + "/" + fnamefile;
        fnamefile2 = this.cacheDir.getAbsolutePath() + "/" + fnamefile;
        // savedPath is set before writing. If the write fails, the exception is only logged and
        // callers receive the path of the image at currentPosition as it was.
        savedPath = fnamefile2;
        Log.d("cache uri=", uri2 + " uri2" + fnamefile2);

        try {
            FileOutputStream out = new FileOutputStream(file);
            // A null bitmap from cropToContent, when the capture is fully transparent, makes this
            // call throw, so that case also ends in the catch below.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new JPEG so that other apps see it.
            MediaScannerConnection.scanFile(this, new String[]{savedPath}, new String[]{"image/jpeg"}, null);

        } catch (Exception e) {
            e.printStackTrace();
            savedPath = app.getSelectedImages().get(currentPosition).imagePath;
        }
    }

    // To Load the preview of the Image that is selected
    public static void loadCurrentPreview() {
        // Requires initViews to have run, since it uses the static preview and app fields. The
        // resource and rotation are cleared before the new bitmap is set. After a remove the
        // position is kept within the list.
        currentPosition = Math.min(currentPosition, app.getSelectedImages().size() - 1);
        // By now the position is clamped, e.g. position 4 with three images left becomes 2;
        // clearing the resource and rotation keeps an earlier image or turn from showing under the
        // new bitmap.
        filterPreview.setImageResource(0);
        filterPreview.setRotation(0);
        Bitmap bitmap = BitmapFactory.decodeFile(app.getSelectedImages().get(currentPosition).imagePath);
        filterPreview.setImageBitmap(bitmap);
    }


    // Ensures the app folder on the storage where the filter applied image will be saved
    private void ensureCacheDir() {
        // The parent app folder is created first so that the hidden .ImageCreator subfolder has a
        // place to live; mkdirs results are not checked.
        if (!FileUtils.appFolder.exists()) {
            FileUtils.appFolder.mkdirs();
        }
        this.cacheDir = new File(FileUtils.appFolder, ".ImageCreator");
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
    }

    private void initViews() {
        app = MyApplication.getInstance();
        backButton = (ImageView) findViewById(R.id.icBack);
        doneButton = (ImageView) findViewById(R.id.icDone);
        filterPanel = (VerticalSlidingPanel) findViewById(R.id.filter_panel);
        Display display = getWindowManager().getDefaultDisplay();
        final int height = display.getHeight();
        // The collapsed panel takes a quarter of the screen, e.g. 480 pixels on a 1920-pixel-high
        // display.
        filterPanel.setPanelHeight(height / 4);
        filterPanel.setEnableDragViewTouchEvents(true);
        filterPanel.setDragView(findViewById(R.id.settings_pane_header_filter));
        filterPanel.setPanelSlideListener(this);
        this.defaultHomePanel = findViewById(R.id.default_home_screen_panel_filter);
        this.expandIcon = (ExpandIconView) findViewById(R.id.settings_drag_arrow_filter);
        countText = (TextView) findViewById(R.id.textCount);
        countText.setText(String.valueOf(app.getSelectedImages().size()));
        imageAdapter = new EditImageAdapter(this, "filter");
        imageRecycler = (RecyclerView) findViewById(R.id.rvImagesList);
        imageRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        imageRecycler.setItemAnimator(new DefaultItemAnimator());
        imageRecycler.setAdapter(imageAdapter);
        effectList = (HorizontalListView) findViewById(R.id.hlvEffect);
        initEffectList();
        imageFrame = (FrameLayout) findViewById(R.id.frmImage1);
        filterPreview = (ImageView) findViewById(R.id.ivAllImagesFilter);
        currentPosition = 0;
        // Shows the first image on entry, which requires the selected list to hold at least one
        // image.
        Glide.with(this).load(app.getSelectedImages().get(0).imagePath).into(filterPreview);
        imageAdapter.setOnItemClickListener(new EditImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ImageItem item, int pos) {
                imageAdapter.setSelectedPosition(pos);
                // The pending effect must be saved while currentPosition still points at the old
                // image; moving the assignment below above this block would write the old preview
                // into the newly tapped slot.
                if (effectChanged) {
                    applyEffectAndSave();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(savedPath);
                    app.setSelectedImage(currentPosition, imageItem);
                    Log.i("jj", "onActivityResult: " + currentPosition + " " + imageItem.imagePath);
                    effectChanged = false;
                }
                filterPreview.setImageResource(0);
                // Resets the effect on the view before the new bitmap is set, so the previous
                // image's effect does not carry over to the next one.
                ImageFilters.applyIdentity(filterPreview);
                Bitmap bitmap = BitmapFactory.decodeFile(item.imagePath);
                filterPreview.setImageBitmap(bitmap);
                Log.i("jj", "last pos: " + currentPosition);
                // Updated only after the save and the preview swap, so the position always matches
                // the image that the preview now shows.
                currentPosition = pos;
                imageAdapter.notifyDataSetChanged();

            }

        });


    }

    // Fills the effect strip with thumbnails and applies the chosen filter to the preview
    private void initEffectList() {
        // Adds eighteen entries, so the strip offers positions 0 to 17.
        for (int i = 0; i < 18; i++) {
            effectIcons.add(R.drawable.theme_thumb);
        }
        effectAdapter = new FilterAdapter(this, effectIcons);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Marked before the effect is drawn, so any tap, even one on the identity slot at
                // position 0, causes a save on the next switch or on Done.
                effectChanged = true;
                effectAdapter.setSelectedPosition(pos);
                effectAdapter.notifyDataSetChanged();
                // Each position picks one ImageFilters method that acts on the preview view
                // itself, not on a bitmap; the effect exists only in what the view draws until
                // applyEffectAndSave captures it.
                if (pos == 0) {
                    ImageFilters.applyIdentity(filterPreview);
                } else if (pos == 1) {
                    ImageFilters.applyGrayscale(filterPreview);
                } else if (pos == 2) {
                    ImageFilters.applyWarm(filterPreview);
                } else if (pos == 3) {
                    ImageFilters.applyFaded(filterPreview);
                } else if (pos == 4) {
                    ImageFilters.applyStrongContrast(filterPreview);
                } else if (pos == 5) {
                    ImageFilters.applySoftContrast(filterPreview);
                } else if (pos == 6) {
                    ImageFilters.applyBrighten(filterPreview);
                } else if (pos == 7) {
                    ImageFilters.applyBrightenGray(filterPreview);
                } else if (pos == 8) {
                    ImageFilters.applyNoir(filterPreview);
                } else if (pos == 9) {
                    ImageFilters.applyWarmTint(filterPreview);
                } else if (pos == 10) {
                    ImageFilters.applyWarmTintGray(filterPreview);
                } else if (pos == 11) {
                    ImageFilters.applySunset(filterPreview);
                } else if (pos == 12) {
                    ImageFilters.applyCoolTintGray(filterPreview);
                } else if (pos == 13) {
                    ImageFilters.applyMoody(filterPreview);
                } else if (pos == 14) {
                    ImageFilters.applyVintage(filterPreview);
                } else if (pos == 15) {
                    ImageFilters.applyRetro(filterPreview);
                } else if (pos == 16) {
                    ImageFilters.applyFilm(filterPreview);
                } else if (pos == 17) {
                    ImageFilters.applyGlow(filterPreview);
                } else if (pos == 18) {
                    ImageFilters.applyChill(filterPreview);
                }
            }
        });
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

    }

    private void applyEffectAndSave() {
        // Capture, crop, then save: the crop drops margins that the view leaves transparent around
        // the image before the JPEG is written.
        Bitmap screenshot = captureView(filterPreview);
        filteredBitmap = cropToContent(screenshot);
        saveImageToCache(filteredBitmap);
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it is fully transparent
    Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Starting left and top at the far edge and right and bottom at -1 means the first visible
        // pixel sets all four bounds, and if no pixel is visible, right stays below left.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Shifting by 24 and masking with 0xff gives the alpha byte; any alpha above 0
                // counts as content.
                if ((bitmap.getPixel(x, y) >> 24 & 0xff) > 0) {
                    left = x < left ? x : left;
                    right = x > right ? x : right;
                    top = y < top ? y : top;
                    bottom = y > bottom ? y : bottom;
                }
            }
        }
        // Example: on a 4x3 bitmap whose only visible pixels are (1,1) and (2,1), the bounds are
        // left 1, right 2, top 1, bottom 1, giving a 2x1 bitmap.
        return (right < left || bottom < top) ? null : Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);

    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (this.expandIcon != null) {
            this.expandIcon.setFraction(slideOffset, false);
        }

        // At an offset of 0.005 or more, e.g. 0.3, the home panel is shown; below it, e.g. 0.001,
        // the panel is hidden.
        if (slideOffset >= 0.005f) {
            if (this.defaultHomePanel != null && this.defaultHomePanel.getVisibility() != View.VISIBLE) {
                this.defaultHomePanel.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (this.defaultHomePanel != null && this.defaultHomePanel.getVisibility() == View.VISIBLE) {
            this.defaultHomePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the panel is open, back only collapses it; a second back leaves the screen.
        if (this.filterPanel.isExpanded()) {
            this.filterPanel.collapsePanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icBack:
                // Leaves without saving a pending effect and without setting a result.
                finish();
                break;
            case R.id.icDone:
                // Saves a pending effect for the current image before the result is reported, so
                // the caller sees the filtered path in the shared list.
                if (effectChanged) {
                    applyEffectAndSave();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(savedPath);
                    app.setSelectedImage(currentPosition, imageItem);
                    imageAdapter.notifyDataSetChanged();
                    effectChanged = false;
                }
                // RESULT_OK is reported whether or not an effect was saved.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_image);
        // The folder is prepared before initViews, and initViews must run before setClickListeners
        // because the buttons are only found there.
        ensureCacheDir();
        initViews();
        setClickListeners();
    }

    @Override
    public void onPanelAnchored(View arg0) {
    }

    @Override
    public void onPanelCollapsed(View arg0) {
        if (this.defaultHomePanel != null) {
            this.defaultHomePanel.setVisibility(View.VISIBLE);
        }
        // The collapsed panel returns the grid to its short form; the expanded panel below
        // switches it to show all images.
        imageAdapter.showAll = false;
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelExpanded(View arg0) {
        if (this.defaultHomePanel != null) {
            this.defaultHomePanel.setVisibility(View.GONE);
        }
        imageAdapter.showAll = true;
        imageAdapter.notifyDataSetChanged();
    }

    public void onPanelShown(View arg0) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared list may have changed while another screen was open, so the count and grid
        // are refreshed on return.
        if (paused) {
            paused = false;
            countText.setText(String.valueOf(app.getSelectedImages().size()));
            imageAdapter.notifyDataSetChanged();
        }
    }
}
