/*
 * Base activity that adds a right-to-left slide to every activity start and a left-to-right slide
 * to finish and back. It also offers a permission check that requests the permission when it is
 * missing. Subclasses get the animations just by calling the normal start and finish methods.
 */
package com.jaltanex.katesharma.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.commonclasses.SingletonUserInfo;

public class RazrActivity extends AppCompatActivity {
    private static final String TAG = "RazrActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!SingletonUserInfo.getInstance().isInternalUser()) {

            getWindow().setFlags(0, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow the finish or start call it applies to, which is
        // why it comes after the super call here and in the overrides below.
        playBackwardTransition();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        playForwardTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        playForwardTransition();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        playBackwardTransition();
    }

    protected void playForwardTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void playBackwardTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Returns true only if the permission is already granted; otherwise it starts a request and
     * returns false. The user's answer arrives later in onRequestPermissionsResult with the same
     * code, e.g. calling it with code 7 means the result is delivered with request code 7.
     */
    public boolean checkSelfPermission(String permission, int code) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + code);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{permission},
                    code);
            return false;
        } else {
            return true;
        }
    }
}
