/*
 * Drives ColorConfigActivity through its colour bars and buttons under Robolectric, while the ad
 * classes decide whether an ad fills. open() builds a fresh activity and fetches its preferences
 * and both bars; call it before any other helper. The preview test drags both bars and waits in
 * real time for the delayed reload. The Apply tests cover two cases: with a filled ad the colours
 * are saved only after the dialog is answered, and with unfilled ads they are saved at once. The
 * last test covers Reset and Up.
 */
package com.draberio.darkmode.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.divyanshu.colorseekbar.ColorSeekBar;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorConfigActivityTest {
    ColorConfigActivity activity;
    SharedPreferences config;
    ColorSeekBar background;
    ColorSeekBar text;

    void open() {
        activity = Robolectric.buildActivity(ColorConfigActivity.class).setup().get();
        config = activity.getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, 0);
        background = activity.findViewById(R.id.background_color_selector);
        text = activity.findViewById(R.id.text_color_selector);
    }

    /**
     * MobileAds.requestsUnfilled is static and outlives a test, so it is reset after each one;
     * otherwise later tests would get no ads.
     */
    @After
    public void fillAdRequests() {
        MobileAds.requestsUnfilled = false;
    }

    /**
     * Both text colours must equal the text bar's colour, because the special text colour is saved
     * from that same bar.
     */
    void assertSavedAndReturned() {
        assertEquals(background.getColor(), config.getInt("backgroundColor", 0));
        assertEquals(text.getColor(), config.getInt("textColor", 0));
        assertEquals(text.getColor(), config.getInt("specialTextColor", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("result", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourChangeReloadsPreviewWithChosenColoursOnceTheBarRests() throws Exception {
        open();
        WebView preview = activity.findViewById(R.id.webViewPreview);
        Ui.drag(background, 0.5f);
        Ui.drag(text, 1f);
        // Nothing has loaded yet: the preview reload runs on a Timer after the bar rests, so it
        // happens only once real time has passed.
        assertNull(shadowOf(preview).getLastLoadedUrl());

        Ui.waitFor(() -> BuildConfig.WEBSITE.equals(shadowOf(preview).getLastLoadedUrl()));
        assertEquals(BuildConfig.WEBSITE, shadowOf(preview).getLastLoadedUrl());
        String css = Ui.finishPageAndReadCss(preview);
        assertTrue(css.contains("background-color: " + ColorConfigActivity.intColorToCSSColor(background.getColor())));
        // Dragging the text bar to 1.0 puts the thumb at the full width. Then position is 7, i is
        // capped at 6, and the blend fraction is 1, which gives the band's last colour, white,
        // hence #FFFFFF.
        assertTrue(css.contains("color: #FFFFFF"));
        assertFalse(css.contains("#000000") || css.contains("#ccc") || css.contains("#9ef"));
    }

    @Test
    public void applyWithLoadedAdSavesColoursAfterTheReward() {
        open();
        Ui.drag(background, 0.3f);
        activity.findViewById(R.id.applyIV).performClick();
        // With a loaded ad, Apply shows a dialog first, so nothing is saved before the dialog is
        // answered.
        assertFalse(config.contains("backgroundColor"));

        Ui.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertSavedAndReturned();
    }

    @Test
    public void applyWithUnfilledAdsSavesColoursAtOnce() {
        MobileAds.requestsUnfilled = true;
        open();
        Ui.drag(text, 0.7f);
        activity.findViewById(R.id.applyIV).performClick();
        // With no ad to offer, no dialog appears and Apply saves straight away.
        assertNull(ShadowDialog.getLatestDialog());
        assertSavedAndReturned();
    }

    @Test
    public void resetSavesDefaultsAndUpCancels() {
        open();
        activity.findViewById(R.id.resetIV).performClick();
        // Reset saves MainActivity's defaults and finishes with RESULT_OK, the result code that
        // makes MainActivity reload.
        assertEquals(MainActivity.DEFAULT_BACKGROUND_COLOR, config.getInt("backgroundColor", 0));
        assertEquals(MainActivity.DEFAULT_TEXT_COLOR, config.getInt("textColor", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A second, fresh activity is built because the first one has already finished.
        ColorConfigActivity cancelled = Robolectric.buildActivity(ColorConfigActivity.class).setup().get();
        shadowOf(cancelled).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }
}
