/*
 * One process-wide instance keeps the permission list, the callback and the required flag between
 * calls, so setPermissions and setCallback must come before requestPermissions. The activity has
 * to forward its onRequestPermissionsResult and onActivityResult here, and both drop any other
 * request code. A full grant ends in onGranted at once. A refusal ends in onDenied, either
 * straight away or, when required, after the user returns from settings.
 */
package com.fensatia.proxy.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the SDK's runtime permissions and answers its callback once the user has chosen. When
 * the permissions are required, a refusal opens the app's settings screen, and the answer waits
 * for the user to come back from it.
 */
public class PermissionManager {
    /**
     * Tags both the runtime request and the settings screen, so both answers find their way back
     * here.
     */
    private static final int REQUEST_CODE = 0x6A3B;

    /**
     * volatile makes the double-checked locking in getInstance hold; without it, another thread
     * could see a partly built instance.
     */
    private volatile static PermissionManager instance;

    private PermissionCallback callback;

    /**
     * Empty by default, so without setPermissions nothing is missing and requestPermissions grants
     * at once.
     */
    private List<String> permissions = new ArrayList<>();

    private boolean required;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }

        return instance;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void requestPermissions(Activity activity, boolean required) {
        this.required = required;
        // Only missing permissions are asked for; when none are missing, onGranted runs inside
        // this call, before it returns.
        List<String> missing = missingPermissions(activity);
        if (missing.isEmpty())
            callback.onGranted();
        else
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;

        boolean allGranted = true;
        // One denial fails the whole request; an empty grantResults leaves allGranted true and so
        // counts as granted.
        for (int result : grantResults)
            allGranted &= result == PackageManager.PERMISSION_GRANTED;

        if (allGranted) {
            callback.onGranted();
        } else if (required) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            // The answer now waits for onActivityResult, which this same request code routes back
            // here.
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            callback.onDenied();
        }
    }

    public void onActivityResult(Activity activity, int requestCode) {
        if (requestCode != REQUEST_CODE) return;

        // The settings screen gives no useful result code, so the permissions are checked again.
        // If all are held the answer is onGranted; if any is still missing it is onDenied, with no
        // second trip to settings.
        if (missingPermissions(activity).isEmpty())
            callback.onGranted();
        else
            callback.onDenied();
    }

    private List<String> missingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        return missing;
    }
}
