/*
 * Inherits all behaviour of the support library FileProvider unchanged.
 */
package com.albeno.security.pro.app;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
    // do nothing
}
