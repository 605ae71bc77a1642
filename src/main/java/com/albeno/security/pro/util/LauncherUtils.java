/*
 * Finds the package of the home app last chosen as default. It builds a HOME intent and calls the
 * hidden IPackageManager.getLastChosenActivity through reflection on AppGlobals; any failure along
 * the way yields null.
 */
package com.albeno.security.pro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.lang.reflect.Method;

public class LauncherUtils {
    // get the last chosen default launcher
    public static String getDefaultLauncherPackage(Context context){
        try {
            // Create Intent
            Intent intent = new Intent( Intent.ACTION_MAIN );
            intent.addCategory( Intent.CATEGORY_HOME );
            // Clear component
            intent.setComponent( null );
            // Filter EXCLUDE FROM RECENTS
            intent.setFlags( intent.getFlags() &~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );

            // Load AppGlobals
            Class<?> appGlobalsClass = Class.forName( "android.app.AppGlobals" );
            // Get AppGlobals.getPackageManager
            Method getPackageManagerMethod =  appGlobalsClass
                    .getMethod( "getPackageManager" );
            // Get the IPackageManager object
            Object packageManager = getPackageManagerMethod
                    .invoke( appGlobalsClass );

            // Load IPackageManager
            Class<?> iPackageManagerClass = Class
                    .forName( "android.content.pm.IPackageManager" );
            // Get getLastChosenActivity
            Method getLastChosenActivityMethod = iPackageManagerClass
                    .getMethod( "getLastChosenActivity", Intent.class,
                            String.class, int.class );
            // Invoke the method of getLastChosenActivity
            ResolveInfo result = ( ResolveInfo ) getLastChosenActivityMethod
                    .invoke( packageManager, intent,
                            intent.resolveTypeIfNeeded( context
                                    .getContentResolver() ),
                            PackageManager.MATCH_DEFAULT_ONLY );
            // A null result throws here; the exception is caught, so the method returns null.
            return result.activityInfo.packageName;
        } catch ( Exception e ) {
        }
        return null;
    }
}
