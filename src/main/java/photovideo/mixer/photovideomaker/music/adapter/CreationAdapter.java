/*
 * Lists saved video file paths as rows showing the file name and a Glide thumbnail, and offers
 * share, view and delete actions for each row. A tap on the thumbnail or the play icon reports the
 * row index to the OnItemSelectedListener. A tap on the overflow icon opens a popup menu and
 * records that row in selectedPosition, which the menu listener reads later to pick the file.
 * Delete removes the entry from the same list object the caller passed in, then redraws every row.
 */
package photovideo.mixer.photovideomaker.music.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.helper.VideoScanner;

public class CreationAdapter extends RecyclerView.Adapter {

    /**
     * Index of the row whose overflow icon was tapped last; it stays 0 until the first overflow
     * tap.
     */
    private int selectedPosition;
    /**
     * The very list object handed to the constructor, not a copy, so a delete made here also
     * shrinks the caller's list.
     */
    private List<String> paths;
    private Context context;
    private OnItemSelectedListener listener;

    public CreationAdapter(Context context, ArrayList<String> items, OnItemSelectedListener listener) {

        this.context = context;
        this.paths = items;
        this.listener = listener;
    }

    /**
     * Wraps the context in the MyPopupMenu11 style so the popup takes that look, and anchors the
     * popup to the tapped overflow icon; MenuItemClickListener handles the chosen item.
     */
    private void showPopupMenu(View view) {
        // inflate menu
        ContextThemeWrapper c = new ContextThemeWrapper(context, R.style.MyPopupMenu11);
        PopupMenu popup = new PopupMenu(c, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuItemClickListener());
        popup.show();
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createCreationHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCreationHolder((CreationHolder) holder, position);
    }

    /**
     * Scans the file first so the media store can supply a content Uri for it; the share intent is
     * built only in the scan callback, after that Uri exists.
     */
    public void shareVideo(final String title, final String path) {
        MediaScannerConnection.scanFile(context,
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(
                                Intent.ACTION_SEND);
                        // The subject and title extras both get the given title, and the text
                        // extra is the app name followed by a store link built from this package
                        // name.
                        shareIntent.setType("video/*");
                        shareIntent
                                .putExtra(
                                        android.content.Intent.EXTRA_SUBJECT,
                                        title);
                        shareIntent.putExtra(
                                android.content.Intent.EXTRA_TITLE,
                                title);
                        shareIntent
                                .putExtra(
                                        android.content.Intent.EXTRA_TEXT,
                                        context.getResources().getString(
                                                R.string.app_name)
                                                .toString()
                                                + " Create By : "+ "https://play.google.com/store/apps/details?id="
                                                + context.getPackageName());
                        shareIntent.putExtra(
                                android.content.Intent.EXTRA_STREAM, uri);
                        // Clears the chosen sharing activity from this task when the task is reset
                        // from the launcher.
                        shareIntent
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        // Wrapping in a chooser shows the app picker, titled "share", every time
                        // instead of reusing a default target.
                        context.startActivity(Intent.createChooser(
                                shareIntent, "share"));
                    }
                });

    }

    /**
     * Binds one row: the title is the file name only, so "/sdcard/Movies/clip1.mp4" shows as
     * "clip1.mp4", and Glide loads the preview straight from the path.
     */
    public void bindCreationHolder(final CreationHolder h, final int position) {
        final String path = paths.get(position);

        File file = new File(path);

        h.title.setText(file.getName());

        Glide.with(context)
                .load(path)
                .into(h.thumbnail);

        // Each listener captures the position of this bind; the thumbnail and play icon both
        // report the same index.
        h.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(position);
            }
        });
        h.playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(position);
            }
        });
        h.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown before selectedPosition is set, which still works because
                // menu clicks arrive later, after this assignment.
                showPopupMenu(h.overflow);
                selectedPosition = position;
            }
        });

    }

    /**
     * Inflates without attaching to parent because RecyclerView attaches the row itself.
     */
    public CreationHolder createCreationHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.creation_item, parent, false);
        CreationHolder h = new CreationHolder(view);
        return h;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public class CreationHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail, overflow, playPause;
        public CreationHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.title);
            thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            overflow = (ImageView) convertView.findViewById(R.id.overflow);
            playPause = (ImageView) convertView.findViewById(R.id.playpause);
        }
    }

    /**
     * Click listener for popup menu items
     */
    class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MenuItemClickListener() {
        }

        /**
         * Returns true for the three handled items so the click is consumed, and false for any
         * other item.
         */
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.action_share:
                    // Reads selectedPosition, which the overflow tap set before the menu opened.
                    String path = paths.get(selectedPosition);
                    shareVideo("Share Video", path);
                    return true;

                case R.id.action_view:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent play_intent = new Intent();
                    play_intent.setAction(android.content.Intent.ACTION_VIEW);
                    // The file for viewing comes from VideoScanner.videoPaths at selectedPosition
                    // and is passed as a plain file Uri with a video MIME type.
                    play_intent.setDataAndType(Uri.fromFile(new File(VideoScanner.videoPaths.get(selectedPosition))), "video/*");
                    // NEW_TASK lets the activity start from a context that may not be an Activity.
                    play_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(play_intent);
                    return true;

                case R.id.action_delete:
                    // Deletion happens only after the user confirms in this dialog; CANCEL just
                    // closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure to delete ?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String path = paths.get(selectedPosition);
                            File file = new File(path);
                            // The entry leaves the list only if the file still exists; a path
                            // already gone from disk stays in the list, yet every row is still
                            // redrawn.
                            if (file.exists())
                            {
                                file.delete();
                                paths.remove(path);
                            }
                            notifyDataSetChanged();
                            // The empty-list toast depends on VideoScanner.videoPaths, not on this
                            // adapter's list.
                            if (VideoScanner.videoPaths.size() == 0) {
                                Toast.makeText(context, "No Video Found..", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                    return true;
                default:
            }
            return false;
        }
    }

}
