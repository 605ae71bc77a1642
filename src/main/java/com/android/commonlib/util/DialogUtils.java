package com.android.commonlib.util;

/**
 * The dialog helpers under the name this library uses: the same as {@link taltetra.DialogUtils}.
 */
public class DialogUtils extends taltetra.DialogUtils {
}
