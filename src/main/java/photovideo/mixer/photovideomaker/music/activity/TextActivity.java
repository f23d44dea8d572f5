/*
 * Lets the user place text stickers on the images in the application's selected-image list, then
 * writes the rendered pages back into that list. A horizontal thumbnail list, padded with one
 * placeholder item at each end, picks the page. When scrolling stops, snapToNearest and
 * scrollToItem align the list, and setDateValue saves the page being left, loads the new image
 * into frmMainText and shows only the stickers recorded for that page. confirmText creates
 * stickers from the text dialog and records each one in textItems (position equals id) and in
 * stickerInfos (view plus image index); the public style methods act on currentTxtView. Done saves
 * the page, then loads the temp-folder images back into the selection by the number in each file
 * name.
 */
package photovideo.mixer.photovideomaker.music.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.DateAdapter;
import photovideo.mixer.photovideomaker.music.adapter.ThreePagePagerAdapter;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.listener.ActionCallback;
import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.model.StickerInfo;
import photovideo.mixer.photovideomaker.music.stickerview.DraggableStickerView.OnTextTouchListener;
import photovideo.mixer.photovideomaker.music.stickerview.TextStickerView;
import photovideo.mixer.photovideomaker.music.textmodel.TextItem;
import photovideo.mixer.photovideomaker.music.widget.StickerLayout;

/**
 * Acts as the listener for the style tabs and for every button click, including the align icons
 * inside the text dialog.
 */
