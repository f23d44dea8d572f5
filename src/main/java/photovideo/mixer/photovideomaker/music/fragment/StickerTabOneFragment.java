/*
 * Shows a grid of thirty drawable stickers and passes the tapped one to the hosting
 * StickerImageActivity. onCreateView inflates the layout and calls setupGrid. setupGrid fills
 * stickerIds through loadStickers, hands that same list to a StickerAdapter, and maps each tapped
 * position back into the list. The host is cast to StickerImageActivity, so the fragment only
 * works inside that activity.
 */
package photovideo.mixer.photovideomaker.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.StickerAdapter;
import photovideo.mixer.photovideomaker.music.activity.StickerImageActivity;

public class StickerTabOneFragment extends Fragment {
    /**
     * Host activity, cast in onCreateView; the click handler reads it only when a cell is tapped.
     */
    private StickerImageActivity activity;
    private GridView stickerGrid;
    /**
     * Drawable id of the last tapped sticker, overwritten on every click.
     */
    private int selectedSticker;
    private ArrayList<Integer> stickerIds = new ArrayList<>();

    /**
     * A fresh list in display order each call; grid position N maps to index N here.
     */
    private void loadStickers(){
        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.emoji1f001);
        stickerIds.add(R.drawable.emoji1f002);
        stickerIds.add(R.drawable.emoji1f003);
        stickerIds.add(R.drawable.emoji1f004);
        stickerIds.add(R.drawable.emoji1f005);
        stickerIds.add(R.drawable.emoji1f006);
        stickerIds.add(R.drawable.emoji1f007);
        stickerIds.add(R.drawable.emoji1f008);
        stickerIds.add(R.drawable.emoji1f009);
        stickerIds.add(R.drawable.emoji1f010);
        stickerIds.add(R.drawable.emoji1f011);
        stickerIds.add(R.drawable.emoji1f012);
        stickerIds.add(R.drawable.emoji1f013);
        stickerIds.add(R.drawable.emoji1f014);
        stickerIds.add(R.drawable.emoji1f015);
        stickerIds.add(R.drawable.emoji1f016);
        stickerIds.add(R.drawable.emoji1f017);
        stickerIds.add(R.drawable.emoji1f018);
        stickerIds.add(R.drawable.emoji1f019);
        stickerIds.add(R.drawable.emoji1f020);
        stickerIds.add(R.drawable.emoji1f021);
        stickerIds.add(R.drawable.emoji1f022);
        stickerIds.add(R.drawable.emoji1f023);
        stickerIds.add(R.drawable.emoji1f024);
        stickerIds.add(R.drawable.emoji1f025);
        stickerIds.add(R.drawable.emoji1f026);
        stickerIds.add(R.drawable.emoji1f027);
        stickerIds.add(R.drawable.emoji1f028);
        stickerIds.add(R.drawable.emoji1f029);
        stickerIds.add(R.drawable.emoji1f030);
    }

    private void setupGrid(View layout) {
        stickerGrid = (GridView) layout.findViewById(R.id.gdSticker1);
        // The list must be filled before the adapter is built, because the adapter and the click
        // handler both index this same list.
        loadStickers();
        StickerAdapter stickerAdapter = new StickerAdapter(getActivity(), stickerIds);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes stickerIds directly: tapping the third cell (position 2) sends
                // R.drawable.emoji1f003 to the activity.
                selectedSticker = stickerIds.get(position);
                activity.addSticker(selectedSticker);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_sticker1, container, false);
        setupGrid(view);
        // Assigned after setupGrid; this still works because no click can reach the grid before
        // this view is returned and shown.
        activity = (StickerImageActivity) getActivity();
        return view;
    }
}
