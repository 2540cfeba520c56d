package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for com.github.getActivity:XXPermissions (not served by any registry here): only the
 * members this app calls. onGranted gets the granted part of a request (all: nothing was denied),
 * onDenied the denied part (never: at least one is denied for good, the system asks no more).
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
