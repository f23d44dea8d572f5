/*
 * Shows the app-wide list of selected images as a large preview, with a four-column thumbnail grid
 * inside a vertical sliding panel. Tapping a thumbnail loads it into the preview, stores its index
 * in the static selectedPosition and opens SubDrawImageActivity with request code 112; a
 * successful return refreshes the grid, and onResume reloads the preview from the shared list at
 * that index. On Done, when isChanged is set, the preview view is rendered to a bitmap, trimmed to
 * its non-transparent bounds and written as a JPEG into a hidden cache folder, and that file
 * replaces the list entry at selectedPosition. The static refreshDrawImage uses fields that
 * initViews fills, so it works only after this screen has been created.
 */
package photovideo.mixer.photovideomaker.music.activity;

import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.EditImageAdapter;
import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.view.ExpandIconView;
import photovideo.mixer.photovideomaker.music.view.VerticalSlidingPanel;

public class DrawImageActivity extends AppCompatActivity implements View.OnClickListener, VerticalSlidingPanel.PanelSlideListener {
    /**
     * These are static so that the static refreshDrawImage can reach them. Each new screen starts
     * selectedPosition at the first image, the one it shows.
     */
    private static int selectedPosition = 0;
    private static MyApplication myAppInstance;
    private static ImageView ivDrawImage;
    private RecyclerView rvImages;
    private TextView tvCount;
    private ExpandIconView expandIcon;
    private FrameLayout flPanel;
    private View defaultHomeScreenPanel;
    private VerticalSlidingPanel slidingPanel;
    private boolean paused = false;
    private boolean isChanged = false;
    private File cacheDir;
    private ImageView ivBack;
    private ImageView ivDone;
    private Bitmap resultBitmap;
    private String outPath;
    private EditImageAdapter mAdapter;

