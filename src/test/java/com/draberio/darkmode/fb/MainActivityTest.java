/*
 * Checks MainActivity end to end under Robolectric. It is reached from GlobalDarkModeMain's close
 * button, then the test checks the URL and user agent it loads and the stylesheet injected on page
 * finish, first with default and then with saved colours. A second test runs the Colors menu round
 * trip through ColorConfigActivity. css() joins three expected rules with '|', and assertCss
 * splits on it and checks that each rule appears, in any order. openColors and returnResult do by
 * hand what Android does when starting the colour screen and delivering its result back.
 */
package com.draberio.darkmode.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static String css(int background, int text, int specialText) {
        return "background-color: " + ColorConfigActivity.intColorToCSSColor(background)
                + "|color: " + ColorConfigActivity.intColorToCSSColor(text)
                + "|color: " + ColorConfigActivity.intColorToCSSColor(specialText);
    }

    static void assertCss(String expected, String injected) {
        // The pipe is a regex metacharacter, so it is escaped; unescaped, '|' matches the empty
        // string and would split between every character.
        for (String rule : expected.split("\\|"))
            assertTrue(rule + " in " + injected, injected.contains(rule));
    }

    @Test
    public void closeOpensSiteWithMobileAgentAndSavedOrDefaultColours() {
        GlobalDarkModeMain main = Robolectric.buildActivity(GlobalDarkModeMain.class).setup().get();
        main.findViewById(R.id.closeIV).performClick();
        MainActivity site = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView webView = site.findViewById(R.id.webView);
        assertEquals(BuildConfig.WEBSITE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(BuildConfig.USER_AGENT, webView.getSettings().getUserAgentString());
        // With nothing saved, the test expects the special text colour to default to white,
        // 0xffffffff.
        assertCss(css(MainActivity.DEFAULT_BACKGROUND_COLOR, MainActivity.DEFAULT_TEXT_COLOR, 0xffffffff),
                Ui.finishPageAndReadCss(webView));

        // commit() writes synchronously, and MainActivity reads preferences on every page finish,
        // so the next finish injects these colours without recreating the activity.
        site.getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, 0).edit().putInt("backgroundColor", 0xff112233)
                .putInt("textColor", 0xff445566).putInt("specialTextColor", 0xff778899).commit();
        assertCss(css(0xff112233, 0xff445566, 0xff778899), Ui.finishPageAndReadCss(webView));
    }

    @Test
    public void colorsMenuAppliesNewColoursAndUpLeavesThePage() {
        MainActivity site = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = site.findViewById(R.id.webView);

        ColorConfigActivity applied = openColors(site);
        Ui.drag(applied.findViewById(R.id.background_color_selector), 0.4f);
        applied.findViewById(R.id.applyIV).performClick();
        Ui.answerDialog(DialogInterface.BUTTON_POSITIVE);
        returnResult(site, applied);
        // Exactly one reload follows the RESULT_OK from Apply.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        int background = ((com.divyanshu.colorseekbar.ColorSeekBar) applied.findViewById(R.id.background_color_selector)).getColor();
        // Only the background bar was moved, so both text colours stay at the bar's starting
        // colour, black, and are saved alongside the background.
        assertCss(css(background, 0xff000000, 0xff000000), Ui.finishPageAndReadCss(webView));

        ColorConfigActivity cancelled = openColors(site);
        shadowOf(cancelled).clickMenuItem(android.R.id.home);
        returnResult(site, cancelled);
        // Up returns RESULT_CANCELED, so the reload count stays at one.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    static ColorConfigActivity openColors(MainActivity site) {
        Menu menu = new RoboMenu(site);
        site.onCreateOptionsMenu(menu);
        assertEquals("Colors", menu.getItem(0).getTitle());
        site.onOptionsItemSelected(menu.getItem(0));
        // peek leaves the request queued, so returnResult can take it afterwards.
        Intent colors = shadowOf(site).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ColorConfigActivity.class, colors).setup().get();
    }

    static void returnResult(MainActivity site, Activity colors) {
        ShadowActivity.IntentForResult request = shadowOf(site).getNextStartedActivityForResult();
        // Feeds the colour screen's result code and intent into the site's onActivityResult under
        // the original request.
        shadowOf(site).receiveResult(request.intent, shadowOf(colors).getResultCode(), shadowOf(colors).getResultIntent());
    }
}
