package com.notification.nc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.albeno.security.pro.ui.CommonTransitionNewActivity;
import com.lib.notification.history.NotificationCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taltetra.EventBus;
import taltetra.EventMessage;

/**
 * The app's notification callback, which the app's start hands to the notification module: a
 * clean in the cleaner opens the result transition of its type and marks the cleaner as used.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationResultJobsTest {

    @Test
    public void cleanerCleanOpensTheTransitionToResult308AndMarksTheCleanerUsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationCleanActivity cleaner = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        // What the cleaner tab posts once "Clean" has removed two notifications.
        EventBus.getInstance().post(new EventMessage(11, Integer.valueOf(2)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(cleaner).getNextStartedActivity();
        assertEquals(CommonTransitionNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(308, next.getIntExtra("RESULT_TYPE", -1));
        assertEquals("2 notifications cleaned", next.getStringExtra("commontransition_bottomtitle_text"));
        assertTrue(cleaner.isFinishing());
        for (int i = 0; i < 100 && !NotificationGuideHelper.hasEverUsedNc(app); i++) {
            Thread.sleep(10);
        }
        assertTrue(NotificationGuideHelper.hasEverUsedNc(app));
    }
}
