package com.torrovex.receiver;

import android.content.Context;
import android.os.Build;

/**
 * Utilities to help supporting Oreo's background restrictions.
 */
public class OreoUtils {

  /**
   * Returns whether the phone and target SDK versions are at least Oreo.
   */
  public static boolean isTargetAtLeastO(Context context) {
    // Both must hold: the device runs API 26 or later and the app targets API 26 or later.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && getTargetSdkVersion(context) >= Build.VERSION_CODES.O;
  }

  public static int getTargetSdkVersion(Context context) {
    return context.getApplicationInfo().targetSdkVersion;
  }
}
