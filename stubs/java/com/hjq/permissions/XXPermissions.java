/*
 * Asks only for the permissions not yet granted, then reports granted and denied parts from the
 * platform state. Unlike the library, which in debug builds first checks that each requested
 * permission is declared in the manifest and throws if not, nothing is checked here.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for com.github.getActivity:XXPermissions (not served by any registry here): only the
 * members this app calls. Grants are the platform's own permission state (ContextCompat
 * .checkSelfPermission; PackageManager.canRequestPackageInstalls for REQUEST_INSTALL_PACKAGES). A
 * request from an activity goes through its ActivityResultRegistry, which asks the system with
 * ActivityCompat.requestPermissions (or opens the install-unknown-apps page for the special one), and
 * the answer goes to the callback.
 */
public class XXPermissions {
    private static final String PREFS = "xxpermissions_stand_in";
    private static final String KEY_ASKED = "asked";
    private static int requestSeq;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    /** Denied, asked before, and the system would not show its dialog again. */
    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        Set<String> asked = asked(activity);
        for (String p : permissions) {
            if (Permission.REQUEST_INSTALL_PACKAGES.equals(p)) {
                continue;
            }
            if (!isGranted(activity, p) && asked.contains(p)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the settings page where the user grants them by hand. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && permissions.size() == 1
                && Permission.REQUEST_INSTALL_PACKAGES.equals(permissions.get(0))) {
            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    public void request(final OnPermissionCallback callback) {
        final List<String> toAsk = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                toAsk.add(p);
            }
        }
        // Only a ComponentActivity can be asked here. Any other context, a plain Activity
        // included, gets the current state reported with no dialog, while the library also asks
        // from a plain Activity.
        if (toAsk.isEmpty() || !(context instanceof ComponentActivity)) {
            report(callback);
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        String key = "xxpermissions#" + (requestSeq++);
        if (toAsk.contains(Permission.REQUEST_INSTALL_PACKAGES) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register(key,
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            launcher[0].unregister();
                            toAsk.remove(Permission.REQUEST_INSTALL_PACKAGES);
                            askRuntime(toAsk, callback);
                        }
                    });
            launcher[0].launch(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName())));
            return;
        }
        toAsk.remove(Permission.REQUEST_INSTALL_PACKAGES);
        askRuntime(toAsk, callback);
    }

    /** Asks the system for the runtime permissions, then reports the whole request. */
    private void askRuntime(final List<String> toAsk, final OnPermissionCallback callback) {
        if (toAsk.isEmpty()) {
            report(callback);
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        Set<String> asked = asked(activity);
        asked.addAll(toAsk);
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_ASKED, asked).apply();
        String key = "xxpermissions#" + (requestSeq++);
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        report(callback);
                    }
                });
        launcher[0].launch(toAsk.toArray(new String[0]));
    }

    private void report(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (isGranted(context, p)) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = context instanceof Activity
                    && isPermanentDenied((Activity) context, denied.toArray(new String[0]));
            callback.onDenied(denied, never);
        }
    }

    private static boolean isGranted(Context context, String permission) {
        if (Permission.REQUEST_INSTALL_PACKAGES.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Set<String> asked(Context context) {
        return new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(KEY_ASKED, new HashSet<String>()));
    }
}
