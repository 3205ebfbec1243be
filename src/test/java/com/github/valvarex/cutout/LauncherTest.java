/*
 * Checks that the package's launch intent resolves to OneActivity, then builds that activity
 * through the whole start-up sequence with the same intent. It also checks that its three home
 * buttons are on screen and each has a click listener attached.
 */
package com.github.valvarex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensHomeWithItsThreeButtons() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity, so this
        // line would then fail with a NullPointerException rather than an assertion.
        assertEquals(OneActivity.class.getName(), launch.getComponent().getClassName());

        OneActivity home = Robolectric.buildActivity(OneActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.take_photo, R.id.select_ablum, R.id.edit_image}) {
            View button = home.findViewById(id);
            // isShown is true only when the button and every ancestor are visible and attached to
            // the window, so a hidden parent layout fails this too.
            assertTrue(button.isShown());
            assertTrue(button.hasOnClickListeners());
        }
    }
}
