package com.albeno.security.pro.guide;

import android.app.Activity;

import com.torteren.block.R;

/**
 * Guide tip for the "display over other apps" Settings page.
 */
public class GuideManager {

    public static GuideTip showOverlayGuide(Activity activity) {
        if (activity == null) {
            return null;
        }
        return GuideTips.show(activity, activity.getString(R.string.guide_overlay_permission));
    }
}
