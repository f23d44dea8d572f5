/*
 * Lets the user draw over one image and store the result back into the shared image list. onCreate
 * loads the layout and the application object, then initViews decodes the file named by the
 * "image" extra, sizes a frame to it, attaches a DrawView and wires the palette, the two size bars
 * and the tool buttons. Each tool click goes through onClick, which first clears every panel and
 * highlight with resetToolbar and then turns one on. Done runs saveDrawing, which captures the
 * frame, trims its transparent border, writes a JPEG to a cache folder and sets imagePath. Only
 * after that does Done hand the path to the application at imagePosition.
 */
package photovideo.mixer.photovideomaker.music.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.view.DrawView;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class SubDrawImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Path of the image to return. It starts unset and is filled by saveBitmapToCache, either with
     * the cache file path or, after a failed write, with the incoming "image" extra.
     */
    private String imagePath;
    /**
     * Slot index from the "position" extra, defaulting to 0. It names the cache file and selects
     * the entry replaced on Done.
     */
    private int imagePosition;
    private FrameLayout imageFrame1;
    private FrameLayout imageFrame2;
    private ImageView drawImageView;
    private DrawView drawView;
    private LinearLayout colorOptions;
    private LinearLayout brushOptions;
    private LinearLayout eraserOptions;
    private LinearLayout colorButton;
    private LinearLayout pencilButton;
    private LinearLayout eraserButton;
    private LinearLayout undoButton;
    private LinearLayout redoButton;
    private ImageView colorIcon;
    private ImageView pencilIcon;
    private ImageView eraserIcon;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private View colorIndicator;
    private View pencilIndicator;
    private View eraserIndicator;
    private View undoIndicator;
    private View redoIndicator;
    private ImageView selectedColorView;
    private LineColorPicker colorPicker;
    private SeekBar brushSizeBar;
    private SeekBar eraserSizeBar;
    /**
     * Current brush width, shared by the size bar and the colour listener so that a colour change
     * keeps the chosen width.
     */
    private float brushSize = 20F;
    private ImageView backButton;
    private ImageView doneButton;
    private MyApplication app;
    private Bitmap sourceBitmap, composedBitmap;
    /**
     * Set by ensureCacheDir each time a drawing is saved.
     */
    private File cacheDir;

    /**
     * Renders the view as it currently looks into a new ARGB bitmap of the same size. The view
     * must already be laid out, because createBitmap throws IllegalArgumentException for a width
     * or height of 0.
     */
    private Bitmap captureView(View view) {
        Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        view.draw(canvas);
        return viewBitmap;
    }

    /**
     * The file name depends only on imagePosition, so saving again for the same position replaces
     * the earlier file. imagePath is set before writing. If writing throws, the exception is only
     * printed and imagePath names the image passed in, so Done keeps it.
     */
    private void saveBitmapToCache(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        ensureCacheDir();
        String filename = "image" + "_" + imagePosition;
        String imageName = filename + ".jpg";
        if (new File(cacheDir, imageName).exists()) {
            new File(cacheDir, imageName).delete();
        }
        File file = new File(cacheDir, imageName);
        file.renameTo(file);
        String uri = "file://" + cacheDir.getAbsolutePath() + "/" + imageName;
        String uri2 = cacheDir.getAbsolutePath() + "/" + imageName;
        imagePath = null;
        imagePath = uri2;
        Log.d("cache uri=", uri + " uri2" + uri2);

        OutputStream outStream = null;

        try {
            outStream = new FileOutputStream(file);
            // JPEG keeps no alpha channel, so any transparency still inside the trimmed bitmap is
            // lost in the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

            // Asks the media scanner to index the new file; with a null callback, completion is
            // not observed.
            String[] paths = new String[]{imagePath};
            String[] mimeTypes = new String[]{"image/jpeg"};
            MediaScannerConnection.scanFile(this, paths, mimeTypes, null);
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = getIntent().getStringExtra("image");
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.icBack);
        doneButton = (ImageView) findViewById(R.id.icDone);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        imageFrame1 = (FrameLayout) findViewById(R.id.frmImage1);
        imageFrame2 = (FrameLayout) findViewById(R.id.frmImage2);
        // The incoming path is read here only to decode the image; imagePath is not set until a
        // save.
        String passed = getIntent().getStringExtra("image");
        imagePosition = getIntent().getIntExtra("position", 0);
        drawImageView = (ImageView) findViewById(R.id.ivDraw);
        // decodeFile returns null when the file cannot be decoded, and the next line would then
        // throw.
        sourceBitmap = BitmapFactory.decodeFile(passed);
        // The frame takes the bitmap's pixel width and height, which the later capture of
        // imageFrame1 in saveDrawing then uses as its size.
        RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        imageFrame1.setLayoutParams(rparam);
        drawImageView.setImageBitmap(sourceBitmap);
        drawImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        drawView = new DrawView(this);
        // The drawing surface is added to imageFrame2, while saveDrawing captures imageFrame1.
        imageFrame2.addView(drawView);
        colorOptions = (LinearLayout) findViewById(R.id.llSubColor);
        brushOptions = (LinearLayout) findViewById(R.id.llSubBrush);
        eraserOptions = (LinearLayout) findViewById(R.id.llSubEraser);
        colorButton = (LinearLayout) findViewById(R.id.llColor);
        colorButton.setOnClickListener(this);
        pencilButton = (LinearLayout) findViewById(R.id.llPencil);
        pencilButton.setOnClickListener(this);
        eraserButton = (LinearLayout) findViewById(R.id.llEraser);
        eraserButton.setOnClickListener(this);
        undoButton = (LinearLayout) findViewById(R.id.llUndo);
        undoButton.setOnClickListener(this);
        redoButton = (LinearLayout) findViewById(R.id.llRedo);
        redoButton.setOnClickListener(this);
        colorIcon = (ImageView) findViewById(R.id.ivColor);
        pencilIcon = (ImageView) findViewById(R.id.ivPencil);
        eraserIcon = (ImageView) findViewById(R.id.ivEraser);
        undoIcon = (ImageView) findViewById(R.id.ivUndo);
        redoIcon = (ImageView) findViewById(R.id.ivRedo);
        //Indicators
        colorIndicator =  findViewById(R.id.vColor);
        pencilIndicator =  findViewById(R.id.vPencil);
        eraserIndicator =  findViewById(R.id.vEraser);
        undoIndicator =  findViewById(R.id.vUndo);
        redoIndicator =  findViewById(R.id.vRedo);
        selectedColorView = (ImageView) findViewById(R.id.ivSelectedColor);
        colorPicker = (LineColorPicker) findViewById(R.id.colorPicker);
        // Fixed palette for the picker. Its last entry is Color.BLACK, which matches the initial
        // selection below.
        colorPicker.setColors(new int[]{Color.parseColor("#DBFF0000"), Color.parseColor("#DBD22929"), Color.parseColor("#DBC64747"), Color.parseColor("#E0CCBABA"),
                Color.parseColor("#DBFFFFFF"), Color.parseColor("#DB464444"), Color.parseColor("#DB050505"), Color.parseColor("#DB813C26"),
                Color.parseColor("#DBFF3300"), Color.parseColor("#DB9B732E"), Color.parseColor("#DBFAC800"), Color.parseColor("#DB618429"),
                Color.parseColor("#DB41FF07"), Color.parseColor("#DB297149"), Color.parseColor("#DB00FFC4"), Color.parseColor("#DB06A6EA"),
                Color.parseColor("#DB025BFF"), Color.parseColor("#DB0008F7"), Color.parseColor("#DB4D2499"), Color.parseColor("#DBE100FF"),
                Color.parseColor("#DBD71A6C"), Color.parseColor("#FFFF023D"), Color.BLACK
        });
        // The picker, the preview swatch and drawView all start on black, so they agree before the
        // user picks anything.
        colorPicker.setSelectedColor(Color.parseColor("#000000"));
        selectedColorView.setColorFilter(Color.parseColor("#000000"));
        drawView.setColor(Color.parseColor("#000000"));
        drawView.setBrushSize(brushSize);
        drawView.setEraserSize(20F);
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Each colour change re-applies brushSize as well as the colour.
                drawView.setBrushSize(brushSize);
                selectedColorView.setColorFilter(color);
                drawView.setColor(color);
            }
        });
        brushSizeBar = (SeekBar) findViewById(R.id.sbBrushSize);
        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The int progress is stored as a float width, so progress 35 gives a brush of
                // 35.0.
                brushSize = progress;
                drawView.setBrushSize(brushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        eraserSizeBar = (SeekBar) findViewById(R.id.sbEraserSize);
        eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The eraser width goes straight to drawView. It is not kept in a field, so
                // nothing else re-applies it.
                drawView.setEraserSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // While the eraser button is hidden, the llEraser branch of onClick is not reached through
        // it, and erasing stays off.
        eraserButton.setVisibility(View.GONE);
        // Starts with the pencil tool shown as active, mirroring the llPencil branch of onClick
        // apart from the setErasing call.
        resetToolbar();
        brushOptions.setVisibility(View.VISIBLE);
        pencilIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        pencilIndicator.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        pencilIndicator.setVisibility(View.VISIBLE);
        // Both widths go back to 20. The seek bars' positions are not set here, so they show
        // whatever the layout gives them until moved.
        drawView.setBrushSize(20F);
        drawView.setEraserSize(20F);
    }

    /**
     * Hides all three option panels, whitens all five icons and hides all five indicators, so each
     * click can then highlight exactly one tool.
     */
    private void resetToolbar() {
        colorOptions.setVisibility(View.GONE);
        brushOptions.setVisibility(View.GONE);
        eraserOptions.setVisibility(View.GONE);
        colorIcon.setColorFilter(getResources().getColor(R.color.white));
        pencilIcon.setColorFilter(getResources().getColor(R.color.white));
        eraserIcon.setColorFilter(getResources().getColor(R.color.white));
        undoIcon.setColorFilter(getResources().getColor(R.color.white));
        redoIcon.setColorFilter(getResources().getColor(R.color.white));
        colorIndicator.setVisibility(View.GONE);
        pencilIndicator.setVisibility(View.GONE);
        eraserIndicator.setVisibility(View.GONE);
        undoIndicator.setVisibility(View.GONE);
        redoIndicator.setVisibility(View.GONE);
    }

    /**
     * The capture is trimmed before saving. If the whole capture is transparent, trimTransparent
     * returns null and compress then throws inside the try, so imagePath falls back to the passed
     * image.
     */
    private void saveDrawing() {
        composedBitmap = trimTransparent(captureView(imageFrame1));
        saveBitmapToCache(composedBitmap);
    }

    /**
     * Creates FileUtils.appFolder and a ".ImageCreator" folder inside it when they are missing.
     * The results of mkdirs are not checked.
     */
    private void ensureCacheDir() {
        if (!FileUtils.appFolder.exists()) {
            FileUtils.appFolder.mkdirs();
        }
        cacheDir  = new File(FileUtils.appFolder, ".ImageCreator");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }


    /**
     * Finds the bounding box of every pixel whose alpha is above 0 and crops to it, reading each
     * pixel with getPixel. For example, in a 4x3 bitmap whose only visible pixels are at (1,0) and
     * (2,2), the box spans x 1..2 and y 0..2, giving a 2x3 crop starting at (1,0).
     */
    Bitmap trimTransparent(Bitmap srcBmp) {
        // The minimums start past the far edges and the maximums at -1, so any single visible
        // pixel sets all four.
        int smallX = 0, largeX = 0, smallY = 0, largeY = 0;
        smallX = srcBmp.getWidth();
        smallY = srcBmp.getHeight();
        largeX = largeY = -1;
        for (int y = 0 ; y < srcBmp.getHeight(); y++) {
            for (int x = 0; x < srcBmp.getWidth(); x++) {
                // The top byte of the ARGB int is the alpha, and masking with 255 removes the sign
                // extension from the shift.
                int alpha = (srcBmp.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {//pixel is not 100% transparent
                    if (x < smallX)
                        smallX = x;
                    if (x >= largeX)
                        largeX = x;
                    if (y < smallY)
                        smallY = y;
                    if (y >= largeY){
                        largeY = y;
                    }
                }
            }
        }
        // When no pixel is visible, the maximums stay below the minimums and null is returned.
        if (largeY >= smallY && largeX >= smallX)
            return Bitmap.createBitmap(srcBmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        else
            return null;
    }

    @Override
    public void onClick(View view) {
        // The icons and the tool layouts share one listener, so the branch is chosen by the
        // clicked view's id.
        switch (view.getId()) {
            case R.id.icBack:
                // Back saves nothing and sets no result, so the caller sees the default cancelled
                // result.
                finish();
                break;
            case R.id.icDone:
                // saveDrawing has to run first, because it is what sets imagePath to the saved
                // file.
                saveDrawing();
                ImageItem item = new ImageItem();
                item.setImagePath(imagePath);
                // Replaces the application's selected image at imagePosition with the new path
                // before reporting RESULT_OK.
                app.setSelectedImage(imagePosition, item);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.llColor:
                resetToolbar();
                colorOptions.setVisibility(View.VISIBLE);
                colorIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                colorIndicator.setVisibility(View.VISIBLE);
                break;
            case R.id.llPencil:
                resetToolbar();
                drawView.setErasing(false);
                brushOptions.setVisibility(View.VISIBLE);
                pencilIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                pencilIndicator.setVisibility(View.VISIBLE);
                break;
            case R.id.llEraser:
                resetToolbar();
                eraserOptions.setVisibility(View.VISIBLE);
                eraserIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                eraserIndicator.setVisibility(View.VISIBLE);
                // Erasing is switched on here and off only in the pencil branch. Colour, undo and
                // redo leave the mode as it was.
                drawView.setErasing(true);
                break;
            case R.id.llUndo:
                resetToolbar();
                undoIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                undoIndicator.setVisibility(View.VISIBLE);
                // Undo and redo hide every option panel while highlighting their own button.
                drawView.undo();
                break;
            case R.id.llRedo:
                resetToolbar();
                redoIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                redoIndicator.setVisibility(View.VISIBLE);
                drawView.redo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_draw_image);
        // app must be set before any Done click, which calls setSelectedImage on it.
        app = MyApplication.getInstance();
        // initViews needs the layout from setContentView, since it looks up every view by id.
        initViews();
    }
}
