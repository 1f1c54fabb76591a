package org.jalvevo.j8sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageMetaData {

    /**
     * The application's meta-data value as text, null when it is missing; a number in the
     * manifest gives its text.
     */
    public static String getString( Context context, String key ) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
        Object value = info.metaData == null ? null : info.metaData.get( key );
        return value == null ? null : String.valueOf( value );
    }

}
