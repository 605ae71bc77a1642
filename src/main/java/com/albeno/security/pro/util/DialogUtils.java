package com.albeno.security.pro.util;

/**
 * The dialog helpers under the name this package uses: the same as {@link taltetra.DialogUtils}.
 */
public class DialogUtils extends taltetra.DialogUtils {
}
