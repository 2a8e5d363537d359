package com.draberio.darkmode.fb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the tests and the launcher do as a user would: read a screen, drag a bar, wait, read the page. */
class Ui {
    /**
     * Walks the views depth-first; a view that is neither a TextView nor a group adds nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    /** Taps a button of the dialog on screen and lets its listener run. */
    static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the click listener's posted work before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drag(View bar, float fraction) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // All three events share a single timestamp; the press at x = 0 first picks the bar's
        // leftmost colour.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() * fraction, y, 0));
    }

    /** Runs the main thread's messages until done, for at most ten seconds of real time (the app uses real Timers). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 × 50 ms gives at most 10 s; a timeout returns silently, so callers must assert the
        // condition afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Finishes the page as the WebView would and returns the stylesheet that the app injects. */
    static String finishPageAndReadCss(WebView webView) {
        // Robolectric's WebView loads no page, so the client's onPageFinished is called by hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        // The stylesheet travels base64-encoded inside atob('…') in the last loaded URL; if there
        // is none, this returns "".
        Matcher css = Pattern.compile("atob\\('([^']*)'\\)").matcher(shadowOf(webView).getLastLoadedUrl());
        return css.find() ? new String(Base64.getDecoder().decode(css.group(1))) : "";
    }
}
