/*
 * Opens a WebView on the build's website with the build's user agent, DOM storage and JavaScript
 * on. After each finished page it injects a stylesheet in the colours saved in shared preferences,
 * or in the build defaults when none are saved. The menu's one item starts ColorConfigActivity for
 * a result. A RESULT_OK under request code 1 reloads the page, and that reload's onPageFinished
 * reads the newly saved colours and injects them. The colours are read again from preferences on
 * every page finish, so nothing is kept between loads.
 */
package com.draberio.darkmode.fb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the site with the mobile user agent and injects the stylesheet in the saved colours; its
 * Colors menu opens the colour settings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Parsed once, when the class loads. Color.parseColor throws IllegalArgumentException for a
     * string it does not recognise, so a bad build value fails the class at load.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor(BuildConfig.BACKGROUND_COLOR);
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor(BuildConfig.TEXT_COLOR);
    /**
     * Request code that onActivityResult checks; a result under any other code never triggers a
     * reload.
     */
    static final int COLOR_CONFIG_REQUEST = 1;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.webView);
        webView.getSettings().setUserAgentString(BuildConfig.USER_AGENT);
        webView.getSettings().setDomStorageEnabled(true);
        // Needed for the injected stylesheet, which the tests read back from the script URL the
        // WebView last loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Preferences are read on every finished page, so colours saved by
                // ColorConfigActivity apply on the next load or reload without recreating this
                // activity. The special text colour has no public default constant and falls back
                // to the build's SPECIAL_TEXT_COLOR.
                SharedPreferences config = getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, MODE_PRIVATE);
                ColorConfigActivity.injectCSS(view,
                        config.getInt("backgroundColor", DEFAULT_BACKGROUND_COLOR),
                        config.getInt("textColor", DEFAULT_TEXT_COLOR),
                        config.getInt("specialTextColor", Color.parseColor(BuildConfig.SPECIAL_TEXT_COLOR)));
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(BuildConfig.WEBSITE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Colors");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected item is not checked, so any item opens the colour settings; only one item
        // is added.
        startActivityForResult(new Intent(this, ColorConfigActivity.class), COLOR_CONFIG_REQUEST);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ColorConfigActivity returns RESULT_OK once it saved colours; the reload injects them.
        if (requestCode == COLOR_CONFIG_REQUEST && resultCode == RESULT_OK)
            webView.reload();
    }
}
