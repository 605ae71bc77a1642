/*
 * Walks through the first use of App Lock. The drawer row opens the intro, its start button opens
 * the password setup, a short entry is rejected, a mismatched confirmation is rejected, and a
 * matching confirmation stores the password and moves on to the choice of apps.
 */
package com.doit.aar.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.albeno.security.pro.ui.HomeDrawer;
import com.apus.security.R;
import com.doit.aar.applock.activity.AppLockEntryActivity;
import com.doit.aar.applock.activity.AppLockIntroActivity;
import com.doit.aar.applock.activity.AppLockPasswordInitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.applock_password_input)).setText(text);
        activity.findViewById(R.id.applock_password_ok).performClick();
    }

    @Test
    public void firstUseGoesFromTheIntroThroughThePasswordToTheChoiceOfApps() {
        // HomeDrawer.tap returns the intent for drawer row 11 without starting it.
        Intent intro = HomeDrawer.tap(11);
        assertEquals(AppLockIntroActivity.class.getName(), intro.getComponent().getClassName());

        Activity introActivity = Robolectric.buildActivity(AppLockIntroActivity.class, intro).setup().get();
        introActivity.findViewById(R.id.applock_intro_start).performClick();
        Intent init = shadowOf(introActivity).getNextStartedActivity();
        Activity initActivity = Robolectric.buildActivity(AppLockPasswordInitActivity.class, init).setup().get();

        // Two digits are too short, so no password is stored.
        type(initActivity, "12");
        assertFalse("too short", AppLockPasswordInitActivity.isPasswordSet(app));
        // Four digits are accepted as the first entry, and the field's error is cleared.
        type(initActivity, "1234");
        assertNull("an accepted entry clears the error",
                ((EditText) initActivity.findViewById(R.id.applock_password_input)).getError());
        // 9999 is taken as the confirmation of 1234 and does not match, so no password is stored.
        type(initActivity, "9999");
        assertFalse("the confirmation differs", AppLockPasswordInitActivity.hasPassword(app));
        // After the mismatch, the first 1234 is taken as a new entry and the second one confirms
        // it.
        type(initActivity, "1234");
        type(initActivity, "1234");
        assertTrue(AppLockPasswordInitActivity.isPasswordSet(app));
        assertEquals(AppLockEntryActivity.class.getName(),
                shadowOf(initActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(initActivity.isFinishing());
    }
}
