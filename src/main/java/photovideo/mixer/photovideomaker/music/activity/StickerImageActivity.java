/*
 * Keeps each sticker the user adds in stickerInfos, tagged with the page that was current when it
 * was added, and uses one overlay, frmSticker, for every page by switching sticker visibility in
 * setPage. currentPage, set only by setPage, decides which page a new sticker belongs to. Page
 * images are decoded at full size so the frame matches the bitmap's pixels, and a sticker's X and
 * Y serve directly as canvas offsets when savePage draws it. On Done, each page with one or more
 * stickers is drawn and put into the app's selection, then RESULT_OK goes back to the caller.
 */
package photovideo.mixer.photovideomaker.music.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.TwoPagePagerAdapter;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;
import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.model.StickerInfo;
import photovideo.mixer.photovideomaker.music.widget.StickerLayout;

/**
 * Puts image stickers on the selected images, one page per image. The strip of thumbnails picks
 * the page; a tap in either sticker tab adds that sticker to the page shown. Done saves each page
 * that has stickers into .StickerTemp and puts it in place of its image.
 */
public class StickerImageActivity extends AppCompatActivity implements View.OnClickListener {
    private MyApplication app;
    private FrameLayout frmMainSticker, frmSticker;
    private ImageView ivSticker;
    private LinearLayout llPages;
    /**
     * One entry per sticker added on this screen, across all pages; nothing here removes entries,
     * so this list drives both visibility and saving.
     */
    private ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    /**
     * Index into app.getSelectedImages() and into llPages' children, which are built in the same
     * order.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_image);
        app = MyApplication.getInstance();
        findViewById(R.id.icBack).setOnClickListener(this);
        findViewById(R.id.icDone).setOnClickListener(this);
        frmMainSticker = (FrameLayout) findViewById(R.id.frmMainSticker);
        frmMainSticker.setOnClickListener(this);
        frmSticker = (FrameLayout) findViewById(R.id.frmSticker);
        ivSticker = (ImageView) findViewById(R.id.ivSticker);
        llPages = (LinearLayout) findViewById(R.id.llStickerPages);
        // One thumbnail per selected image, in order, so a thumbnail's child index equals its page
        // index, which the default branch of onClick relies on.
        int size = getResources().getDimensionPixelSize(R.dimen.item_dob_width);
        for (int i = 0; i < app.getSelectedImages().size(); i++) {
            ImageView thumb = new ImageView(this);
            thumb.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setPadding(6, 6, 6, 6);
            thumb.setOnClickListener(this);
            Glide.with(this).load(app.getSelectedImages().get(i).imagePath).into(thumb);
            llPages.addView(thumb);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pagerSticker);
        pager.setAdapter(new TwoPagePagerAdapter(getSupportFragmentManager(), 2));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayoutSticker);
        tabLayout.setupWithViewPager(pager);
        tabLayout.getTabAt(0).setIcon(R.drawable.emoji1f001);
        tabLayout.getTabAt(1).setIcon(R.drawable.emoji3f001);
        // Page 0 is shown first, so this screen needs at least one selected image.
        setPage(0);
    }

    /**
     * Shows the page's image at its pixel size, so that the stickers' places are image pixels,
     * with only that page's stickers.
     */
    private void setPage(int page) {
        currentPage = page;
        Bitmap bitmap = BitmapFactory.decodeFile(app.getSelectedImages().get(page).imagePath);
        // E.g. a 1080x720 image makes the frame 1080x720 px whatever the screen size.
        frmMainSticker.setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        ivSticker.setImageBitmap(bitmap);
        for (int i = 0; i < llPages.getChildCount(); i++) {
            llPages.getChildAt(i).setBackgroundResource(i == page ? R.drawable.bg_selected : 0);
        }
        // Edit is turned off for the stickers of every page, so a sticker left in edit on the
        // previous page does not keep its controls.
        hideControls();
        for (StickerInfo info : stickerInfos) {
            // Stickers of other pages stay in frmSticker, only hidden, so going back to their page
            // shows them where they were left.
            info.getView().setVisibility(info.getPage() == page ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Turns edit off for every sticker on all pages; it runs before a page change, before a
     * sticker is added and before saving, so the pages are drawn with no sticker in edit.
     */
    private void hideControls() {
        for (StickerInfo info : stickerInfos) {
            ((StickerLayout) info.getView()).setInEdit(false);
        }
    }

    /**
     * Called by the sticker tabs with the drawable tapped; the sticker starts in the middle of the
     * page, in edit.
     */
    public void addSticker(int res) {
        hideControls();
        StickerLayout sticker = new StickerLayout(this);
        sticker.setImageResource(res);
        // Centred with the sticker's layout size; e.g. an overlay 1000 px wide and a sticker 200
        // px wide gives X = 400.
        sticker.setX((frmSticker.getWidth() - sticker.getLayoutParams().width) / 2f);
        sticker.setY((frmSticker.getHeight() - sticker.getLayoutParams().height) / 2f);
        sticker.setInEdit(true);
        frmSticker.addView(sticker);
        stickerInfos.add(new StickerInfo(sticker, currentPage, true, false));
    }

    /**
     * Draws the page's stickers over its image at their places and saves it as image_<page>.jpg,
     * which then stands in place of that image.
     */
    private void savePage(int page) {
        // Decoded afresh from the page's current path and copied into a mutable ARGB_8888 bitmap,
        // since a Canvas can only draw into a mutable bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(app.getSelectedImages().get(page).imagePath).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        for (StickerInfo info : stickerInfos) {
            if (info.getPage() == page) {
                View sticker = info.getView();
                canvas.save();
                // Each sticker is drawn in its own shifted space; save and restore stop one
                // sticker's offset from moving the next.
                canvas.translate(sticker.getX(), sticker.getY());
                sticker.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File(FileUtils.appFolder, ".StickerTemp");
        dir.mkdirs();
        // One file per page index, so saving the same page again overwrites it; e.g. page 2
        // becomes image_2.jpg.
        File file = new File(dir, "image_" + page + ".jpg");
        // If writing fails, the error is only printed and the page keeps its old image, because
        // the selection is changed only after the file is written.
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            ImageItem item = new ImageItem();
            item.setImagePath(file.getAbsolutePath());
            // The new ImageItem gets only a path and replaces the whole entry at this page index.
            app.setSelectedImage(page, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icBack:
                finish();
                break;
            case R.id.icDone:
                hideControls();
                // savePage runs at most once per page, for the first sticker found on it; pages
                // with no stickers keep their images.
                for (int page = 0; page < app.getSelectedImages().size(); page++) {
                    for (StickerInfo info : stickerInfos) {
                        if (info.getPage() == page) {
                            savePage(page);
                            break;
                        }
                    }
                }
                setResult(RESULT_OK);
                finish();
                break;
            // A tap on the page itself turns edit off for every sticker.
            case R.id.frmMainSticker:
                hideControls();
                break;
            default:
                // a page thumbnail
                setPage(llPages.indexOfChild(v));
                break;
        }
    }
}
