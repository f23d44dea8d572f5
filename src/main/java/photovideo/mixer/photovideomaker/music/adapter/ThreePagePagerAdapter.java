/*
 * Supplies the text-styling pages to a view pager: colour at position 0, font at 1 and settings at
 * 2. Each page is created fresh when the pager asks for it. The page count comes from the caller,
 * and a count above 3 makes the extra positions return null.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import photovideo.mixer.photovideomaker.music.fragment.TextColorFragment;
import photovideo.mixer.photovideomaker.music.fragment.TextFontFragment;
import photovideo.mixer.photovideomaker.music.fragment.TextSettingFragment;

public class ThreePagePagerAdapter extends FragmentPagerAdapter {

    /**
     * Returned as is by getCount, so the caller decides how many pages are shown; for example, 2
     * shows colour and font.
     */
    int pageCount;
    // Constructor
    public ThreePagePagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Create the fragment for the requested page; unknown positions give null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new TextColorFragment();
                break;
            case 1:
                fragment = new TextFontFragment();
                break;
            case 2:
                fragment = new TextSettingFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
