/*
 * Checks the consent screen under Robolectric. On the first launch the screen shows the privacy
 * text. Tapping Accept stores the consent flag and an install time, then starts
 * GlobalDarkModeMain. A later launch does not show the Accept button and goes straight to
 * GlobalDarkModeMain. A second test follows the text's only link and resolves the started intent
 * to MenuActivity.
 */
package com.draberio.darkmode.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcceptActivityTest {
    @Test
    public void acceptStoresConsentAndLaterLaunchesGoStraightOn() {
        AcceptActivity first = Robolectric.buildActivity(AcceptActivity.class).setup().get();
        assertTrue(Ui.texts(first.findViewById(android.R.id.content)).contains("read our privacy policy and tap Accept"));

        first.findViewById(R.id.acceptIV).performClick();
        SharedPreferences config = first.getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, 0);
        assertTrue(config.getBoolean("policyAccepted.09.02.2020", false));
        // installDateNew is compared in seconds, not milliseconds. The 60-second window allows for
        // time passing between the click and the check.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000L - config.getLong("installDateNew", 0)) < 60);
        assertEquals(GlobalDarkModeMain.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        AcceptActivity later = Robolectric.buildActivity(AcceptActivity.class).setup().get();
        // The later launch shares the stored preferences, so the saved consent flag keeps it from
        // inflating the Accept button.
        assertNull(later.findViewById(R.id.acceptIV));
        assertEquals(GlobalDarkModeMain.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPolicyLinkOpensMenuActivity() {
        AcceptActivity activity = Robolectric.buildActivity(AcceptActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.acceptTextTV);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);

        links[0].onClick(text);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The link's intent is resolved through the package manager rather than read with
        // getComponent, so it also passes when the intent names no explicit class.
        assertEquals(MenuActivity.class.getName(), activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
