package com.github.hiteshsondhi88.libffmpeg;

import android.os.Environment;

import java.io.File;

/**
 * The app folder on external storage, and the temp folder where the video frames of each theme
 * are made.
 */
public class FileUtils {
    public static File appFolder = new File(Environment.getExternalStorageDirectory(), "Photo Video Maker");
    public static File tempFolder = new File(appFolder, ".temp");

    /**
     * The folder of the frames made for one theme.
     */
    public static File themeFolder(String theme) {
        return new File(tempFolder, theme);
    }

    /**
     * Removes the temp folder with every frame made in it.
     */
    public static void deleteTempFolder() {
        delete(tempFolder);
    }

    /**
     * Removes the frames made for the given theme.
     */
    public static void deleteThemeFolder(String theme) {
        delete(themeFolder(theme));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
