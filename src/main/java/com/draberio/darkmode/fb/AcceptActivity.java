/*
 * Shows a privacy-policy consent screen once and then hands off to GlobalDarkModeMain. onCreate
 * reads a stored acceptance flag; if set it jumps straight on without ever inflating a layout.
 * Otherwise it tints the status bar, builds the consent text with an in-app link, and waits for a
 * tap on the accept image, which saves the flag plus an install timestamp before navigating.
 */
package com.draberio.darkmode.fb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class AcceptActivity extends AppCompatActivity {
    ImageView acceptIV;
    static Handler handler;
    TextView acceptTextTV;
    WebView privacyPolicyWebView;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        final SharedPreferences config = getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, MODE_PRIVATE);
        final SharedPreferences.Editor editor = config.edit();

        // Default false means a fresh install, or cleared app data, always sees the consent
        // screen.
        boolean policyAccepted = config.getBoolean("policyAccepted.09.02.2020",false);
        if (policyAccepted){
            gotoNextWindow();
        }else {
            setContentView(R.layout.activity_accept);

            Window window = getWindow();
            // Translucent status must be cleared and bar-background drawing enabled, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.mybackgroundcolor));

            handler = new Handler();
            acceptIV = findViewById(R.id.acceptIV);
            acceptIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.putBoolean("policyAccepted.09.02.2020", true);

                    // Date
                    long now = System.currentTimeMillis() / 1000L;
                    editor.putLong("installDateNew", now);
                    System.out.println("Setting lastStart to " + now);

                    // commit writes synchronously, so the flag is on disk before the next screen
                    // starts and a quick relaunch cannot show the consent screen again.
                    editor.commit();

                    gotoNextWindow();

                }
            });

            acceptTextTV = findViewById(R.id.acceptTextTV);
            String txt = getResources().getString(R.string.acceptText);
            // The link points at a custom scheme built from the package name, so tapping it is
            // routed to whatever in the app handles that scheme rather than to a web page.
            String url = "<a href=\"" +getApplicationContext().getPackageName()+"://test/" + "\">"  + getResources().getString(R.string.privacypolicy) + "</a>";
            // The string resource must contain the literal placeholder #privacypolicy#; if it is
            // absent, the text shows with no link.
            String fullTxt = txt.replace("#privacypolicy#", url);
            Spanned result;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(fullTxt, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(fullTxt);
            }

            acceptTextTV.setText(result);
            // Without LinkMovementMethod the anchor would render but not respond to taps.
            acceptTextTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    public void gotoNextWindow(){
        Intent intent = new Intent(getBaseContext(), GlobalDarkModeMain.class);
        // NEW_TASK together with CLEAR_TASK wipes the current task, so Back from the main screen
        // cannot return here.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    @Override
    public void onResume(){
        super.onResume();

        System.out.println("Accept Activity resume");
    }

}
