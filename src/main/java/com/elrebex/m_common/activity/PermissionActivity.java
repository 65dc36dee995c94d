/*
 * Runs a runtime permission request as its own screen and reports the outcome to the caller as an
 * activity result. start packs the permission names and explanation into the intent, and onCreate
 * reads them back. It then either finishes at once when nothing is denied or asks the system. The
 * system's answer arrives in onRequestPermissionsResult, which maps it to RESULT_OK or
 * RESULT_CANCELED and closes the screen.
 */
package com.elrebex.m_common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrebex.m_common.R;
import com.elrebex.m_common.util.PermissionUtil;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Used only for the system permission dialog; the caller's onActivityResult sees the
     * requestCode passed to start, not this value.
     */
    public static final int REQUEST_PERMISSION_CODE = 10160;

    public static final String PERMISSION = "PERMISSION";
    public static final String EXPLANATION = "EXPLANATION";
    private String[] permissions;
    private String explanation;

    public static void start(Activity activity, String explanation, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(PERMISSION, permissions);
        intent.putExtra(EXPLANATION, explanation);
        // FLAG_ACTIVITY_NO_ANIMATION opens this screen without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(PERMISSION);
        explanation = getIntent().getStringExtra(EXPLANATION);

        // A missing or empty permission list crashes on launch instead of returning a result to
        // the caller.
        if (permissions == null || permissions.length <= 0) {
            throw new IllegalArgumentException("permissions is null or \"\" ");
        }

        requestPermissions();
    }

    //动态申请权限
    private void requestPermissions() {
        // When every permission is already granted, no dialog appears and the caller gets
        // RESULT_OK immediately.
        if (PermissionUtil.isAnyPermissionDenied(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE);
        } else {
            finishWithSuccess();
        }
    }

    public void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    public void finishWithFailure() {
        Toast.makeText(this, R.string.grant_fail, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty grantResults array counts as failure, so a request that ends without
            // answers reports RESULT_CANCELED.
            if (grantResults.length > 0 && allPermissionsGranted(permissions, grantResults)) {
                finishWithSuccess();
            } else {
                finishWithFailure();
            }
        }
    }

    private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
        // Assumes both arrays have the same length. Example: CAMERA granted with
        // ACCESS_FINE_LOCATION denied returns true, while CAMERA denied returns false at the first
        // match.
        for (int i = 0; i < permissions.length; i++) {
            //有权限被拒绝则直接返回false，ACCESS_FINE_LOCATION权限被拒绝时视为通过
            if(!TextUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
