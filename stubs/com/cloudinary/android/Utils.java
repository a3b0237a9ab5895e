/*
 * Stand-in for cloudinary-android, which no registry serves here: the Cloudinary URL comes from the
 * manifest's CLOUDINARY_URL meta-data.
 */
package com.cloudinary.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Utils {

    private Utils() {
    }

    /** The CLOUDINARY_URL meta-data of the application, or null when the manifest has none. */
    public static String cloudinaryUrlFromContext(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("CLOUDINARY_URL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
