/*
 * Looks up ids from several generated R classes and checks that they give the expected built
 * strings; the app_name ids of two classes must yield the same text.
 */
package com.albeno.security;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plain Application keeps the app's own startup work out of this resource check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void theFirstCommitsPinnedIdsNameTheBuiltStrings() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Virus", context.getString(R.string.av_type_virus));
        assertEquals("Malicious behaviors", context.getString(R.string.av_malicious_behaviors));
        assertEquals(context.getString(com.apus.security.R.string.app_name),
                context.getString(com.torrovex.receiver.R.string.app_name));
        assertEquals("Get started", context.getString(com.garralia.safebrowserconfig.R.string.get_started));
    }
}
