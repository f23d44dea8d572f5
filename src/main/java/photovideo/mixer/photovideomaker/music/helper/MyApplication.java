/*
 * Holds app-wide project state, partly in static fields and partly on the single instance that
 * onCreate publishes through getInstance. initData scans external storage on a worker thread into
 * a new folder map, then swaps it in and checks the chosen folder on the main thread, so the main
 * thread never reads a half-built map. The selection methods keep each ImageItem's selectedCount
 * in step with how often it appears in the list. The theme name is saved in a "theme" preferences
 * file, apart from selectedTheme.
 */
package photovideo.mixer.photovideomaker.music.helper;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

import photovideo.mixer.photovideomaker.music.model.ImageItem;
import photovideo.mixer.photovideomaker.music.model.MusicData;
import photovideo.mixer.photovideomaker.music.theme.MovieTheme;

/**
 * App-wide state of the project being made: the gallery by folder, the selected images in video
 * order, the theme, the frame and the music.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static MovieTheme selectedTheme = MovieTheme.Shine;
    /**
     * Paths of the frames ImageCreatorService made, in video order.
     */
    public static ArrayList<String> videoImages = new ArrayList<>();
    public static boolean isTempFileCreated = false;
    public static boolean isEditMode = false;
    public static int selectedPosition = -1;
    /**
     * Name of the gallery folder whose images are shown.
     */
    public static String folderKey = "";
    public static int currentImagePosition = 0;
    /**
     * Static, because GifAdapter sets it on an instance of its own.
     */
    private static int selectedFrame = -1;
    private MusicData musicData;
    /**
     * Video order; one item may appear more than once, each appearance counted in its
     * selectedCount.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Sorted by folder name; initData replaces it whole instead of editing it.
     */
    private TreeMap<String, ArrayList<ImageItem>> imagesByFolder = new TreeMap<>();
    private Runnable onGalleryLoaded;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance gives null until this has run.
        instance = this;
    }

    /**
     * Loads every image on external storage, grouped by folder name, off the main thread. The
     * result replaces the gallery on the main thread, which then runs the listener, if any.
     */
    public void initData(Context context) {
        new Thread() {
            @Override
            public void run() {
                final TreeMap<String, ArrayList<ImageItem>> folders = new TreeMap<>();
                collectImages(Environment.getExternalStorageDirectory(), folders);
                for (ArrayList<ImageItem> images : folders.values()) {
                    Collections.sort(images, new Comparator<ImageItem>() {
                        public int compare(ImageItem a, ImageItem b) {
                            // Case-sensitive path order, so "B.jpg" sorts before "a.jpg".
                            return a.imagePath.compareTo(b.imagePath);
                        }
                    });
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        imagesByFolder = folders;
                        // Keeps the chosen folder if it still has images, else falls back to the
                        // first name in sorted order; with nothing found, folderKey stays as it
                        // was.
                        if (!folders.containsKey(folderKey) && !folders.isEmpty()) {
                            folderKey = folders.firstKey();
                        }
                        if (onGalleryLoaded != null) {
                            onGalleryLoaded.run();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Hidden folders, such as the app's own temp folders, are skipped.
     */
    private static void collectImages(File folder, TreeMap<String, ArrayList<ImageItem>> folders) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased so the extension test also matches names such as "IMG.JPG".
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collectImages(file, folders);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                // Grouped by bare folder name, so same-named folders in different places share one
                // list.
                ArrayList<ImageItem> images = folders.get(folder.getName());
                if (images == null) {
                    images = new ArrayList<>();
                    folders.put(folder.getName(), images);
                }
                ImageItem item = new ImageItem();
                item.setImagePath(file.getAbsolutePath());
                images.add(item);
            }
        }
    }

    public void setOnGalleryLoaded(Runnable listener) {
        onGalleryLoaded = listener;
    }

    public ArrayList<String> getFolders() {
        // A sorted copy; changing it leaves the gallery as is.
        return new ArrayList<>(imagesByFolder.keySet());
    }

    public ArrayList<ImageItem> getImagesByFolder(String folder) {
        ArrayList<ImageItem> images = imagesByFolder.get(folder);
        // An unknown folder gives a fresh empty list, a known one the gallery's own list.
        return images == null ? new ArrayList<ImageItem>() : images;
    }

    public String getSelectedFolder() {
        return folderKey;
    }

    public void setSelectedFolder(String folder) {
        folderKey = folder;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(ImageItem item) {
        selectedImages.add(item);
        item.selectedCount++;
    }

    public void removeSelectedImage(int position) {
        ImageItem item = selectedImages.remove(position);
        // A position outside the list throws before any count changes.
        item.selectedCount--;
    }

    public void setSelectedImage(int position, ImageItem item) {
        // Unlike add and remove, leaves the selectedCount of both items unchanged.
        selectedImages.set(position, item);
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData data) {
        musicData = data;
    }

    public int getSelectedFrame() {
        return selectedFrame;
    }

    public void setSelectedFrame(int frameRes) {
        selectedFrame = frameRes;
    }

    public void setCurrentTheme(Context context, String theme) {
        // commit writes at once, blocking the caller until saved.
        context.getSharedPreferences("theme", MODE_PRIVATE).edit().putString("current_theme", theme).commit();
    }

    public String getCurrentTheme(Context context) {
        // Gives Shine's name when nothing was saved.
        return context.getSharedPreferences("theme", MODE_PRIVATE).getString("current_theme", MovieTheme.Shine.toString());
    }
}
