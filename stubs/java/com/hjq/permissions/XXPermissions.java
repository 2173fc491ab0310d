/* Replacement for XXPermissions: checks with ContextCompat and asks through
 * the activity's ActivityResultRegistry (stubs/, not the real library). */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private ActivityResultLauncher<String[]> launcher;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Whether every given permission is granted. */
    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Starts a request from the activity (a ComponentActivity). */
    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Adds permissions to ask for. */
    public XXPermissions permission(String... permissions) {
        for (String p : permissions) {
            if (!this.permissions.contains(p)) {
                this.permissions.add(p);
            }
        }
        return this;
    }

    /**
     * Asks for the permissions. When all are granted already the callback hears onGranted(all, true) on
     * the main looper without asking; otherwise it hears onGranted with the granted ones (if any)
     * and onDenied with the denied ones (if any) once the user has answered.
     */
    public void request(final OnPermissionCallback callback) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            final List<String> all = new ArrayList<>(permissions);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onGranted(all, true);
                }
            });
            return;
        }
        // A plain Activity fails this cast; XXPermissions takes any Activity.
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "XXPermissions#" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher.unregister();
                        onResult(result, callback);
                    }
                });
        launcher.launch(permissions.toArray(new String[0]));
    }

    private void onResult(Map<String, Boolean> result, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String p : permissions) {
            Boolean answer = result.get(p);
            boolean ok = answer != null ? answer
                    : ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            if (ok) {
                granted.add(p);
            } else {
                denied.add(p);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                    never = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    /** Opens the app's details page in the system settings, where its permissions are granted. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        // The permission list is ignored and the app details page always opens; XXPermissions
        // picks a settings page that fits the permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
