/*
 * Tests how UpdateChecker.showUpgradeDialog handles an UpdateConfig against the app's version code
 * 42. versionCodeUpgrade 50 shows a dialog in the default Locale's language, and 41 shows none and
 * toasts only when showNoUpgradeTip is true. versionCodeUpgradeForce 45 makes the dialog
 * impossible to cancel, while 41 or 0 leaves it optional. init replaces the checker's shared
 * state, so the context, url and channel read at construction are put back in tearDown along with
 * the Locale.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.support.UpdateChecker;

/** UpdateChecker.showUpgradeDialog on an activity; the app's version code is 42. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * Saved because the tests change the default Locale to pick the dialog's language.
     */
    private final Locale locale = Locale.getDefault();
    private final Context context = UpdateChecker.getContext();
    private final String url = UpdateChecker.getUrl(), channel = UpdateChecker.getChannel();
    private Activity activity;
    private UpdateChecker checker;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Binds the checker to this activity, so its dialogs and started Intents can be read from
        // it.
        checker = UpdateChecker.init(activity, "http://console.example/api/common/config", "official");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        UpdateChecker.init(context, url, channel);
    }

    private AlertDialog show(int upgrade, int force, String urlUpgrade, boolean showNoUpgradeTip) {
        // UpdateConfig is an inner class, so it is created through the checker.
        UpdateChecker.UpdateConfig config = checker.new UpdateConfig();
        config.versionCodeUpgrade = upgrade;
        config.versionCodeUpgradeForce = force;
        config.urlUpgrade = urlUpgrade;
        // Both tips are set; the Locale decides which one is shown.
        config.tipUpgrade = "Bug fixes";
        config.tipUpgradeZh = "修复问题";
        checker.showUpgradeDialog(config, showNoUpgradeTip);
        // Null when no dialog has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String texts(AlertDialog dialog) {
        // Title, message, positive and negative button text joined by spaces, for one comparison.
        return shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() + " "
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText();
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void olderVersionGetsTheDialogInTheDevicesTongue() {
        Locale.setDefault(Locale.CHINA);
        // 50 is above 42 and force 41 is not, so an optional dialog shows; with a urlUpgrade, "更新"
        // views that URL.
        AlertDialog dialog = show(50, 41, "http://sh.host.example/app.apk", false);
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 修复问题 更新 取消", texts(dialog));
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://sh.host.example/app.apk", intent.getAction() + " " + intent.getDataString());
        // No new dialog follows an optional upgrade, and the old one is dismissed.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(dialog.isShowing());

        Locale.setDefault(Locale.US);
        // No urlUpgrade; cancelling only dismisses the dialog and opens nothing.
        dialog = show(50, 0, null, false);
        assertEquals("New version found Bug fixes Upgrade Cancel", texts(dialog));
        tap(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forcedUpgradeHasNoCancelOpensTheMarketAndComesBack() {
        // Force 45 is above 42, so the dialog cannot be cancelled and its cancel button is hidden.
        AlertDialog dialog = show(50, 45, null, false);
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        // With no urlUpgrade the upgrade opens this package's market page.
        assertEquals("market://details?id=com.cyvovik.magazine", shadowOf(activity).getNextStartedActivity().getDataString());
        // A new dialog shows straight away, so a forced upgrade cannot be skipped by coming back.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void upToDateToastsOnlyWhenAsked() {
        // 41 is not above 42: no dialog, and no toast unless showNoUpgradeTip is true.
        assertNull(show(41, 0, null, false));
        assertNull(ShadowToast.getTextOfLatestToast());
        Locale.setDefault(Locale.CHINA);
        show(41, 0, null, true);
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        Locale.setDefault(Locale.US);
        assertNull(show(41, 0, null, true));
        assertEquals("No new version found", ShadowToast.getTextOfLatestToast());
    }
}
