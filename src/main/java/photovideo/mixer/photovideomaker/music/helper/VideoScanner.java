/*
 * Collects .mp4 paths from one folder, newest first, into the static videoPaths list. Nothing here
 * clears that list, so repeated scans append to it and can add the same path twice.
 */
package photovideo.mixer.photovideomaker.music.helper;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class VideoScanner {
    public static ArrayList<String> videoPaths=new ArrayList<>();
    public static void scanVideos(File folder) {
        File[] allfiles = folder.listFiles();
        if(allfiles!=null) {
            // File.listFiles guarantees no order, so the listing is sorted oldest first and walked
            // in reverse, which lists the newest video first.
            Arrays.sort(allfiles, new Comparator<File>() {
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (int i = allfiles.length - 1; i >= 0; i--) {
             String path= allfiles[i].toString();

                File file = new File(path);

                Log.d(""+file.length(),""+file.length());
                // Files of 1024 bytes or less are skipped. The ".mp4" test is a case-sensitive
                // substring match on the whole path, so a path whose folder name contains ".mp4"
                // also passes.
                if (file.length() > 1024) {
                    if (file.toString().contains(".mp4"))
                        videoPaths.add(path);
                }else {
                    Log.i("Invalid Video", "Delete Video");
                }

                System.out.println(path);
            }
        }else {
            System.out.println("Empty Folder");
        }
    }

}
