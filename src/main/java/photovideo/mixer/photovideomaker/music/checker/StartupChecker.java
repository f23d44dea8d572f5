/*
 * Compares the fixed read and write storage permissions with what the Activity has been granted.
 * isPermissionRequired is true while either is missing, and requestMissingPermissions asks only
 * for the missing ones.
 */
package photovideo.mixer.photovideomaker.music.checker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks the storage permissions the app needs and asks for the missing ones with request code
 * 113, which SplashActivity.onRequestPermissionsResult handles.
 */
public class StartupChecker {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Activity activity;

    public StartupChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Built again on each call, so the result reflects any grants made since the last check.
     */
    private ArrayList<String> getMissingPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public boolean isPermissionRequired() {
        return !getMissingPermissions().isEmpty();
    }

    public void requestMissingPermissions() {
        ArrayList<String> missing = getMissingPermissions();
        // Asks only for what is missing at this moment; the answer comes back to the activity
        // later, not as a return value.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 113);
    }
}
