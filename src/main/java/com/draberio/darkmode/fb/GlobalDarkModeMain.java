/*
 * Switches the system-wide night mode through UiModeManager and, in non-PRO builds, asks the user
 * to watch a rewarded or interstitial ad before switching. A tap on the alternative toggle does
 * one of two things. It flips night mode directly in PRO builds, or when turning it off with an
 * external app configured. Otherwise it shows an activation dialog, and accepting starts a
 * 7-second timer whose task, posted back to the main thread, shows a loaded ad or, if none has
 * loaded, toggles anyway. The ad close callbacks toggle night mode, refresh the label, open the
 * external app or MainActivity, and request fresh ads. Turning night mode on starts
 * ForegroundService and turning it off stops it, while the static activityVisible flag keeps ads
 * and toggles from running while the screen is not in front.
 */
package com.draberio.darkmode.fb;

import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class GlobalDarkModeMain extends AppCompatActivity implements RewardedVideoAdListener {
    public ImageView darkModeToggleButton;
    public ImageView darkModeToggleButtonAlternative;
    ProgressBar darkModeLoadProgress;
    TextView waitTextView;
    RewardedVideoAd mRewardedVideoAd;
    InterstitialAd mInterstitialAd;
    /**
     * Set by onRewarded and read in onRewardedVideoAdClosed, so a rewarded ad closed without
     * earning the reward toggles nothing; it is cleared before each show and after use.
     */
    boolean rewardGiven = false;
    AdRequest nonPersonalizedAdRequest;
    /**
     * Holds at most one pending wait: each "Yes!" cancels the previous timer before making a new
     * one, and onDestroy cancels the last.
     */
    Timer timer = null;
    /**
     * Milliseconds between accepting the dialog and trying to show an ad, giving the ad requests
     * from loadAds time to finish.
     */
    final int REWARDED_AD_LOAD_WAIT = 7000;
    TimerTask myTimerTask;
    /**
     * Static so a later setNightMode(false), even in another instance of this activity, can stop
     * the service an earlier call started; while it is null the stop is skipped.
     */
    static Intent serviceIntent;
    Intent externalIntent;
    /**
     * Set true in onCreate and onResume and false in onPause; checked by showRewardedAd and by the
     * timer's runnable.
     */
    static boolean activityVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_dark_mode_main);
        activityVisible = true;
        System.out.println("GlobalDarkModeMain onCreate");
        Bundle extras = new Bundle();
        extras.putString("npa", "1"); // non-personalized ad
        // This one request is reused for every rewarded and interstitial load.
        nonPersonalizedAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                System.out.println("mobileads initialized");
            }
        });
        // The listener is this activity, so the rewarded callbacks below arrive here; the shared
        // instance is released in onDestroy.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Closing an interstitial counts as activation without any reward check, unlike
                // the rewarded path.
                mInterstitialAd.loadAd(nonPersonalizedAdRequest);
                System.out.println("onAdClosed");
                toggleNightMode();
                updateToggleButton();
                startTargetAppIfNecessary();
                loadAds();
            }
        });
        loadAds();
        // Null when the configured package has no launch intent, which startTargetAppIfNecessary
        // reports with a toast.
        externalIntent = getPackageManager().getLaunchIntentForPackage(BuildConfig.EXTERNAL_APP);
        darkModeToggleButton = findViewById(R.id.darkModeToggleButton);
        darkModeToggleButtonAlternative = findViewById(R.id.darkModeToggleButtonAlternative);

        final ImageView closeImageView = findViewById(R.id.closeIV);
        darkModeLoadProgress = findViewById(R.id.darkModeLoadProgress);
        waitTextView = findViewById(R.id.waitTextView);
        darkModeLoadProgress.setVisibility(View.INVISIBLE);
        waitTextView.setVisibility(View.INVISIBLE);
        final ImageView instructionsImageView = findViewById(R.id.questionMarkIV);
        instructionsImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Sets the label from the current system night mode before any tap.
        updateToggleButton();
        darkModeToggleButtonAlternative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleButtonClicked();
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), MainActivity.class));
            }
        });
        // The "disable" extra turns night mode off and ends the activity without opening anything.
        if (getIntent().getBooleanExtra("disable", false)) {
            // Also stops ForegroundService if this process started it earlier.
            setNightMode(false);
            // Returning after finish keeps the check below from opening MainActivity.
            finish();
            return;
        }
        SharedPreferences prefs = this.getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, MODE_PRIVATE);
        // Once a rewarded ad has been watched (flag persisted in onRewardedVideoAdClosed), builds
        // without an external app go straight to MainActivity on every create.
        if (prefs.getBoolean("rewardedAdWatched", false) && !BuildConfig.START_EXTERNAL_APP) {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
        }
    }

    boolean isNightModeOn() {
        UiModeManager um = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // Only MODE_NIGHT_YES counts as on, and a missing manager counts as off; for example
        // MODE_NIGHT_AUTO reads as off, so toggleNightMode would set it to MODE_NIGHT_YES.
        return um != null && um.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    void toggleNightMode() {
        setNightMode(!isNightModeOn());
    }

    void setNightMode(boolean nightModeOn) {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null) {
            if (nightModeOn) {
                uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                // A fresh intent is stored on each turn-on so the off branch stops the latest one.
                serviceIntent = new Intent(this, ForegroundService.class);
                ContextCompat.startForegroundService(this, serviceIntent);
            }
            else {
                // The service is stopped only after night mode is set to MODE_NIGHT_NO.
                uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                if (serviceIntent!=null)
                    stopService(serviceIntent);
            }
        }
        // Refreshes the label even when the manager was missing and nothing changed.
        updateToggleButton();
    }

    public void updateToggleButton() {

        TextView toggleTextView = findViewById(R.id.toggleDarkModeTextView);

        // The OFF text appears only when night mode is on and an external app is configured; with
        // START_EXTERNAL_APP false the label always offers ON.
        if (isNightModeOn()  && BuildConfig.START_EXTERNAL_APP) {
            darkModeToggleButton.setImageResource(R.drawable.icon_pink);
            toggleTextView.setText("Turn Pink Theme OFF");
        } else {
            darkModeToggleButton.setImageResource(R.drawable.icon_pink);
            toggleTextView.setText("Turn Pink Theme ON");
        }
    }

    public void startTargetAppIfNecessary() {
        if (BuildConfig.START_EXTERNAL_APP) {
            // Checked after the toggle, so a toggle that just turned night mode off opens nothing;
            // without an external app MainActivity is opened every time.
            if (externalIntent == null)
                Toast.makeText(getApplicationContext(),
                        "pink is not installed on your phone.", Toast.LENGTH_LONG).show();
            else if (isNightModeOn()) { // only start pink if darkmode is still on
                startActivity(externalIntent);
            }
        } else {
            startActivity(new Intent(getBaseContext(), MainActivity.class));

        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Arrives before onRewardedVideoAdClosed, which acts on the flag.
        rewardGiven = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        System.out.println("onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    private void loadAds() {
        // Both ad types are requested together so whichever loads first can serve the next
        // activation.
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                nonPersonalizedAdRequest);
        mInterstitialAd.loadAd(nonPersonalizedAdRequest);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        System.out.println("onRewardedVideoAdClosed");
        // A rewarded ad closed early leaves night mode unchanged but still requests new ads below.
        if (rewardGiven) {
            toggleNightMode();
            updateToggleButton();
            startTargetAppIfNecessary();
            SharedPreferences prefs = this.getSharedPreferences(BuildConfig.SHARED_CONFIG_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("rewardedAdWatched", true);
            // commit writes synchronously, so the flag is stored before a later onCreate reads it.
            editor.commit();
            rewardGiven = false;
        }
        loadAds();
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
     * Prefers the rewarded ad over the interstitial; returns true only when the rewarded ad was
     * shown, false when the interstitial was shown or when neither was loaded, in which case it
     * requests loads and toggles nothing.
     */
    public boolean showRewardedAd() {
        if (!activityVisible)
            return false;
        if (mRewardedVideoAd.isLoaded()) {
            // Clears any reward from an earlier ad so only this showing can trigger the toggle.
            rewardGiven = false;
            mRewardedVideoAd.show();
            return true;
        } else if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            loadAds();
        }
        return false;
    }

    public void toggleButtonClicked() {
        System.out.println("toggle button clicked");
        // PRO builds flip night mode without an ad and without opening the external app or
        // MainActivity.
        if (BuildConfig.PRO) {
            toggleNightMode();
            updateToggleButton();
            return;
        }
        // Turning night mode off in external-app builds needs no ad; only turning it on is gated.
        if (BuildConfig.START_EXTERNAL_APP && isNightModeOn()) {
            // if an external app is launched and night mode is on
            toggleNightMode();
            updateToggleButton();
            return;
        } else if (!BuildConfig.PRO) {// enable free settings
            // ask for activation
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Activate?");
            builder.setMessage("To activate, watch a short ad.");

            builder.setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.out.println("Yes clicked.");
                    System.out.println("Rewarded-Ad clicked.");
                    final Handler handler = new Handler();
                    myTimerTask = new TimerTask() {
                        // Note that since we use a timer for computing our progress, and a timer spawns a
                        // new thread, we have to move the handler code inside the activity above (handler)
                        // in order to access the main thread.
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                public void run() {
                                    // If the user left during the wait, the tap is dropped; the
                                    // progress views stay up until onResume hides them.
                                    if (!activityVisible)
                                        return;
                                    darkModeLoadProgress.setVisibility(View.INVISIBLE);
                                    waitTextView.setVisibility(View.INVISIBLE);
                                    System.out.println("ad selection rewarded ad");
                                    // When neither ad has loaded after 7000 ms, night mode is
                                    // toggled anyway, so activation does not hang on a failed
                                    // load.
                                    if (mRewardedVideoAd.isLoaded() || mInterstitialAd.isLoaded()) {
                                        showRewardedAd();
                                    } else {
                                        toggleNightMode();
                                        updateToggleButton();
                                        startTargetAppIfNecessary();
                                        loadAds();
                                    }
                                }
                            });
                        }
                    };

                    // A wait still running from an earlier tap is cancelled, so only one timer
                    // thread is alive and only the last tap toggles.
                    if (timer != null)
                        timer.cancel();
                    // The tap sets up a new Timer each time, since one that has been cancelled
                    // cannot schedule again.
                    timer = new Timer();
                    darkModeLoadProgress.setVisibility(View.VISIBLE);
                    waitTextView.setVisibility(View.VISIBLE);
                    MyProperties.getInstance().set_rewarded_ad();
                    // One-shot: the task runs once, after REWARDED_AD_LOAD_WAIT milliseconds.
                    timer.schedule(myTimerTask, REWARDED_AD_LOAD_WAIT);
                }
            });

            builder.setNegativeButton("No.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.out.println("No clicked.");
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            toggleNightMode();
            updateToggleButton();
            startTargetAppIfNecessary();
            loadAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Activity resume");
        activityVisible = true;
        // Hides progress left visible by a wait whose task ran while the activity was paused.
        darkModeLoadProgress.setVisibility(View.INVISIBLE);
        waitTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("Activity pause");
        // Makes showRewardedAd and any pending timer task do nothing until the activity resumes.
        activityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the wait's timer thread and lets go of the shared rewarded ad's hold on this activity.
        if (timer != null)
            timer.cancel();
        mRewardedVideoAd.destroy(this);
    }

}
