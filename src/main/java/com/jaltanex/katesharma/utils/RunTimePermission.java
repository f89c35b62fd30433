/*
 * Checks storage read and write permissions and asks the user for any that are missing in a single
 * system request.
 */
package com.jaltanex.katesharma.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to ask for permission at runtime for marshmallow and above
 */
public class RunTimePermission {

    /**
     * @param activity the activity that requests the storage permissions
     * @return return true if permission granted
     */
    public static boolean askForPermission(Activity activity) {
        // Below API 23 permissions are granted at install time, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissionsNeeded = new ArrayList<>();
            int readPermission = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if(writePermission != PackageManager.PERMISSION_GRANTED){
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // When anything is missing it starts the request and returns false at once. The user's
            // answer arrives later in the activity's onRequestPermissionsResult with request code
            // 777, so the caller must act on it there. True comes back only when both are already
            // granted.
            if (!permissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 777);
            }else{
                return true;
            }
            return false;
        }else{
            return true;
        }
    }
}
