/*
 * Shows a grid of thirteen drawable stickers from the third set and passes the tapped one to the
 * hosting StickerImageActivity. setupGrid builds the list through loadStickers, gives it to a
 * StickerAdapter, and maps each tapped position back into that same list. The host cast in
 * onCreateView ties the fragment to that activity.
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

public class StickerTabThreeFragment extends Fragment {
    private StickerImageActivity activity;
    private GridView stickerGrid;
    private int selectedSticker;
    private ArrayList<Integer> stickerIds = new ArrayList<>();

    /**
     * Replaces the list with a new one in grid order, so position N in the grid is index N here.
     */
    private void loadStickers() {
        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.emoji3f001);
        stickerIds.add(R.drawable.emoji3f002);
        stickerIds.add(R.drawable.emoji3f003);
        stickerIds.add(R.drawable.emoji3f004);
        stickerIds.add(R.drawable.emoji3f005);
        stickerIds.add(R.drawable.emoji3f006);
        stickerIds.add(R.drawable.emoji3f007);
        stickerIds.add(R.drawable.emoji3f008);
        stickerIds.add(R.drawable.emoji3f009);
        stickerIds.add(R.drawable.emoji3f010);
        stickerIds.add(R.drawable.emoji3f011);
        stickerIds.add(R.drawable.emoji3f012);
        stickerIds.add(R.drawable.emoji3f013);
    }

    private void setupGrid(View layout) {
        stickerGrid = (GridView) layout.findViewById(R.id.gdSticker3);
        loadStickers();
        // The adapter gets the same list the click handler reads, which keeps cells and ids
        // aligned.
        StickerAdapter stickerAdapter = new StickerAdapter(getActivity(), stickerIds);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives R.drawable.emoji3f001, and position 12, the last cell, gives
                // R.drawable.emoji3f013.
                selectedSticker = stickerIds.get(position);
                activity.addSticker(selectedSticker);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_sticker3, container, false);
        setupGrid(view);
        // Set after setupGrid; the click handler only reads it once the returned view is on
        // screen.
        activity = (StickerImageActivity) getActivity();
        return view;
    }
}
