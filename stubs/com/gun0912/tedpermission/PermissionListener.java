package com.gun0912.tedpermission;

// Replacement for TedPermission's listener: told whether every asked permission is granted.

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
