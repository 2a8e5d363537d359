/*
 * Tests the toggle screen. It turns the system night mode on through a rewarded-ad dialog, then
 * opens MainActivity and starts ForegroundService, whose notification turns night mode off again.
 * answerToggle builds the activity, clicks the alternative toggle and answers the dialog.
 * nextActivity returns the class name of the next started activity, or null. Night mode is read
 * from the UiModeManager of the shared test application. The tests wait in real time, because the
 * switch takes effect only after a wait.
 */
package com.draberio.darkmode.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalDarkModeMainTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * The flag is static, so without this reset a test with unfilled ads would leave later tests
     * without ads too.
     */
    @After
    public void fillAdRequests() {
        MobileAds.requestsUnfilled = false;
    }

    boolean nightModeOn() {
        return app.getSystemService(UiModeManager.class).getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * Returns the activity so the caller can check its views and what it started; the button
     * answered decides which path the activity takes.
     */
    GlobalDarkModeMain answerToggle(int button) {
        GlobalDarkModeMain activity = Robolectric.buildActivity(GlobalDarkModeMain.class).setup().get();
        activity.darkModeToggleButtonAlternative.performClick();
        Ui.answerDialog(button);
        return activity;
    }

    static String nextActivity(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the activity started nothing, which the test of the negative answer relies on.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void toggleThroughRewardedAdTurnsThemeOnAndOpensSite() throws Exception {
        GlobalDarkModeMain activity = answerToggle(DialogInterface.BUTTON_POSITIVE);
        // Right after the positive answer, the wait text is visible and night mode is still off;
        // the switch comes later.
        assertEquals(View.VISIBLE, activity.waitTextView.getVisibility());
        assertFalse(nightModeOn());

        Ui.waitFor(this::nightModeOn);
        assertTrue(nightModeOn());
        assertEquals(View.INVISIBLE, activity.waitTextView.getVisibility());
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
        // The watched-ad flag is kept in preferences, and the test with unfilled ads checks that
        // it stays false.
        assertTrue(app.getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, 0).getBoolean("rewardedAdWatched", false));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start request, so the service is built and started by hand
        // to make it post its notification.
        Robolectric.buildService(ForegroundService.class, service).create().startCommand(0, 1);
        Notification notification = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Click here to disable dark mode.", shadowOf(notification).getContentText());

        // Once the ad has been watched, a relaunch goes straight to MainActivity.
        GlobalDarkModeMain relaunched = Robolectric.buildActivity(GlobalDarkModeMain.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextActivity(relaunched));
    }

    @Test
    public void unfilledAdsStillTurnThemeOnAfterTheWait() throws Exception {
        MobileAds.requestsUnfilled = true;
        GlobalDarkModeMain activity = answerToggle(DialogInterface.BUTTON_POSITIVE);

        Ui.waitFor(this::nightModeOn);
        assertTrue(nightModeOn());
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
        // Without a filled ad the theme still turns on, but the watched-ad flag is not set.
        assertFalse(app.getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, 0).getBoolean("rewardedAdWatched", false));
    }

    @Test
    public void noChangesNothing() {
        GlobalDarkModeMain activity = answerToggle(DialogInterface.BUTTON_NEGATIVE);

        assertFalse(nightModeOn());
        assertNull(nextActivity(activity));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationTurnsThemeOffAndStopsService() {
        GlobalDarkModeMain activity = Robolectric.buildActivity(GlobalDarkModeMain.class).setup().get();
        // setNightMode(true) is called directly, which skips the dialog but still starts the
        // service.
        activity.setNightMode(true);
        Intent service = shadowOf(app).getNextStartedService();
        ForegroundService foreground = Robolectric.buildService(ForegroundService.class, service).create().startCommand(0, 1).get();
        // The notification's content intent is a PendingIntent; its saved intent is what tapping
        // the notification would deliver.
        Intent tap = shadowOf(shadowOf(foreground).getLastForegroundNotification().contentIntent).getSavedIntent();

        // Launched with the notification's intent, the activity turns night mode off, stops the
        // service and finishes at once.
        GlobalDarkModeMain disabling = Robolectric.buildActivity(GlobalDarkModeMain.class, tap).setup().get();
        assertFalse(nightModeOn());
        assertEquals(service.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        assertTrue(disabling.isFinishing());
    }

    @Test
    public void closeOpensSiteAndQuestionMarkOpensInstructions() {
        GlobalDarkModeMain activity = Robolectric.buildActivity(GlobalDarkModeMain.class).setup().get();
        // Close opens the site without any dialog.
        activity.findViewById(R.id.closeIV).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(activity));

        activity.findViewById(R.id.questionMarkIV).performClick();
        Intent instructions = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), instructions.getComponent().getClassName());
        // The started intent is used to build MenuActivity, so its visible texts can be checked
        // for both strings.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, instructions).setup().get();
        String shown = Ui.texts(menu.findViewById(android.R.id.content));
        assertTrue(shown.contains(menu.getString(R.string.instructions)));
        assertTrue(shown.contains(menu.getString(R.string.privacy_policy)));
    }
}
