package org.solrirel.launcher.snsshare;

/**
 * The browser's share sheet: the same page as
 * {@link com.albeno.launcher.snsshare.SnsShareDialogActivity}.
 */
public class SnsShareDialogActivity extends com.albeno.launcher.snsshare.SnsShareDialogActivity {
}