public class TextActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * Static, so it is shared by every instance; currentText and selectedTextId describe the
     * sticker chosen last.
     */
    public static CharSequence currentText;
    /**
     * Also used as a position in textItems, which works because each TextItem is appended with id
     * equal to its position.
     */
    public static int selectedTextId;
    DiscreteSeekBar textsize;
    private ArrayList<ImageItem> dateItems = new ArrayList<>();
    private TextView txtsettingextview;
    private ArrayList<View> vies = new ArrayList<>();
    private ArrayList<Integer> arrayList = new ArrayList<>();

    private RecyclerView rv_tasks_date;
    private DateAdapter dateAdaptr;
    /**
     * Set once in the pre-draw callback; scrollOffset is then kept up to date by adding each
     * scroll dx, so it is the list's horizontal scroll in pixels.
     */
    public float itemWidth, centerOffset, startOffset;
    public int listWidth, scrollOffset;
    private FrameLayout frmText;
    private boolean textIsChanged = false;
    /**
     * Entry i always has id i: confirmText appends with nextTextId and then increments it, and
     * nothing removes entries, so ids stay usable as positions after a text is deleted.
     */
    ArrayList<TextItem> textItems = new ArrayList<>();
    private boolean mHasActiveText = true;
    TextView txtOk, txtCancel, txtTemp;
    Dialog textDialog;
    EditText textInput;
    private StickerLayout stickerLayout;
    ActionCallback editCallback = new ActionCallback() {
        @Override
        public void exitEditMode() {
            if (TextActivity.this.stickerLayout != null) {
                TextActivity.this.stickerLayout.setInEdit(false);
            }
        }
    };
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private TabLayout tabLayoutText;
    private ViewPager pagerText;
    private TextStickerView view;
    private TextView setDone;
    private int last_sel_text_id;
    /**
     * A position in dateItems, where 0 is the leading placeholder; current_page - 1 is the image
     * index used for stickers and file names, and it is 0 until the first setDateValue.
     */
    private int current_page = 0;
    int nextTextId = 0;
    private FrameLayout frmMainText;
    private boolean mirrored = true;
    private ImageView ivText;
    private ImageView plus_text;
    private ImageView ivbackimage, ivdone;
    ImageView ivAlignLeft, ivAlignCenter, ivAlignRight;
    /**
     * One entry per live sticker, holding its view and the image index it was created on; it
     * drives which views are visible on each page.
     */
    private ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    private File myDir;
    private String MediaPathStore;
    private MyApplication app;
    private TextStickerView currentTxtView;
    private int yellowColor, whiteColor;
    private Bitmap capturedBitmap;
    private ArrayList<TextStickerView> visibleTextViews;

    OnTextTouchListener textTouchListener = new OnTextTouchListener() {
        @Override
        public void onDragStart() {
            try {
                TextActivity.this.editCallback.exitEditMode();
                TextActivity.this.textIsChanged = true;
                // Reads whatever selectedTextId holds at drag start (set by confirmText or a tap),
                // so the dragged view becomes currentTxtView; any exception here, such as a bad
                // position, is caught and ignored.
                currentText = TextActivity.this.textItems.get(TextActivity.selectedTextId).getText();
                TextActivity.this.currentTxtView = TextActivity.this.textItems.get(TextActivity.selectedTextId).getView();
                if (TextActivity.this.mHasActiveText || TextActivity.selectedTextId != TextActivity.this.last_sel_text_id) {
                    TextActivity.this.mHasActiveText = false;
                    TextActivity.this.last_sel_text_id = TextActivity.selectedTextId;
                }

                hideAllControls();
            } catch (Exception e) {
            }
        }

    };

    /**
     * Switches the editor to the page under the list centre. It first renders the page being left,
     * then resizes the frame to the new bitmap, then shows that page's stickers.
     */
    private void setDateValue() {
        // With startOffset equal to centerOffset this is round(scrollOffset / itemWidth) + 1; for
        // itemWidth 200 and scrollOffset 430, round(2.15) = 2, so page 3, which is image index 2.
        // The +1 skips the leading placeholder.
        int page = Math.round(((this.scrollOffset + this.centerOffset) - this.startOffset) / this.itemWidth) + 1;

        hideAllControls();
        // Runs before current_page changes, so the saved file is named after the page being left;
        // the page is rendered once per sticker on it, and a page without stickers is not saved at
        // all.
        for (int i = 0; i < stickerInfos.size(); i++) {
            int curentviewpos = stickerInfos.get(i).getPage();
            if (curentviewpos != current_page - 1) {
            }/// do nthing
            else {
                saveCurrentPage();
                Log.i("jj", "onActivityResult: " + (current_page - 1));
                stickerInfos.get(i).setEditable(false);
            }
        }

        dateAdaptr.setSelectedItem(page);
        current_page = page;
        // The frame and image view get the bitmap's own pixel size, so captureView later renders
        // the image at full resolution with the stickers on top.
        Bitmap bitmap = BitmapFactory.decodeFile(this.dateItems.get(page).imagePath);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        layoutParams.width = bitmap.getWidth();
        layoutParams.height = bitmap.getHeight();
        this.frmMainText.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        this.ivText.setLayoutParams(imageParams);
        this.ivText.setImageBitmap(bitmap);
        this.ivText.setScaleType(ImageView.ScaleType.FIT_XY);
        // Rebuilt on every page change; its first entry becomes currentTxtView, so the style
        // controls act on a text of the page now shown.
        this.visibleTextViews = new ArrayList<>();

        if (stickerInfos.size() != 0) {
            for (int i = 0; i < stickerInfos.size(); i++) {
                Log.i("jj", "setDateValue: " + stickerInfos.get(i).getPage() + " " + stickerInfos.get(i).getView());
                if (current_page - 1 == stickerInfos.get(i).getPage()) {
                    stickerInfos.get(i).getView().setVisibility(View.VISIBLE);
                    this.visibleTextViews.add(stickerInfos.get(i).getView());

                } else {
                    stickerInfos.get(i).getView().setVisibility(View.INVISIBLE);
                }


            }
            if (this.visibleTextViews.size() > 0) {
                Log.i("jj", "setDateValue: t " + String.valueOf(this.visibleTextViews.get(0)));


            }
        }
        Log.i("jj", "setDateValue: textcount: " + this.visibleTextViews.size());
        // The text-settings button only appears when the page has at least one text to style.
        if (this.visibleTextViews.size() > 0) {
            currentTxtView = this.visibleTextViews.get(0);
            txtsettingextview.setVisibility(View.VISIBLE);
        } else {
            txtsettingextview.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new full-screen dialog on each call and rebinds textInput, textsize and the align
     * icons to it, which confirmText then reads.
     */
    private void showTextDialog() {
        this.textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.text_dialog_new);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setCanceledOnTouchOutside(true);
        textInput = (EditText) textDialog.findViewById(R.id.edText);
        txtCancel = (TextView) textDialog.findViewById(R.id.txtCancel);
        txtOk = (TextView) textDialog.findViewById(R.id.txtOk);
        textsize = (DiscreteSeekBar) textDialog.findViewById(R.id.sbTextSize);
        ivAlignLeft = (ImageView) textDialog.findViewById(R.id.ivAlignLeft);
        ivAlignLeft.setOnClickListener(this);
        ivAlignCenter = (ImageView) textDialog.findViewById(R.id.ivAlignCenter);
        ivAlignCenter.setOnClickListener(this);
        ivAlignRight = (ImageView) textDialog.findViewById(R.id.ivAlignRight);
        ivAlignRight.setOnClickListener(this);
        // Starts at 30, and each progress change is applied to the input text at once so the user
        // sees the size being picked.
        textsize.setProgress(30);
        textsize.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                TextActivity.this.textInput.setTextSize(value);
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });
        txtTemp = (TextView) textDialog.findViewById(R.id.txtTemp);
        txtTemp.setDrawingCacheEnabled(true);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TextActivity.this.textDialog.dismiss();
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextActivity.this.confirmText();
            }
        });
        this.textDialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = this.textDialog.getWindow();
        params.copyFrom(window.getAttributes());
        // The dialog fills the screen. This is applied after show() to the attributes the window
        // has at that point.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Turns the dialog input into a new sticker on the current page and makes it the current text.
     */
    private void confirmText() {
        // The empty check uses the trimmed text, so whitespace-only input is refused too.
        if (textInput.getText().toString().trim().equals("")) {
            Toast.makeText(this, "add text first", Toast.LENGTH_SHORT).show();
            return;
        } else {
            this.textIsChanged = true;
            this.textDialog.dismiss();

            this.editCallback.exitEditMode();
            String trim = this.textInput.getText().toString().trim();
            hideAllControls();
            this.view = new TextStickerView(getApplicationContext(), this.textTouchListener);
            // The sticker takes the measured size of the dialog's input box and is centred in
            // frmText.
            this.view.setLayoutParams(new FrameLayout.LayoutParams(this.textInput.getWidth(), this.textInput.getHeight(), Gravity.CENTER));
            this.view.setText(trim);
            this.view.setGravity(this.textInput.getGravity());
            // Sizes of 15 or less are raised to 16 before use, so no new sticker is smaller than
            // 16.
            if (this.textsize.getProgress() <= 15) {
                this.textsize.setProgress(16);
            }
            this.view.setTextSize(this.textsize.getProgress());
            this.view.setTextColor(Color.BLACK);
            // The id doubles as the position in textItems, so hideAllControls and the tap listener
            // can find the view by it.
            this.view.setId(this.nextTextId);
            selectedTextId = this.nextTextId;
            this.frmText.addView(this.view);
            // Tagged with image index current_page - 1 so setDateValue hides it on other pages.
            stickerInfos.add(new StickerInfo(view, current_page - 1, true, true));
            this.view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
            this.textItems.add(new TextItem(this.nextTextId, this.view, trim));
            currentText = this.textItems.get(selectedTextId).getText();
            currentTxtView = this.textItems.get(selectedTextId).getView();
            this.nextTextId++;
            // Tapping a sticker makes it the current text for the style controls, looked up by its
            // id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedTextId = view.getId();

                    currentText = textItems.get(view.getId()).getText();
                    currentTxtView = textItems.get(selectedTextId).getView();

                }
            });
            // stickerInfos has just gained an entry, so this shows the settings button.
            if (stickerInfos.size() == 0) {
                txtsettingextview.setVisibility(View.GONE);
            } else {
                txtsettingextview.setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    /**
     * Looks each text up by id inside frmText; a removed text gives no view and is skipped.
     */
    private void hideAllControls() {
        for (int i = 0; i < this.textItems.size(); i++) {
            View child = this.frmText.findViewById(this.textItems.get(i).getId());
            if (child instanceof TextStickerView) {
                ((TextStickerView) child).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Renders frmMainText, crops it to its non-transparent area and writes it as the file for the
     * current image index.
     */
    private void saveCurrentPage() {
        capturedBitmap = cropTransparent(captureView(frmMainText));
        saveImageInCache(capturedBitmap);
    }

    /**
     * These style methods all act on currentTxtView, the text added, tapped, dragged or first
     * shown on the page most recently.
     */
    public void setTextAlpha(float alfa) {
        currentTxtView.setTextAlpha(alfa);
    }

    public void setTextTypeface(Typeface typeFace) {
        currentTxtView.setTypeface(typeFace);
    }

    public void setTextShadow(boolean hasShadow) {
        currentTxtView.setShadowToText(hasShadow);
    }

    public void setTextStyle(boolean isBold, boolean isItalic) {
        currentTxtView.applyBoldThenItalic(isBold, isItalic);
    }

    public void setTextDecoration(boolean isItalic, boolean isBold) {
        currentTxtView.applyItalicThenBold(isItalic, isBold);
    }

    public void setColorChanged(int color) {
        Log.i("jj", "setColorChanged: " + selectedTextId);
        currentTxtView.setTextColor(color);
    }

    /**
     * Deletes the current text from the frame and from stickerInfos but keeps its TextItem, so ids
     * of later texts still match their positions.
     */
    public void removeCurrentText() {
        this.frmText.removeView(currentTxtView);
        hideAllControls();
        if (!this.mHasActiveText || selectedTextId == this.last_sel_text_id) {
            this.mHasActiveText = true;
        }

        // Walks backwards so removing an entry does not shift an index that is still to be
        // checked.
        for (int i = stickerInfos.size() - 1; i >= 0; i--) {
            if (stickerInfos.get(i).getView() == currentTxtView) {
                stickerInfos.remove(i);
            }
        }
        // Re-renders the page right away, so the saved image no longer shows the deleted text.
        saveCurrentPage();

        // A text left on this page, if any, takes the settings, as on a page change.
        boolean pageHasText = false;
        // The loop keeps overwriting, so the last remaining sticker of this page becomes the
        // current text.
        for (int i = 0; i < stickerInfos.size(); i++) {
            if (stickerInfos.get(i).getPage() == current_page - 1) {
                currentTxtView = stickerInfos.get(i).getView();
                pageHasText = true;
            }
        }
        if (!pageHasText) {
            txtsettingextview.setVisibility(View.GONE);
        } else {
            txtsettingextview.setVisibility(View.VISIBLE);
        }
    }


    public void rotateCurrentText() {
        // Each call turns the text one degree further.
        currentTxtView.setRotation(currentTxtView.getRotation() + 1.0f);
    }

    public void flipCurrentText() {
        // The flag is read from the current text, so each text flips on its own.
        this.mirrored = currentTxtView.getScaleX() > 0;
        if (this.mirrored) {
            this.mirrored = false;
            currentTxtView.setScaleX(-1.0f);
            return;
        }
        this.mirrored = true;
        currentTxtView.setScaleX(1.0f);
    }

    @Override
    public void onBackPressed() {
        // An open style sheet is closed first; only a second back press leaves the screen.
        if (this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icBack:
                finish();
                break;
            case R.id.icDone:
                // Done: hides handles so they are not rendered, saves the open page, then hands
                // the saved images back and finishes.
                hideAllControls();
                if (!this.mHasActiveText || selectedTextId == this.last_sel_text_id) {
                    this.mHasActiveText = true;
                }

                Log.i("jj", "icdone: " + (current_page - 1));
                // Each pass re-renders the open page once per sticker on it; every render
                // overwrites the same file, image_<index>.jpg.
                for (int i = 0; i < stickerInfos.size(); i++) {
                    Log.i("jj", "onClick: " + stickerInfos.get(i).getPage() + " " + (current_page - 1));

                    int curentviewpos = stickerInfos.get(i).getPage();
                    if (curentviewpos != current_page - 1) {

                    }/// do nthing
                    else {
                        saveCurrentPage();
                        Log.i("jj", "onActivityResult: " + (current_page - 1));
                        stickerInfos.get(i).setEditable(false);
                    }
                }
                for (int i = 0; i < stickerInfos.size(); i++) {
                    Log.i("jj", "onClick: " + stickerInfos.get(i).getPage() + " " + (current_page - 1));

                    int curentviewpos = stickerInfos.get(i).getPage();
                    if (curentviewpos != current_page - 1) {

                    }/// do nthing
                    else {
                        saveCurrentPage();
                        Log.i("jj", "onActivityResult: " + (current_page - 1));
                        stickerInfos.get(i).setEditable(false);
                    }
                }

                // On the first image the page is saved even when it has no stickers, after
                // resetting visibility so only its own stickers are drawn.
                if ((current_page - 1) == 0) {

                    if (stickerInfos.size() != 0) {

                        for (int i = 0; i < stickerInfos.size(); i++) {


                            if (current_page - 1 == stickerInfos.get(i).getPage()) {
                                stickerInfos.get(i).getView().setVisibility(View.VISIBLE);

                            } else {
                                stickerInfos.get(i).getView().setVisibility(View.INVISIBLE);
                            }
                            Log.i("jj", "setFirstSticker: " + stickerInfos.get(i).getPage() + " " + stickerInfos.get(i).getView());
                        }
                    }
                    saveCurrentPage();
                }

                // Reverse order over the temp folder; each file that passes the checks replaces
                // the selected image at the index in its name.
                File[] files = myDir.listFiles();
                if (files != null) {
                for (int i = files.length - 1; i >= 0; i--) {
                    String path = files[i].toString();
                    File f = new File(path);
                    // Files of 1 KB or less are skipped; a page whose crop came back null leaves
                    // such a file, because compress then throws inside the try.
                    if (f.length() > 1 * 1024) {
                        if (f.toString().contains(".jpg") || f.toString().contains(".png") || f.toString().contains(".jpeg")) {
                            // Strips every non-digit, so image_3.jpg gives 3, the image index
                            // saveImageInCache used.
                            String value = f.getName().replaceAll("\\D+", "");
                            ImageItem temp = new ImageItem();
                            temp.setImagePath(path);
                            app.setSelectedImage(Integer.parseInt(value), temp);
                        }
                    } else {
                        Log.i("Invalid Image", "Delete Image");
                    }
                    System.out.println(path);
                }
            }
                else {
                    System.out.println("Empty Folder");
                }
                // The caller learns only that editing finished; the new paths are already stored
                // through app.setSelectedImage.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ivAddText:
                showTextDialog();
                break;
            case R.id.ivAlignCenter:
                // confirmText copies this gravity to the new sticker.
                this.textInput.setGravity(Gravity.CENTER);
                break;
            case R.id.ivAlignLeft:
                this.textInput.setGravity(Gravity.LEFT);
                break;
            case R.id.ivAlignRight:
                this.textInput.setGravity(Gravity.RIGHT);
                break;
            case R.id.textSetDone:
                // Closing the sheet also hides sticker handles so they are not left showing on the
                // image.
                hideAllControls();

                this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.textSetting:
                this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_image);
        createTempDir();
        this.app = MyApplication.getInstance();
        initViews();
    }

    private void initViews() {

        ivbackimage = (ImageView) findViewById(R.id.icBack);
        ivbackimage.setOnClickListener(this);


        ivdone = (ImageView) findViewById(R.id.icDone);
        ivdone.setOnClickListener(this);

        frmMainText = (FrameLayout) findViewById(R.id.frmMainText);

        frmText = (FrameLayout) findViewById(R.id.frmText);
        ivText = (ImageView) findViewById(R.id.ivText);
        rv_tasks_date = (RecyclerView) findViewById(R.id.rv_tasks_date);
        txtsettingextview = (TextView) findViewById(R.id.textSetting);
        txtsettingextview.setOnClickListener(this);
        plus_text = (ImageView) findViewById(R.id.ivAddText);
        plus_text.setOnClickListener(this);

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet_text));
        this.bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int newState) {
                // Any drag of the sheet is turned into the collapsed state, so it opens and closes
                // only through textSetting, textSetDone and back.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    TextActivity.this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        // The sheet starts hidden if the layout shows it collapsed.
        if (this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        tabLayoutText = (TabLayout) findViewById(R.id.tabLyoutText);
        pagerText = (ViewPager) findViewById(R.id.pagerText);
        setDone = (TextView) findViewById(R.id.textSetDone);
        setDone.setOnClickListener(this);

        tabLayoutText.addTab(tabLayoutText.newTab()); // this is used to create tab in tablayout
        tabLayoutText.addTab(tabLayoutText.newTab());
        tabLayoutText.addTab(tabLayoutText.newTab());
        tabLayoutText.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutText.setOnTabSelectedListener(this);
        tabLayoutText.setupWithViewPager(pagerText);


        // The adapter's page count comes from the tab count read at this point.
        final ThreePagePagerAdapter adapter = new ThreePagePagerAdapter(getSupportFragmentManager(), tabLayoutText.getTabCount());
        pagerText.setAdapter(adapter);

        for (int pos = 0; pos < tabLayoutText.getTabCount(); pos++) {
            switch (pos) {
                case 0:
                    tabLayoutText.getTabAt(0).setIcon(R.drawable.selected_tcolor);
                    break;
                case 1:
                    tabLayoutText.getTabAt(1).setIcon(R.drawable.selected_tstyle);
                    break;
                case 2:

                    tabLayoutText.getTabAt(2).setIcon(R.drawable.selected_tsetting);
                    break;
            }

        }
        // Tapping the background, outside any sticker, hides all sticker handles.
        frmMainText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TextActivity.this.hideAllControls();
                if (!TextActivity.this.mHasActiveText || TextActivity.selectedTextId == TextActivity.this.last_sel_text_id) {
                    TextActivity.this.mHasActiveText = true;
                }
            }
        });
        // The first page loads later, from the pre-draw callback and a delayed setDateValue;
        // stickerInfos is still empty here, so the settings button starts hidden.
        setupDateList();
        if (this.stickerInfos.size() == 0) {
            this.txtsettingextview.setVisibility(View.GONE);
        } else {
            this.txtsettingextview.setVisibility(View.VISIBLE);
        }
        yellowColor = getResources().getColor(R.color.colorAccent);
        whiteColor = getResources().getColor(R.color.white);
    }

    /**
     * Returns the smallest sub-bitmap holding all pixels with alpha above zero, or null if none.
     * Example: a 100x50 bitmap opaque only at x 10..19, y 5..9 gives a 10x5 crop starting at (10,
     * 5).
     */
    Bitmap cropTransparent(Bitmap source) {
        int maxX = -1;
        int maxY = -1;
        int minX = source.getWidth();
        int minY = source.getHeight();
        int alpha;
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                // Alpha is the top byte of the ARGB colour int.
                alpha = (source.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // The start values make max smaller than min, and they stay that way only if no pixel had
        // any alpha.
        if ((maxX < minX) || (maxY < minY))
            return null; //Bitmp is entirely transparent
        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(source, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to image_<index>.jpg in the temp folder, replacing
     * any earlier file for that index, then asks the media scanner to index it.
     */
    private void saveImageInCache(Bitmap bmp) {
        Log.v("TAG", "saveImageInCache is called");
        createTempDir();
        // Uses the current image index, so the name matches the file name Done parses.
        int page = current_page - 1;
        Log.i("jj", "saveImage: " + page);
        String name = "image_" + page;
        String filename1 = name + ".jpg";
        if (new File(myDir, filename1).exists()) {
            new File(myDir, filename1).delete();
        }
        File f = new File(myDir, filename1);
        f.renameTo(f);

        String uri = "file://" + myDir.getAbsolutePath() + "/" + filename1;
        String uri2 = myDir.getAbsolutePath() + "/" + filename1;
        MediaPathStore = null;
        MediaPathStore = uri2;
        Log.d("cache uri=", uri +" uri2" +uri2);
        try {
            OutputStream out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            MediaScannerConnection.scanFile(TextActivity.this, new String[]{MediaPathStore}, new String[]{"image/jpeg"}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the library's app folder and the .TextTemp folder inside it when missing; called
     * before each save so a deleted folder is made again.
     */
    private void createTempDir() {
        if (!FileUtils.appFolder.exists())
            FileUtils.appFolder.mkdirs();
        myDir = new File(FileUtils.appFolder, ".TextTemp");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
    }

    /**
     * Copies each selected image into a type-2 item, then inserts the same type-1 placeholder at
     * both ends; with n images the list has n + 2 items and image i sits at position i + 1.
     */
    private void buildDateItems() {
        for (int i = 0; i < this.app.getSelectedImages().size(); i++) {
            ImageItem dateItem = new ImageItem();
            dateItem.imagePath = app.getSelectedImages().get(i).imagePath;
            dateItem.uri = app.getSelectedImages().get(i).uri;
            dateItem.setType(2);
            this.dateItems.add(dateItem);
        }

        // the same type-1 item pads both ends of the list
        ImageItem padding = new ImageItem();
        padding.setType(1);
        this.dateItems.add(0, padding);
        this.dateItems.add(padding);
    }

    /**
     * Layout work waits until the list is measured; the delayed setDateValue opens the page under
     * the list centre, the first image while scrollOffset is 0.
     */
    public void setupDateList() {
        if (this.rv_tasks_date != null) {
            this.rv_tasks_date.postDelayed(new Runnable() {
                public void run() {
                    TextActivity.this.setDateValue();
                }
            }, 300);
        }

        // Removes itself on first call, so the measuring and adapter setup below run once.
        this.rv_tasks_date.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                TextActivity.this.rv_tasks_date.getViewTreeObserver().removeOnPreDrawListener(this);
                TextActivity.this.listWidth = rv_tasks_date.getMeasuredWidth();
                TextActivity.this.itemWidth = getResources().getDimension(R.dimen.item_dob_width);
                // The horizontal inset that centres one item; a 1080 px list with 200 px items
                // gives 440.
                TextActivity.this.centerOffset = (TextActivity.this.listWidth - TextActivity.this.itemWidth) / 2.0f;
                TextActivity.this.startOffset = TextActivity.this.centerOffset;
                TextActivity.this.scrollOffset = 0;
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                TextActivity.this.rv_tasks_date.setLayoutManager(layoutManager);
                TextActivity.this.rv_tasks_date.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        synchronized (this) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                TextActivity.this.snapToNearest(recyclerView);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // scrollOffset is built only from these deltas, so it is valid only if
                        // every scroll passes through this listener.
                        TextActivity.this.scrollOffset += dx;
                    }
                });
                TextActivity.this.buildDateItems();
                // The adapter receives the same inset as an int along with the padded item list.
                TextActivity.this.dateAdaptr = new DateAdapter(TextActivity.this, TextActivity.this.dateItems, (int) TextActivity.this.startOffset);
                TextActivity.this.rv_tasks_date.setAdapter(TextActivity.this.dateAdaptr);
                TextActivity.this.hideAllControls();
                // Position 1 is the first real image, since position 0 is the leading placeholder.
                TextActivity.this.dateAdaptr.setSelectedItem(1);

                if (TextActivity.this.stickerInfos.size() != 0) {
                    for (int i = 0; i < TextActivity.this.stickerInfos.size(); i++) {


                        if (TextActivity.this.current_page - 1 == TextActivity.this.stickerInfos.get(i).getPage()) {
                            TextActivity.this.stickerInfos.get(i).getView().setVisibility(View.VISIBLE);

                        } else {
                            TextActivity.this.stickerInfos.get(i).getView().setVisibility(View.INVISIBLE);
                        }

                    }
                }

                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    /**
     * Raising the view puts the current text above its siblings in frmText, so it is rendered on
     * top.
     */
    public void bringTextToFront() {
        currentTxtView.bringToFront();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pagerText.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Finds the item index nearest the centre and scrolls to it. With 3 images the adapter has 5
     * items, so a result of 3 or more is lowered by one: 3 becomes 2, the last image.
     */
    private void snapToNearest(RecyclerView recyclerView) {
        // Same formula as setDateValue without the +1, so it gives the item index before the
        // placeholder offset.
        int prevPosition = Math.round((scrollOffset + centerOffset - startOffset) / itemWidth);

        // A small negative offset that rounds to -1 is pulled back to the first item.
        if (prevPosition == -1) {
            prevPosition = 0;
        } else if (prevPosition >= recyclerView.getAdapter().getItemCount() - 2) {

            prevPosition--;
        }

        scrollToItem(recyclerView, prevPosition);
    }

    /**
     * Scrolls so the item at position sits under the centre, then updates the page.
     */
    private void scrollToItem(RecyclerView recyclerView, int position) {

        // Reduces to position * itemWidth because startOffset equals centerOffset; position 2 with
        // 200 px items targets an offset of 400.
        float targetOffset = position * itemWidth + startOffset - centerOffset;

        float offset = targetOffset - scrollOffset;

        if (offset != 0) {
            recyclerView.smoothScrollBy((int) offset, 0);
        }
        // Called at once, before the smooth scroll ends; when that scroll stops, the idle callback
        // snaps again with zero offset and this runs again with the settled offset.
        setDateValue();
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap, so areas the view leaves
     * undrawn stay transparent for cropTransparent.
     */
    private Bitmap captureView(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        view.draw(c);
        return screenshot;
    }
}
