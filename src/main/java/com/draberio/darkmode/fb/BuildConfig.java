package com.draberio.darkmode.fb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.draberio.pink.fb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pink";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "3.0.1";
  public static final String SHARED_CONFIG_NAME = "fbpink";
  public static final String BACKGROUND_COLOR = "#e69ac3";
  public static final String DOMAIN = "facebook.com";
  public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 5.0.0; TA-1053 Build/OPR1.170623.026) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/24.0.1312 Mobile Safari/537.36";
  public static final String WEBSITE = "https://touch.facebook.com";
  public static final String ACTIVATION_BUTTON_TEXT = "Pink Theme";
  public static final String CSS_FILE = "fb.css";
  public static final String EXTERNAL_APP = "";
  public static final String SPECIAL_TEXT_COLOR = "#ffffff";
  public static final String TARGET = "pink";
  public static final String TEXT_COLOR = "#ffffff";
  public static final Boolean LIMIT_TIME = false;
  public static final Boolean PRO = false;
  public static final Boolean SHOW_WEB_BUTTON = false;
  public static final Boolean START_EXTERNAL_APP = false;
  public static final String INTERSTITIAL_AD_ID = "ca-app-pub-0000000000000000/0000000000";
  public static final String REWARDED_AD_ID = "ca-app-pub-0000000000000000/1111111111";
  public static final String TARGET_AD_ID = "ca-app-pub-0000000000000000~2222222222";
}
