package com.albeno.security.pro.ui;

import android.content.Intent;

import com.albeno.security.pro.cpu.ui.CpuCoolResultNewActivity;
import com.notification.nc.NotificationCleanResultNewActivity;
import com.notification.nc.NotificationHistoryResultNewActivity;
import com.notification.ns.NotificationSecurityResultNewActivity;
import com.selritec.cache.support.SpecialAppCleanResultNewActivity;

/**
 * The transition a feature starts with its RESULT_TYPE: it leads to that type's result page,
 * with the same extras (titles included). A type without a page of its own gets the common one.
 */
public class CommonTransitionNewActivity extends CommonTransitionActivity {

    @Override
    protected Intent getResultIntent() {
        int type = getIntent().getIntExtra(CommonResultNewActivity.EXTRA_RESULT_TYPE, -1);
        Intent intent = new Intent(this, getResultPage(type));
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        return intent;
    }

    static Class<?> getResultPage(int type) {
        switch (type) {
            case 302:
                return CpuCoolResultNewActivity.class;
            case 306:
                return SpecialAppCleanResultNewActivity.class;
            case 308:
                return NotificationCleanResultNewActivity.class;
            case 309:
                return NotificationSecurityResultNewActivity.class;
            case 316:
                return NotificationHistoryResultNewActivity.class;
            default:
                return CommonResultNewActivity.class;
        }
    }
}
