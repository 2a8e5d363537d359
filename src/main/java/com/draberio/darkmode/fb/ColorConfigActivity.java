/*
 * Lets the user pick background and text colours, preview them live on BuildConfig.WEBSITE, and
 * save them to shared preferences for the caller. Colour changes are debounced through a Timer
 * before a preview Task is scheduled. Each time a page finishes loading, the preview WebViewClient
 * injects the bundled stylesheet recoloured with the current selections. Saving goes through
 * applyColors, either directly or only after a rewarded ad grants its reward. Reset and save both
 * finish with RESULT_OK and a "result" extra; the menu handler finishes with RESULT_CANCELED.
 */
package com.draberio.darkmode.fb;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.divyanshu.colorseekbar.ColorSeekBar;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.InputStream;
import java.net.URL;
import java.util.Timer;

public class ColorConfigActivity extends AppCompatActivity implements RewardedVideoAdListener {
    ColorSeekBar backgroundColorSelector;
    ColorSeekBar textColorSelector;
    ColorSeekBar specialTextColorSelector;
    ColorConfigActivity me = this;
    Timer timer;
    /**
     * Debounce window in milliseconds for rescheduling the preview after a colour change.
     */
    int PREVIEW_CHECK_DELAY = 1500;
    private WebView webViewPreview;
    private ImageView resetIV;
    private ImageView applyIV;
    RewardedVideoAd mRewardedVideoAd;
    AdRequest nonPersonalizedAdRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_config);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Timer for not changing color preview each select tab
        timer = new Timer();

        backgroundColorSelector = findViewById(R.id.background_color_selector);
        backgroundColorSelector.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                // Cancelling and recreating the timer on every change means only the last change
                // within 1500 ms schedules a Task; a cancelled Timer cannot be reused, hence the
                // new instance.
                timer.cancel();
                timer = new Timer();
                timer.schedule(new Task(me), PREVIEW_CHECK_DELAY);
            }
        });

        textColorSelector = findViewById(R.id.text_color_selector);
        textColorSelector.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new Task(me), PREVIEW_CHECK_DELAY);
            }
        });

        webViewPreview = findViewById(R.id.webViewPreview);

        // Ads
        Bundle extras = new Bundle();
        // "npa" set to "1" asks the ads SDK for non-personalised ads; this request is reused for
        // every rewarded-ad load.
        extras.putString("npa", "1");

        nonPersonalizedAdRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        applyIV = findViewById(R.id.applyIV);
        applyIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colours are saved immediately in PRO builds or when no ad is ready.
                // Otherwise saving waits for onRewarded, and declining the dialog leaves
                // everything unsaved.
                if (BuildConfig.PRO || !mRewardedVideoAd.isLoaded()) {
                    applyColors();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(me);
                    alertDialog.setTitle("Activate?");
                    alertDialog.setMessage("To activate the colors, watch a short ad.");

                    alertDialog.setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.out.println("Yes clicked.");
                            mRewardedVideoAd.show();
                        }
                    });

                    alertDialog.setNegativeButton("No.", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.out.println("No clicked.");
                        }
                    });

                    AlertDialog alert = alertDialog.create();
                    alert.show();
                }
            }
        });

        resetIV = findViewById(R.id.resetIV);
        resetIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences config = getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = config.edit();
                // Only background and text colours are reset; any stored specialTextColor keeps
                // its previous value.
                editor.putInt("backgroundColor", MainActivity.DEFAULT_BACKGROUND_COLOR);
                editor.putInt("textColor", MainActivity.DEFAULT_TEXT_COLOR);
                editor.commit();
                System.out.println("colors resetted");
                Intent intent = new Intent();
                intent.putExtra("result", true);
                setResult(RESULT_OK,intent);
                finish();
            }
        });



        webViewPreview.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/24.0.1312 Safari/537.36");
        webViewPreview.getSettings().setAppCacheEnabled(true);
        webViewPreview.getSettings().setDatabaseEnabled(true);
        webViewPreview.getSettings().setDomStorageEnabled(true);
        webViewPreview.getSettings().setJavaScriptEnabled(true);
        webViewPreview.setScrollbarFadingEnabled(true);
        webViewPreview.setVerticalScrollBarEnabled(false);
        webViewPreview.getSettings().setGeolocationEnabled(false);
        webViewPreview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webViewPreview.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            webViewPreview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        // LOAD_NO_CACHE makes every preview reload fetch the page fresh.
        webViewPreview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is switched on only for debuggable builds.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }


        webViewPreview.setWebViewClient(new WebViewClient() {

            // Runs on every resource load, so elements added later still lose the _5msi class;
            // this reruns the script many times per page.
            public void onLoadResource(WebView view, String url) {
                // Strips the _5msi class from all elements
                webViewPreview.loadUrl("javascript:var allElements = document.getElementsByClassName(\"_5msi\");" +
                        "for (var i = 0; i < allElements.length; i++) {" +
                        "    var element = allElements[i];" +
                        "    element.classList.remove(\"_5msi\");" +
                        "}");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("onPageFinished");
                // Insert loaded css file in html header; two different source colours both map to
                // the text colour.
                injectCSS(webViewPreview, backgroundColorSelector.getColor(),
                        textColorSelector.getColor(), textColorSelector.getColor());
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                URL newUrl = null;
                try {
                    newUrl = new URL(url);
                } catch(Exception ex) {
                    // Invalid URL
                }
                if( newUrl != null && !newUrl.getHost().contains(BuildConfig.DOMAIN) ) {
                    // External URL
                    System.out.println("Trying to call external url");
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                }

                return false;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

            }
        });

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();
    }

    @Override
    protected void onResume(){
        super.onResume();
        System.out.println("onResume");

        // Restores a preloaded ad after returning, for example when an earlier load failed
        // silently.
        if (!mRewardedVideoAd.isLoaded()){
            loadRewardedVideoAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, leaves without saving.
        setResult(RESULT_CANCELED,new Intent());
        finish();
        return true;
    }

    /**
     * Keeps only the RGB bits and drops alpha. For example, 0xFF0000FF masks to 0x0000FF and
     * formats as "#0000FF", zero-padded to six upper-case hex digits.
     */
    public static String intColorToCSSColor(int intColor) {
        //%x	Integer	hexadecimal
        //0	    Integer	Result is zero-padded
        //6	    Integer	Width	Minimum string length. Includes prefix.
        return String.format("#%06X", (0xFFFFFF & intColor));
    }

    static void injectCSS(WebView webView, int backgroundColor, int textColor, int specialTextColor) {
        try {
            InputStream inputStream = webView.getContext().getAssets().open(BuildConfig.CSS_FILE);
            // Sizes the buffer from available() and reads once, so the whole asset is assumed to
            // arrive in a single read.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            // The bundled stylesheet uses placeholder colours that are swapped for the chosen
            // ones.
            System.out.println("-----------------------------------------------------------------------------------------");
            // Base64 includes any special chars correctly
            String css = Base64.encodeToString(new String(buffer)
                    .replaceAll("#000000", intColorToCSSColor(backgroundColor))
                    .replaceAll("#ccc", intColorToCSSColor(textColor))
                    .replaceAll("#9ef", intColorToCSSColor(specialTextColor))
                    .getBytes(), Base64.NO_WRAP);

            // Appends a new style element on every call, so repeated page loads add fresh copies
            // rather than replacing an earlier one.
            webView.loadUrl("javascript:var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + css + "');" +
                    "parent.appendChild(style);");
        } catch (Exception e) {
            // Any failure, such as a missing asset or an absent WebView context, is only logged
            // and the page keeps its own styling.
            e.printStackTrace();
        }
    }

    public void reloadPreview(){
        // post runs the load on the WebView's UI thread, so this is callable from the Timer's
        // background thread.
        webViewPreview.post(new Runnable() {
            @Override
            public void run() {

                webViewPreview.loadUrl(BuildConfig.WEBSITE);
            }
        });
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(BuildConfig.REWARDED_AD_ID,
                nonPersonalizedAdRequest);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        System.out.println("onRewarded");
        // Saving and finishing happen here, after the ad grants its reward rather than when it
        // closes.
        applyColors();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        System.out.println("onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        System.out.println("onRewardedVideoAdClosed");
        // Preloads the next ad so a later save tap can show it without waiting.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        System.out.println("rewarded ad loaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        System.out.println("rewarded ad opened");
    }

    @Override
    public void onRewardedVideoStarted() {
        System.out.println("rewarded video started");
    }

    @Override
    public void onRewardedVideoCompleted() {
        System.out.println("rewarded video completed");
    }

    /**
     * Returns true only if an ad was actually shown; otherwise it starts a load and returns false,
     * leaving the caller to retry.
     */
    public boolean showRewardedAd() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            return true;
        }

        loadRewardedVideoAd();
        return false;

    }

    public void applyColors(){
        SharedPreferences config = getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putInt("backgroundColor", backgroundColorSelector.getColor());
        editor.putInt("textColor", textColorSelector.getColor());
        // specialTextColor is stored with the text colour, mirroring what the preview injects.
        editor.putInt("specialTextColor", textColorSelector.getColor());
        editor.commit();
        System.out.println("Colors applied");
        Intent intent = new Intent();
        intent.putExtra("result", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