    /**
     * Renders the view as it is currently drawn into a new ARGB_8888 bitmap of the view's own
     * size. The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
     * height.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    // Reloads the image at the selected position into the preview. After a remove the position is
    // kept within the list.
    public static void refreshDrawImage() {
        // Example: with selectedPosition 4 and a list that shrank to three images, min(4, 2) moves
        // the preview to index 2. An empty list gives -1 and get fails, so at least one image must
        // remain.
        selectedPosition = Math.min(selectedPosition, myAppInstance.getSelectedImages().size() - 1);
        // Clears the old drawable and resets the rotation so that a rotation left on the view is
        // not applied to the newly decoded image.
        ivDrawImage.setImageResource(0);
        ivDrawImage.setRotation(0);
        Bitmap bitmap = BitmapFactory.decodeFile(myAppInstance.getSelectedImages()
                .get(selectedPosition).imagePath);
        ivDrawImage.setImageBitmap(bitmap);

    }

    /**
     * Makes sure FileUtils.appFolder and its ".ImageCreator" subfolder exist, and keeps the
     * subfolder in cacheDir. The mkdirs results are not checked, so a failure only surfaces when a
     * file is later written there.
     */
    private void createCacheDir() {
        if (!FileUtils.appFolder.exists()) {
            FileUtils.appFolder.mkdirs();
        }
        cacheDir = new File(FileUtils.appFolder, ".ImageCreator");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private void initViews() {
        myAppInstance = MyApplication.getInstance();

        ivBack = (ImageView) findViewById(R.id.icBack);
        ivDone = (ImageView) findViewById(R.id.icDone);

        slidingPanel = (VerticalSlidingPanel) findViewById(R.id.draw_panel);
        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight(); // deprecated
        // The panel's collapsed height is a third of the display height, for example 640 px on a
        // display 1920 px tall.
        int part = height / 3;
        slidingPanel.setPanelHeight(part);
        slidingPanel.setEnableDragViewTouchEvents(true);
        // Only the header view starts drags of the panel.
        slidingPanel.setDragView(findViewById(R.id.settings_pane_header_draw));
        slidingPanel.setPanelSlideListener(this);


        defaultHomeScreenPanel = findViewById(R.id.default_home_screen_panel_draw);
        expandIcon = (ExpandIconView) findViewById(R.id.settings_drag_arrow_draw);
        tvCount = (TextView) findViewById(R.id.textCount);
        tvCount.setText(String.valueOf(myAppInstance.getSelectedImages().size()));
        mAdapter = new EditImageAdapter(this, "draw");
        rvImages = (RecyclerView) findViewById(R.id.rvImagesList);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(
                getApplicationContext(), 4);

        rvImages.setLayoutManager(layoutManager);
        rvImages.setItemAnimator(new DefaultItemAnimator());
        rvImages.setAdapter(mAdapter);

        flPanel = (FrameLayout) findViewById(R.id.frmImage1);
        ivDrawImage = (ImageView) findViewById(R.id.ivAllImagesdraw);
        // Every new screen starts at the first image. get(0) requires the shared list to hold at
        // least one image.
        selectedPosition = 0;
        ivDrawImage.setImageBitmap(BitmapFactory.decodeFile(myAppInstance.getSelectedImages()
                .get(0).imagePath));

        mAdapter.setOnItemClickListener(new EditImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, ImageItem imgList, int pos) {
                // Highlights the tapped cell, then decodes its file straight into the preview
                // before the editor is launched.
                mAdapter.setSelectedPosition(pos);
                ivDrawImage.setImageResource(0);
                Bitmap bitmap = BitmapFactory
                        .decodeFile(imgList.imagePath);
                ivDrawImage.setImageBitmap(bitmap);

                Log.i("jj", "last pos: " + selectedPosition);
                // selectedPosition is updated before the intent is built, so the editor receives
                // the tapped index, and onResume and Done later use the same index.
                selectedPosition = pos;
                mAdapter.notifyDataSetChanged();
                Intent subEdit = new Intent(
                        DrawImageActivity.this,
                        SubDrawImageActivity.class);
                subEdit.putExtra("image", imgList.imagePath);
                subEdit.putExtra("position", selectedPosition);
                // Request code 112 is the only one onActivityResult acts on.
                DrawImageActivity.this.startActivityForResult(subEdit,
                        112);

            }
        });
    }


    private void setListeners() {
        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Turns the arrow icon by the same fraction the panel has slid.
        if (expandIcon != null) {
            expandIcon.setFraction(slideOffset, false);
        }

        // Offsets of 0.005 or more show the default panel and smaller ones hide it. The visibility
        // checks skip calls that would change nothing.
        if (slideOffset >= 0.005f) {
            if (defaultHomeScreenPanel != null
                    && defaultHomeScreenPanel.getVisibility() != View.VISIBLE) {
                defaultHomeScreenPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (defaultHomeScreenPanel != null
                    && defaultHomeScreenPanel.getVisibility() == View.VISIBLE) {
                defaultHomeScreenPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPanelExpanded(View panel) {
        if (defaultHomeScreenPanel != null) {
            defaultHomeScreenPanel.setVisibility(View.GONE);
        }

        // Sets the adapter's showAll flag and redraws the grid; onPanelCollapsed clears the flag
        // again.
        mAdapter.showAll = true;
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    public void onPanelShown(View panel) {

    }

    @Override
    public void onPanelCollapsed(View panel) {
        if (defaultHomeScreenPanel != null) {
            defaultHomeScreenPanel.setVisibility(View.VISIBLE);
        }

        mAdapter.showAll = false;
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Only a successful result for request 112 refreshes the grid.
            case RESULT_OK:
                switch (requestCode) {
                    case 112:
                        mAdapter.notifyDataSetChanged();
                        break;

                }
        }

    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open panel; only when the panel is collapsed does Back leave the
        // screen.
        if (slidingPanel.isExpanded()) {
            slidingPanel.collapsePanel();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icBack:
                finish();
                break;
            case R.id.icDone:
                // When isChanged is false, Done only returns RESULT_OK and leaves the shared list
                // untouched.
                if (isChanged) {
                    captureAndSave();
                    ImageItem item = new ImageItem();
                    item.setImagePath(outPath);
                    // The saved file's path replaces the entry at selectedPosition, so other
                    // screens reading the shared list see the edited image in place of the
                    // original.
                    myAppInstance.setSelectedImage(selectedPosition, item);
                    mAdapter.notifyDataSetChanged();
                    isChanged = false;
                }
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_image);
        // Order matters: setListeners uses the button fields that initViews assigns.
        createCacheDir();
        initViews();
        setListeners();
    }

    private void captureAndSave() {
        resultBitmap = captureView(ivDrawImage);

        // Trimming removes fully transparent rows and columns around the image before it is saved.
        resultBitmap = cropTransparent(resultBitmap);
        saveBitmapToCache(resultBitmap);
    }

    /**
     * Scans every pixel through getPixel and finds the bounding box of pixels whose alpha byte,
     * (pixel >> 24) & 0xFF, is above zero, then copies that box. Example: on a 100x50 bitmap with
     * visible pixels only in x 10..89 and y 5..44, it returns createBitmap(source, 10, 5, 80, 40).
     * The minimums start one past the last index and the maximums at -1, so a fully transparent
     * source leaves max below min and null is returned.
     */
    Bitmap cropTransparent(Bitmap source) {
        int minx = source.getWidth(), miny = source.getHeight(), maxx = -1, maxy = -1;
        for (int y = 0; y < source.getHeight(); y++)
            for (int x = 0; x < source.getWidth(); x++)
                if ((source.getPixel(x, y) >> 24 & 0xFF) > 0) {
                    if (x < minx)
                        minx = x;
                    if (x > maxx)
                        maxx = x;
                    if (y < miny)
                        miny = y;
                    if (y > maxy)
                        maxy = y;
                }
        if (maxx < minx || maxy < miny)
            return null; // Empty source
        return Bitmap.createBitmap(source, minx, miny, maxx - minx + 1, maxy
                - miny + 1);
    }

    private void saveBitmapToCache(Bitmap croppedImage)
    // save cropped bitmap
    {
        Log.v("TAG", "saveImageInCache is called");
        createCacheDir();

        // The name depends only on the index, for example image_2.jpg for position 2. Saving the
        // same slot again replaces the earlier file through the delete below.
        final String temp = "image_" + selectedPosition;
        String url = temp + ".jpg";
        String uri2;
        if (new File(cacheDir, url).exists()) {
            new File(cacheDir, url).delete();
        }

        File myImage = new File(cacheDir, url);
        myImage.renameTo(myImage);
        // uri is only logged; outPath keeps the plain file path.
        String uri = "file://" + cacheDir.getAbsolutePath() + "/" + url;
        uri2 = cacheDir.getAbsolutePath() + "/" + url;
        // outPath is set before the file is written. If compressing or writing fails below, it
        // names the image at selectedPosition as it was instead.
        outPath = null;
        outPath = uri2;
        Log.d("cache uri=", uri + " uri2" + uri2);
        try {
            OutputStream fout = new FileOutputStream(myImage);

            // Written as JPEG at quality 100, matching the image/jpeg type passed to the media
            // scanner.
            croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

            // making image visible in Gallery
            MediaScannerConnection.scanFile(this,
                    new String[]{outPath},
                    new String[]{"image/jpeg"}, null);

        } catch (Exception e) {
            e.printStackTrace();
            outPath = myAppInstance.getSelectedImages().get(selectedPosition).imagePath;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused tells a return from another screen apart from the first onResume after onCreate,
        // which initViews has already handled.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            // On return, the count, the grid and the preview are reloaded from the shared list,
            // because another screen may have changed the image at selectedPosition.
            tvCount.setText(String.valueOf(myAppInstance.getSelectedImages().size()));
            mAdapter.notifyDataSetChanged();
            ImageItem lastItem = myAppInstance.getSelectedImages().get(selectedPosition);
            ivDrawImage.setImageResource(0);
            Bitmap mBitmap = BitmapFactory.decodeFile(lastItem.imagePath);
            ivDrawImage.setImageBitmap(mBitmap);
        }
    }

}
