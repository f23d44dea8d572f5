/*
 * Lists bundled font files in a three-column grid and applies the tapped one to the text in the
 * hosting TextActivity. initViews hands fontNames to a FontListAdapter and registers this fragment
 * as its click listener. onFontClick then marks that row as selected and loads the matching asset
 * as a Typeface.
 */
package photovideo.mixer.photovideomaker.music.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.activity.TextActivity;
import photovideo.mixer.photovideomaker.music.fontpicker.FontListAdapter;

public class TextFontFragment extends Fragment implements FontListAdapter.FontSelectListener {
    /**
     * Asset paths read with createFromAsset; the adapter and onFontClick both index this array, so
     * position N loads fontNames[N].
     */
    String[] fontNames = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf", "font6.TTF",
            "font9.ttf", "font11.ttf", "font12.ttf", "font14.TTF", "font16.TTF", "font17.ttf", "font20.ttf"};
    TextActivity activity;
    private RecyclerView fontList;
    private FontListAdapter fontAdapter;
    private Typeface typeface;

    private void initViews(View layout) {
        fontList = (RecyclerView) layout.findViewById(R.id.rvFontList);
        // Three columns laid out top to bottom, so the thirteen fonts fill five rows, the last
        // holding one.
        fontList.setLayoutManager(new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false));
        fontList.setItemAnimator(new DefaultItemAnimator());
        fontAdapter = new FontListAdapter(getContext(), fontNames);
        fontAdapter.setOnFontClickListener(this);
        fontList.setAdapter(fontAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_textfont, container, false);
        activity = (TextActivity) getActivity();
        initViews(view);
        return view;
    }

    @Override
    public void onFontClick(int position) {
        fontAdapter.setSelectedPosition(position);
        // Rebinds all rows so they reflect the new selected position.
        fontAdapter.notifyDataSetChanged();
        // Loads a new Typeface on each tap; for example, position 3 reads font4.TTF from the
        // assets.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), fontNames[position]);
        activity.setTextTypeface(typeface);
    }
}
