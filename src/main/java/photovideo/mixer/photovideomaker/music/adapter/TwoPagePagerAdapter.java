/*
 * Supplies sticker pages to a view pager: StickerTabOneFragment at position 0 and
 * StickerTabThreeFragment at 1. The caller sets the page count, which getCount returns unchanged.
 * A count above 2 makes the extra positions return null.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import photovideo.mixer.photovideomaker.music.fragment.StickerTabOneFragment;
import photovideo.mixer.photovideomaker.music.fragment.StickerTabThreeFragment;

public class TwoPagePagerAdapter extends FragmentPagerAdapter {

    /**
     * For example, a count of 1 shows only the first sticker page.
     */
    int pageCount;
    // Constructor
    public TwoPagePagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Create the fragment for the requested page; unknown positions give null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new StickerTabOneFragment();
                break;
            case 1:
                fragment = new StickerTabThreeFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
