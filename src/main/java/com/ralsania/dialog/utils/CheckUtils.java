/*
 * Reports whether a package with the given name is installed, by scanning the
 * installed-application list from the PackageManager.
 */
package com.ralsania.dialog.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class CheckUtils {
    public static boolean checkPackage(Context context, String packageName) {
        // The method walks the whole list and returns on the first exact name match. A null or
        // unmatched name gives false.
        List<ApplicationInfo> applicationInfoList = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : applicationInfoList) {
            if (applicationInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
