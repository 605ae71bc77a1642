package com.albeno.security.pro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fantasy.manager.EntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Starts the app from its manifest under Robolectric, as Android does: the application, then the
 * launcher activity, then each screen it goes on to, printing the texts each one shows (on the
 * consent page it taps Accept). Not part of the test suite; run it with
 * mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * and add -Dactivity=full.class.Name -Dextras=key=value,... to start another activity of the
 * manifest (values true/false and whole numbers are passed as boolean and int).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final int MAX_SCREENS = 4;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        Intent intent = firstIntent(app);
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
            if (activity instanceof EntranceActivity) {
                // The privacy SDK's consent page comes first: tap Accept, as a user would.
                System.out.println("== tap Accept");
                activity.findViewById(android.R.id.button1).performClick();
            }
            // Let the screen's own timers run (a splash goes on after a moment).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                if (next != null) {
                    System.out.println("== goes on to " + next);
                }
                break;
            }
            intent = next;
        }
    }

    private static Intent firstIntent(Context app) {
        String activity = System.getProperty("activity");
        Intent intent;
        if (activity != null && !activity.isEmpty()) {
            intent = new Intent().setClassName(app, activity);
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            if (launchers.isEmpty()) {
                System.out.println("== no launcher activity in the manifest");
                return null;
            }
            intent = main.setClassName(app, launchers.get(0).activityInfo.name);
        }
        String extras = System.getProperty("extras");
        if (extras != null && !extras.isEmpty()) {
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? kv[1] : "";
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(kv[0], Boolean.parseBoolean(value));
                } else if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(kv[0], Integer.parseInt(value));
                } else {
                    intent.putExtra(kv[0], value);
                }
            }
        }
        return intent;
    }

    private static void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("== dialog " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (group instanceof ViewPager && child.getLeft() != group.getScrollX()) {
                    continue; // a page beside the one shown
                }
                if (group instanceof DrawerLayout
                        && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0) {
                    System.out.println("   [side drawer, closed]");
                }
                printTexts(child);
            }
        }
    }
}
