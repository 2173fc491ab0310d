/*
 * Starts the app as Android would and checks the first screens. The application object must be the
 * manifest's MainApplication, the launcher intent must resolve to WelcomeActivity with its ad
 * container, and MainActivity must show HomeFragment with the four card entries, the QR scanner
 * button and the privacy dialog on first run. Each ActivityController is closed by
 * try-with-resources, so every activity is torn down at the end of its test.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvovik.magazine.activitys.MainActivity;
import com.cyvovik.magazine.activitys.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.HomeFragment;

/**
 * The app as Android starts it: the application from the manifest, the launcher, the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launcherStartsWelcomeWithItsAdContent() {
        Context context = RuntimeEnvironment.getApplication();
        // The application Robolectric creates is the one the manifest names, and getInstance must
        // return that very object.
        assertTrue(context instanceof MainApplication);
        assertSame(context, MainApplication.getInstance());

        // The launcher intent is resolved from the manifest through the package manager rather
        // than built by hand, so the test fails if the launcher entry moves.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        try (ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup()) {
            assertNotNull(controller.get().findViewById(R.id.adContent));
        }
    }

    @Test
    public void mainShowsHomeAndThePrivacyPolicyOnFirstRun() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertTrue(fragment instanceof HomeFragment);
            assertText(activity, R.id.func_geren, "个人通用名片");
            assertText(activity, R.id.func_jiaohuan, "名片交换");
            assertText(activity, R.id.func_wujin, "五金专属名片");
            assertText(activity, R.id.func_qipei, "汽配专属名片");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.qrcode_scan).getVisibility());

            // Each test starts with empty preferences, so the privacy policy dialog is the most
            // recent dialog and must already be showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(R.id.privacy_policy_tip));
        }
    }

    /**
     * Checks that a function entry is visible and carries exactly the given label.
     */
    private static void assertText(MainActivity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(text, view.getText().toString());
    }
}
