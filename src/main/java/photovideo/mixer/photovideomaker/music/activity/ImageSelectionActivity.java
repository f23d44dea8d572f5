/*
 * Builds three linked views over the selection held by MyApplication: a list of folder names, a
 * three-column grid fed by FolderAdapter, and a horizontal strip fed by SelectedImagesAdapter.
 * Taps in either adapter, and each gallery load, lead to refresh, which redraws both lists and the
 * count so they stay in step with app's selection. Dragging left or right in the strip reorders
 * the selected images through swapItems. Done needs at least three images, then either returns
 * RESULT_OK to the caller in edit mode or opens VideoPreviewActivity.
 */
package photovideo.mixer.photovideomaker.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.FolderAdapter;
import photovideo.mixer.photovideomaker.music.adapter.SelectedImagesAdapter;
import photovideo.mixer.photovideomaker.music.callback.ViewSelectListener;
import photovideo.mixer.photovideomaker.music.helper.MyApplication;

/**
 * Picks the images of the video: the gallery's folders, the images of the selected folder and the
 * selected images in video order.
 */
public class ImageSelectionActivity extends AppCompatActivity implements View.OnClickListener {
    public boolean isEditMode;
    private MyApplication app;
    private TextView tvCount;
    private ListView lvFolders;
    private FolderAdapter folderAdapter;
    private SelectedImagesAdapter selectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        app = MyApplication.getInstance();
        // Copied once at creation, so a later change to MyApplication.isEditMode does not change
        // what Done does on this screen.
        isEditMode = MyApplication.isEditMode;
        tvCount = (TextView) findViewById(R.id.tvCount);
        findViewById(R.id.icBack).setOnClickListener(this);
        findViewById(R.id.icDone).setOnClickListener(this);

        lvFolders = (ListView) findViewById(R.id.lvFolders);
        lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is the String that app.getFolders() supplied to the ArrayAdapter
                // built in showGallery; the grid is then redrawn for the new folder.
                app.setSelectedFolder((String) parent.getItemAtPosition(position));
                folderAdapter.notifyDataSetChanged();
            }
        });

        folderAdapter = new FolderAdapter(this);
        RecyclerView rvImages = (RecyclerView) findViewById(R.id.rvImages);
        rvImages.setLayoutManager(new GridLayoutManager(this, 3));
        rvImages.setAdapter(folderAdapter);
        folderAdapter.setClickListener(new ViewSelectListener<Object>() {
            @Override
            public void onItemSelected(View view, Object data) {
                refresh();
            }
        });

        selectedAdapter = new SelectedImagesAdapter(this);
        RecyclerView rvSelected = (RecyclerView) findViewById(R.id.rvSelected);
        rvSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSelected.setAdapter(selectedAdapter);
        selectedAdapter.setItemClickListener(new ViewSelectListener<Object>() {
            @Override
            public void onItemSelected(View view, Object data) {
                refresh();
            }
        });
        // Drags go only left or right, matching the horizontal strip; the swipe flags are 0, so
        // swiping is off and onSwiped has nothing to do.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
                // The placeholders past the selected images neither move nor take a drop.
                if (Math.max(dragged.getAdapterPosition(), target.getAdapterPosition()) >= app.getSelectedImages().size()) {
                    return false;
                }
                // The swap is made one step at a time as the drag passes each neighbour, e.g.
                // dragging position 2 over position 1 swaps those two entries; returning true
                // tells ItemTouchHelper the move was made.
                selectedAdapter.swapItems(dragged.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(rvSelected);

        // Registered with app and also run at once, so the folder list shows what is loaded now
        // and is rebuilt from app.getFolders() each time app runs it again.
        Runnable showGallery = new Runnable() {
            @Override
            public void run() {
                lvFolders.setAdapter(new ArrayAdapter<>(ImageSelectionActivity.this, android.R.layout.simple_list_item_1, app.getFolders()));
                refresh();
            }
        };
        app.setOnGalleryLoaded(showGallery);
        showGallery.run();
    }

    /**
     * Shows the selected folder's images, the selection and its count again.
     */
    private void refresh() {
        folderAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        tvCount.setText(app.getSelectedImages().size() + " Selected");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icBack:
                onBackPressed();
                break;
            case R.id.icDone:
                // With fewer than three images, e.g. 2, the screen stays open with a toast. In
                // edit mode the caller rebuilds its frames on RESULT_OK; otherwise the preview
                // opens on top and this screen stays in the back stack.
                if (app.getSelectedImages().size() < 3) {
                    Toast.makeText(this, "Select at least 3 images", Toast.LENGTH_SHORT).show();
                } else if (isEditMode) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    startActivity(new Intent(this, VideoPreviewActivity.class));
                }
                break;
        }
    }
}
