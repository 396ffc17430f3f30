/*
 * Loads, rotates and displays ads from several ad networks, plus the app's own "house" promotions,
 * and gates app start on a remote settings response. fetchSettings posts to a settings endpoint,
 * stores the JSON reply in SharedPreferences, and applySettings parses it into static fields and
 * flattened preference keys, then either shows an update/install dialog or initialises the SDKs
 * and fires the pending AdCallback. Each public load or show entry point builds a per-format queue
 * of network names from the stored sequence settings and tries the head of the queue. Every
 * failure path calls the matching showNext* method, which drops the head and tries the next
 * network. For interstitials the pending AdCallback is completed when the ad closes or when the
 * queue runs out.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdOpened;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zalsaro.beauty.camera.snap.R;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings parsed from the server live in static fields, so every instance sees the same
 * configuration, while the current activity, the pending callback and the four fallback queues are
 * instance fields on the object that getInstance shares.
 */
public class AdManager {
    /**
     * Created on the first getInstance call and reused afterwards; it is also the object that the
     * settings callback in fetchSettings passes to onSettingsLoaded.
     */
    public static AdManager instance;
    /**
     * Overwritten by every public entry point, so dialogs, inflaters and ad loaders always use
     * whichever activity called last.
     */
    public Activity activity;

    /**
     * Read only on the first launch in fetchSettings, where true makes an offline first launch
     * show the internet alert and stop.
     */
    public boolean showNoInternetAlert = true;
    /**
     * Named after the app package. It holds the raw "response" JSON plus the flattened app_* keys
     * that the queue builders read. It stays null until the first entry point opens it, and
     * checkInternetRequired and isCurrentVersionListed use it without a null check.
     */
    public static SharedPreferences prefs;

    /**
     * Cache of promoted apps that pickMoreApp fills once, keeping only entries whose adMarketing
     * is 1; it is never cleared here.
     */
    public List<MoreApp> moreApps = new ArrayList<>();

    /**
     * Request counters start at -1 so the first increment yields 0, which selects index 0 of the
     * alternate list on the first request.
     */
    public static int bannerRequestCount = -1;
    public static int nativeRequestCount = -1;
    public static int interstitialRequestCount = -1;
    /**
     * Counts only interstitial requests that pass the frequency check, and it is this count, not
     * the request count, that picks the alternate network for interstitials.
     */
    public static int interstitialShowCount = -1;
    public static int nativeBannerRequestCount = -1;

    public com.google.android.gms.ads.InterstitialAd admobInterstitial;

    public InterstitialAd facebookInterstitial;

    /**
     * Mirrors app_needInternet from the settings; checkInternetRequired reads the preference key
     * instead of this field.
     */
    public static int needInternet;
    public static int updateDialogStatus;

    public static int redirectOtherAppStatus;
    /**
     * Defaults to 1 so ads are requested before any settings have been parsed; a parsed value of 0
     * makes every load and show entry point return early.
     */
    public static int adShowStatus = 1;
    public static String accountName = "";

    /**
     * 0 selects the plain comma-separated sequence and 1 the alternate rotation; the queue
     * builders read the stored app_howShowAd preference rather than this field.
     */
    public static int howShowAd;

    public static String privacyPolicyLink = "";
    public String facebookBannerUnitId;
    public static int mainClickCount;
    public static String versionCode = "";

    /**
     * Incremented each time a house ad is displayed; pickMoreApp uses it modulo the number of
     * promoted apps to rotate which app is shown.
     */
    public static int displayedAdCount;

    public static int innerClickCount;
    public static String newPackageName = "";

    /**
     * Network switches are 1 for enabled; admobStatus, facebookStatus, appNextStatus and
     * startAppStatus default to enabled until settings say otherwise.
     */
    public static int admobStatus = 1;
    public static String admobAppId = "";
    public static String adPlatformSequence = "";
    public static int facebookStatus = 1;
    public static String alternateAdShow = "";

    public static int appNextStatus = 1;

    public static int startAppStatus = 1;
    public static String admobInterstitialId1 = "";
    /**
     * Defaults to 0, so "Softag" entries in a queue are skipped until the settings switch house
     * ads on.
     */
    public static int houseAdStatus;
    public static String admobInterstitialId2 = "";
    /**
     * Length of the pre-interstitial countdown in seconds; it is also the divisor that scales the
     * remaining milliseconds to a 0–100 progress value.
     */
    public static int dialogDurationSeconds = 2;
    public static String admobInterstitialId3 = "";
    public static String admobInterstitialId4 = "";
    public static String admobBannerId = "";
    public static String admobNativeId1 = "";
    public static String admobNativeId2 = "";
    public static String facebookInterstitialId1 = "";
    public static String facebookInterstitialId2 = "";
    public static String facebookInterstitialId3 = "";
    public static String facebookInterstitialId4 = "";
    public static String facebookBannerId = "";
    public static String facebookNativeBannerId = "";
    public static String appNextInterstitialId = "";
    public static String startAppId = "";
    public static String facebookNativeId = "";
    public static String facebookNativeId2 = "";
    /**
     * Replaced on every showHouseAdDialog call; its close button and dismiss listener refer to
     * this field, so the listener acts on the latest dialog.
     */
    public Dialog houseAdDialog;
    /**
     * Rebuilt on every showInterstitialByNetwork call, even when the countdown is not used.
     */
    public Dialog progressDialog;

    /**
     * Set by loadNative, loadBanner and loadNativeBanner before the matching loaders run; the
     * loaders call isEmpty on these, so each must be set before its format is requested.
     */
    public String admobNativeUnitId;
    public String facebookNativeUnitId;
    public String admobBannerUnitId;
    public String admobBannerUnitId2;
    public String facebookNativeBannerUnitId;
    /**
     * Kept across calls so showInterstitialByNetwork can check isAdLoaded and the close callback
     * can reload the same object.
     */
    public Interstitial appNextInterstitial;

    public String logTag = "facebooktag";
    /**
     * Each queue's head is the network being tried for that format; the showNext* methods remove
     * the head and try the new one, and each load call replaces the queue with a fresh list.
     */
    public ArrayList<String> bannerQueue = new ArrayList<>();
    public ArrayList<String> nativeQueue = new ArrayList<>();
    public ArrayList<String> interstitialQueue = new ArrayList<>();
    /**
     * Shared by the second banner path (AdMob banner 2, Facebook native banner, house banner),
     * advanced by showNextBanner2Fallback.
     */
    public ArrayList<String> nativeBannerQueue = new ArrayList<>();

    /**
     * Pending completion for the current interstitial or settings flow; clearCallback fires it
     * once and nulls it so later close events do nothing.
     */
    public AdCallback adCallback;
    /**
     * When true and the device is online, running out of interstitial networks leaves the callback
     * pending instead of completing it.
     */
    public boolean skipOnFailure;
    /**
     * Rebuilt in fetchSettings from the decrypted base address plus query parameters.
     */
    public String requestUrl = "";

    /**
     * Creates the shared instance on first use, with no locking.
     */
    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    /**
     * Initialises only the SDKs whose switch is 1. It is called after settings are parsed, from
     * applySettings when no dialog is needed and from loadSettingsFromPrefs, so it can run more
     * than once per process.
     */
    public final void initSdks() {

        if (admobStatus == 1) {
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Also initialises with the app id from the settings; if admobAppId is still empty
            // this passes an empty id.
            MobileAds.initialize(activity, admobAppId);
        }
        if (facebookStatus == 1) {
            AudienceNetworkAds.initialize(activity);
            // Registers a fixed test-device id with the Audience Network settings whenever that
            // network is enabled.
            AdSettings.addTestDevice("283b8901-e9d1-4310-9d3a-403c5caa2460");
        }
        if (appNextStatus == 1) {
            Appnext.init(activity);
        }
        if (startAppStatus == 1) {
            // StartApp is initialised only when the settings supplied an app id; the final false
            // is passed as the SDK's third init argument.
            if (!startAppId.isEmpty())
                StartAppSDK.init(activity, startAppId, false);
        }
    }


    /**
     * Both showNextInterstitial and every ad-closed or dismiss handler end here, so the caller's
     * onComplete runs exactly once per showInterstitial call that reaches an ad.
     */
    public void clearCallback() {
        if (adCallback != null) {
            adCallback.onComplete();
            adCallback = null;
        }
    }

    /**
     * Keeps one AdMob interstitial in the field so showInterstitialByNetwork can check isLoaded.
     * On close it reloads so the next show finds an ad ready, then completes the pending callback.
     */
    public final void loadAdmobInterstitial(Activity activity, String admobId1) {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
        admobInterstitial.setAdUnitId(admobId1);
        admobInterstitial.loadAd(new AdRequest.Builder().build());
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading before clearCallback means the next request starts while the caller
                // continues.
                admobInterstitial.loadAd(new AdRequest.Builder().build());
                clearCallback();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Builds one AppNext interstitial with managed creatives and automatic orientation; the close
     * callback reloads it and completes the pending callback, while the open, click and error
     * callbacks do nothing.
     */
    public final void loadAppNextInterstitial(Activity activity, String appNextInterstitialId) {
        InterstitialConfig config = new InterstitialConfig();
        // Lets the device back button close the ad, which still triggers the close callback below.
        config.backButtonCanClose = Boolean.TRUE;
        config.creativeType = "managed";
        config.orientation = "automatic";

        appNextInterstitial = new Interstitial(activity, appNextInterstitialId, config);
        appNextInterstitial.loadAd();

        appNextInterstitial.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {

            }
        });

        appNextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
            }
        });

        appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                // Same order as the other networks: request the next ad first, then release the
                // caller.
                appNextInterstitial.loadAd();
                clearCallback();
            }
        });

        appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
            }
        });

    }

    /**
     * Loads one Audience Network interstitial into the field. Only dismissal has behaviour: it
     * requests a new ad and completes the pending callback, while load and error only call the
     * base listener.
     */
    public final void loadFacebookInterstitial(Activity activity, final String facebookInterstitialId1) {
        facebookInterstitial = new InterstitialAd(activity, facebookInterstitialId1);
        facebookInterstitial.loadAd(
                facebookInterstitial.buildLoadAdConfig()
                        .withAdListener(new AbstractAdListener() {

                            @Override
                            public void onAdLoaded(Ad ad) {
                                super.onAdLoaded(ad);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                super.onError(ad, adError);
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                super.onInterstitialDismissed(ad);
                                // Requests a fresh ad so that the next showInterstitialByNetwork
                                // call can find isAdLoaded true.
                                facebookInterstitial.loadAd();
                                clearCallback();
                            }

                        })
                        .build()
        );
    }

    /**
     * Preloads interstitials for the networks given non-empty ids. It reads cached settings on
     * first use, and only preloads when online and ads are enabled.
     */
    public void setupAds(Activity activity, String admobId1, String facebookInterstitialId1, String appNextInterstitialId) {
        this.activity = activity;
        // Only the first entry point opens the preferences and applies any cached response, so
        // later calls keep the already parsed static settings.
        if (prefs == null) {
            prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String responseString = prefs.getString("response", "");
            if (!responseString.isEmpty()) {
                loadSettingsFromPrefs();
            }
        }
        // Offline or ads disabled: nothing is preloaded, so showInterstitialByNetwork will find
        // null objects and fall through to the next network.
        if (!isNetworkAvailable(activity)) return;
        if (adShowStatus == 0) return;


        // Each network needs both its switch at 1 and a non-empty id; otherwise its interstitial
        // field stays as it was.
        if (admobStatus == 1 && !admobId1.isEmpty()) {
            loadAdmobInterstitial(activity, admobId1);
        }
        if (facebookStatus == 1 && !facebookInterstitialId1.isEmpty()) {
            loadFacebookInterstitial(activity, facebookInterstitialId1);
        }
        if (appNextStatus == 1 && !appNextInterstitialId.isEmpty()) {
            loadAppNextInterstitial(activity, appNextInterstitialId);
        }

    }


    /**
     * Requests one AdMob unified native ad and renders it into the container; a missing unit id, a
     * disabled network or a load failure all advance the native queue instead.
     */
    public final void loadAdmobNative(ViewGroup container) {
        // Checked before any SDK call, so a disabled network costs no request.
        if (admobNativeUnitId.isEmpty() || admobStatus == 0) {
            showNextNative(container);
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(activity, admobNativeUnitId);
        // Rendering happens in the load callback, replacing whatever the container held.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd admobNativeAd) {
                showAdmobNativeAd(admobNativeAd, container);
            }
        });
        NativeAdOptions options = new NativeAdOptions.Builder()
                .setReturnUrlsForImageAssets(true)
                .build();
        AdmobAdLoaderOptions adLoaderOptions = new AdmobAdLoaderOptions.AdmobAdLoaderOptionsBuilder()
                .setNativeAdOptions(options)
                .build();

        builder.setAdLoaderOptions(adLoaderOptions);
        // The builder's ad listener only handles failure, which hands the same container to the
        // next network in nativeQueue.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                showNextNative(container);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Loads one Audience Network native ad and renders it with showNativeAd; errors, a blank unit
     * id or a disabled network advance nativeQueue.
     */
    public final void loadFacebookNative(ViewGroup container
    ) {
        if (facebookNativeUnitId.isEmpty() || facebookStatus == 0) {
            showNextNative(container);
            return;
        }
        com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(activity, facebookNativeUnitId);
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                showNextNative(container);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.d(logTag, "Native ad is loaded and ready to be displayed!");

                                // Renders only when the callback's ad is the object this call
                                // created.
                                if (nativeAd == null || nativeAd != ad) {
                                    return;
                                }

                                showNativeAd(nativeAd, container);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }

                            @Override
                            public void onMediaDownloaded(Ad ad) {
                            }


                        })
                        .build());
    }

    /**
     * Creates a standard-size AdMob banner for admobBannerUnitId; on success it replaces the
     * container's content, on failure it clears the container and advances bannerQueue.
     */
    public final void loadAdmobBanner(ViewGroup container
    ) {
        if (admobBannerUnitId.isEmpty() || admobStatus == 0) {
            showNextBanner(container);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(admobBannerUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Clearing first keeps a failed view from lingering while the next network loads
                // into the same container.
                container.removeAllViews();
                showNextBanner(container);
            }

            @Override
            public void onAdLoaded() {
                // Removes any previous ad or placeholder so the container holds only this banner.
                container.removeAllViews();
                container.addView(adView);
            }
        });
    }

    /**
     * Same as loadAdmobBanner but uses admobBannerUnitId2 and advances nativeBannerQueue, so it
     * belongs to the second banner path.
     */
    public final void loadAdmobBanner2(ViewGroup container
    ) {
        if (admobBannerUnitId2.isEmpty() || admobStatus == 0) {
            showNextBanner2Fallback(container);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(admobBannerUnitId2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                container.removeAllViews();
                showNextBanner2Fallback(container);
            }

            @Override
            public void onAdLoaded() {
                container.removeAllViews();
                container.addView(adView);
            }
        });
    }

    /**
     * Creates a 50dp-high Audience Network banner; success replaces the container content and an
     * error advances bannerQueue without clearing the container.
     */
    public final void loadFacebookBanner(ViewGroup container
    ) {
        if (facebookBannerUnitId.isEmpty() || facebookStatus == 0) {
            showNextBanner(container);
            return;
        }
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, facebookBannerUnitId, AdSize.BANNER_HEIGHT_50);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                showNextBanner(container);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                container.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Loads a Facebook native banner for the second banner path. Rendering waits for media
     * download, and errors, a blank unit id or a disabled network advance nativeBannerQueue.
     */
    public final void loadFacebookNativeBanner(ViewGroup container
    ) {
        if (facebookNativeBannerUnitId.isEmpty() || facebookStatus == 0) {
            showNextBanner2Fallback(container);
            return;
        }
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, facebookNativeBannerUnitId);
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                showNextBanner2Fallback(container);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Ignores callbacks for any ad other than the one this call
                                // requested.
                                if (nativeBannerAd == null || nativeBannerAd != ad) {
                                    return;
                                }
                                // The banner is shown once its media has been downloaded
                                nativeBannerAd.downloadMedia();

                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Native ad impression
                            }

                            @Override
                            public void onMediaDownloaded(Ad ad) {
                                // Native ad finished downloading all assets
                                container.removeAllViews();
                                // Makes the container visible in case an earlier state hid it,
                                // then renders into the now-empty container.
                                container.setVisibility(View.VISIBLE);
                                showNativeBannerAd(nativeBannerAd, container);
                            }
                        })
                        .build());
    }


    /**
     * Maps a queue entry to a banner loader. Names are matched exactly and case-sensitively, and
     * any unknown or disabled name simply advances bannerQueue. For example "Softag" has no banner
     * here and is skipped.
     */
    public void showBannerByNetwork(String network, ViewGroup container
    ) {
        if (network.equals("Admob") && admobStatus == 1) {
            loadAdmobBanner(container);
        } else if (network.equals("Facebookaudiencenetwork") && facebookStatus == 1) {
            loadFacebookBanner(container);
        } else {
            showNextBanner(container);
        }
    }

    /**
     * Native dispatcher; unlike the banner one it also accepts "Softag" when house ads are
     * enabled, and anything else moves to the next queued network.
     */
    public final void showNativeByNetwork(String network, ViewGroup container
    ) {
        if (network.equals("Admob") && admobStatus == 1) {
            loadAdmobNative(container);
        } else if (network.equals("Facebookaudiencenetwork") && facebookStatus == 1) {
            loadFacebookNative(container);
        } else if (network.equals("Softag") && houseAdStatus == 1) {
            showHouseAdNative(container);
        } else {
            showNextNative(container);
        }
    }

    /**
     * Dispatcher for the second banner path: AdMob banner 2, Facebook native banner, or house
     * banner, falling back through nativeBannerQueue.
     */
    public void showBanner2ByNetwork(String network, ViewGroup container
    ) {
        if (network.equals("Admob") && admobStatus == 1) {
            loadAdmobBanner2(container);
        } else if (network.equals("Facebookaudiencenetwork") && facebookStatus == 1) {
            loadFacebookNativeBanner(container);
        } else if (network.equals("Softag") && houseAdStatus == 1) {
            showHouseAdBanner(container);
        } else {
            showNextBanner2Fallback(container);
        }
    }

    /**
     * Tries one interstitial network. A preloaded ad is shown, optionally after a countdown
     * dialog; an ad that is not loaded is re-requested and the queue advances. A network whose
     * object was never created falls through to the final showNextInterstitial. "Softag" shows the
     * house dialog and "StartApp" creates and shows a new ad directly.
     */
    public final void showInterstitialByNetwork(String network) {
        if (prefs == null) {
            prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String responseString = prefs.getString("response", "");
            if (!responseString.isEmpty()) {
                loadSettingsFromPrefs();
            }
        }
        // Read from the flattened preference written by applySettings or loadSettingsFromPrefs;
        // without cached settings it defaults to 0 and no countdown is shown.
        int dialogBeforeAdShow = prefs.getInt("app_dialogBeforeAdShow", 0);

        // Inflated without a parent and sized to full width; setCancelable(false) keeps the user
        // from dismissing it before the timer shows the ad.
        progressDialog = new Dialog(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.ad_progress_dialog, null);
        progressDialog.setContentView(dialogView);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        if (network.equals("Admob") && admobStatus == 1) {

            // A null object means setupAds never loaded this network, so control falls through the
            // remaining checks to showNextInterstitial.
            if (admobInterstitial != null) {
                if (admobInterstitial.isLoaded()) {

                    // The countdown dialog is shown only while the activity is not finishing,
                    // because showing a dialog on a finishing activity fails; otherwise the ad is
                    // shown at once.
                    if (dialogBeforeAdShow == 1 && !activity.isFinishing()) {
                        progressDialog.show();

                        CircularProgressIndicator circularProgressIndicator = dialogView.findViewById(R.id.circular_progress);
                        circularProgressIndicator.setProgress(0, 100);

                        // Ticks every 10 ms for dialogDurationSeconds seconds, driving the ring
                        // from 100 down toward 0.
                        new CountDownTimer(dialogDurationSeconds * 1000, 10) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Whole-number progress counting down from 100
                                double progress = millisUntilFinished / 10 / dialogDurationSeconds;
                                // With dialogDurationSeconds 2 and 1500 ms left, the long division
                                // gives 1500 / 10 = 150 and 150 / 2 = 75, so the ring shows 75 of
                                // 100.
                                circularProgressIndicator.setProgress(progress, 100);
                            }

                            @Override
                            public void onFinish() {
                                // The dialog is dismissed before the ad opens so it is not left
                                // behind the interstitial.
                                progressDialog.dismiss();
                                admobInterstitial.show();
                            }
                        }.start();
                    } else {
                        admobInterstitial.show();
                    }
                } else {
                    // Requests a new ad for next time, then tries the next network now instead of
                    // waiting for this load.
                    admobInterstitial.loadAd(new AdRequest.Builder().build());
                    showNextInterstitial();
                }
                // Once an AdMob object exists the method ends here, whether the ad was shown or
                // skipped.
                return;
            }
        }

        if (network.equals("Facebookaudiencenetwork") && facebookStatus == 1) {

            if (facebookInterstitial != null) {
                // Here the finishing check sits in the outer condition, so a finishing activity is
                // treated like an unloaded ad: reload and move to the next network.
                if (facebookInterstitial.isAdLoaded() && !activity.isFinishing()) {

                    if (dialogBeforeAdShow == 1) {
                        progressDialog.show();

                        CircularProgressIndicator circularProgressIndicator = dialogView.findViewById(R.id.circular_progress);
                        circularProgressIndicator.setProgress(0, 100);

                        new CountDownTimer(dialogDurationSeconds * 1000, 10) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Same integer scaling as the AdMob countdown: with 2 seconds and
                                // 400 ms left, 400 / 10 / 2 gives 20.
                                double progress = millisUntilFinished / 10 / dialogDurationSeconds;
                                circularProgressIndicator.setProgress(progress, 100);
                            }

                            @Override
                            public void onFinish() {
                                progressDialog.dismiss();
                                facebookInterstitial.show();
                            }
                        }.start();

                    } else {
                        facebookInterstitial.show();
                    }
                } else {
                    facebookInterstitial.loadAd();
                    showNextInterstitial();
                }
                return;
            }
        }

        // AppNext ads are shown without the countdown dialog; completion comes from the close
        // callback set in loadAppNextInterstitial.
        if (network.equals("AppNext") && appNextStatus == 1) {

            if (appNextInterstitial != null) {
                if (appNextInterstitial.isAdLoaded()) {
                    appNextInterstitial.showAd();
                } else {
                    appNextInterstitial.loadAd();
                    showNextInterstitial();
                }
                return;
            }
        }

        // The house ad dialog handles its own fallback when no promoted app is available.
        if (network.equals("Softag") && houseAdStatus == 1) {
            showHouseAdDialog(activity);
            return;
        }

        if (network.equals("StartApp") && startAppStatus == 1) {
            // A new StartApp ad object is created for each show. Hiding it completes the callback,
            // and a failed display advances the queue.
            StartAppAd startAppAd = new StartAppAd(activity);
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                    clearCallback();
                }

                @Override
                public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                }

                @Override
                public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                }

                @Override
                public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                    showNextInterstitial();
                }
            });

            return;
        }

        // Reached when the name is unknown, its network is disabled, or its interstitial object
        // was never created.
        showNextInterstitial();
    }

    /**
     * Drops the network that just failed and tries the new head. For example, [Admob,
     * Facebookaudiencenetwork] becomes [Facebookaudiencenetwork] and the Facebook banner is
     * requested. When the queue empties, the container is left as it is.
     */
    public final void showNextBanner(ViewGroup container) {
        if (bannerQueue.size() != 0) {
            bannerQueue.remove(0);
            if (bannerQueue.size() != 0) {
                showBannerByNetwork(bannerQueue.get(0), container);
            }
        }
    }

    /**
     * Same advancing rule for nativeBannerQueue, used by every failure in the second banner path.
     */
    public final void showNextBanner2Fallback(ViewGroup container) {
        if (nativeBannerQueue.size() != 0) {
            nativeBannerQueue.remove(0);
            if (nativeBannerQueue.size() != 0) {
                showBanner2ByNetwork(nativeBannerQueue.get(0), container);
            }
        }
    }

    /**
     * Same advancing rule for nativeQueue; an emptied queue leaves the native container unchanged.
     */
    public final void showNextNative(ViewGroup container) {
        if (nativeQueue.size() != 0) {
            nativeQueue.remove(0);
            if (nativeQueue.size() != 0) {
                showNativeByNetwork(nativeQueue.get(0), container);
            }
        }
    }

    /**
     * Advances interstitialQueue, and when nothing remains decides whether the caller's callback
     * is completed.
     */
    public final void showNextInterstitial() {
        if (interstitialQueue.size() != 0) {
            interstitialQueue.remove(0);
            if (interstitialQueue.size() != 0) {
                showInterstitialByNetwork(interstitialQueue.get(0));
            } else {
                // Last network failed: the callback completes unless skipOnFailure is set and the
                // device is online, in which case it stays pending.
                if (!(skipOnFailure && isNetworkAvailable(activity))) {
                    clearCallback();
                }
            }
        } else {
            // Same completion rule when the queue was already empty on entry.
            if (!(skipOnFailure && isNetworkAvailable(activity))) {
                clearCallback();
            }
        }
    }

    /**
     * Inflates the AdMob native layout, registers each asset view with the UnifiedNativeAdView,
     * and fills them from the ad. Optional assets that are null are hidden, and the ad is bound
     * last.
     */
    public final void showAdmobNativeAd(UnifiedNativeAd admobNativeAd, ViewGroup container) {
        container.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.ads_native_admob_dark, null);
        container.removeAllViews();
        container.addView(view);
        UnifiedNativeAdView unifiedNativeAdView = view.findViewById(R.id.uadview);

        // Asset views must be registered before setNativeAd so the SDK knows which views belong to
        // each asset and can track clicks on them.
        unifiedNativeAdView.setMediaView(unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(admobNativeAd.getHeadline());

        unifiedNativeAdView.getMediaView().setMediaContent(admobNativeAd.getMediaContent());
        // A missing body or call to action is made INVISIBLE, keeping its space in the layout,
        // while a missing icon below uses GONE and gives its space away.
        if (admobNativeAd.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(admobNativeAd.getBody());
        }

        if (admobNativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getCallToActionView()).setText(admobNativeAd.getCallToAction());
        }
        if (admobNativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(admobNativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (admobNativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(admobNativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (admobNativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(admobNativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bound only after every asset view is filled, so the SDK sees the final content.
        unifiedNativeAdView.setNativeAd(admobNativeAd);

        // Records an impression explicitly once the ad is on screen.
        admobNativeAd.recordImpression();
    }

    /**
     * Renders an Audience Network native ad into the container. The ad is unregistered from any
     * earlier view, the layout is inflated, the AdChoices view is added, the text fields are
     * filled, and the views are registered for clicks.
     */
    public final void showNativeAd(com.facebook.ads.NativeAd nativeAd, ViewGroup container) {
        container.setVisibility(View.VISIBLE);
        nativeAd.unregisterView();
        View view = LayoutInflater.from(activity).inflate(R.layout.ads_native_fb_dark, null);
        container.removeAllViews();
        container.addView(view);

        NativeAdLayout nativeAdLayout = view.findViewById(R.id.nativview);
        LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        // The AdChoices control is created for this ad and layout and placed first in its
        // container after clearing any earlier one.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // The call-to-action button stays INVISIBLE when the ad has none, but its text is still
        // set from the ad.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


        // Only these views react to clicks; the media view is passed separately to
        // registerViewForInteraction.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdSocialContext);

        // Registering binds the media and icon views so the SDK fills them, which is why no image
        // is set by hand above.
        nativeAd.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }


    /**
     * Renders a Facebook native banner. It does not clear the container itself, so it relies on
     * onMediaDownloaded removing old views first.
     */
    public final void showNativeBannerAd(NativeBannerAd nativeBannerAd, ViewGroup container) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.

        View view = LayoutInflater.from(activity).inflate(R.layout.ads_nb_fb_dark, null);
        // Added with default layout parameters because the view was inflated without a parent.
        container.addView(view);

        NativeAdLayout nativeAdLayout = view.findViewById(R.id.nativview);
        LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        MediaView nativeAdIconView = view.findViewById(R.id.native_icon_view);
        TextView sponsoredLabel = view.findViewById(R.id.b_name);

        // Setting the Text
        sponsoredLabel.setText(nativeBannerAd.getAdCallToAction());
        // The view named sponsoredLabel carries the call-to-action text and is hidden when the ad
        // has no call to action.
        sponsoredLabel.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdBodyText());


        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // The title, call-to-action text, icon and body text view are the clickable areas of the
        // native banner.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(sponsoredLabel);
        clickableViews.add(nativeAdIconView);
        clickableViews.add(nativeAdSocialContext);

        // Register the clickable views for interaction.
        nativeBannerAd.registerViewForInteraction(
                view,
                nativeAdIconView,
                clickableViews);
    }


    /**
     * Shows a fixed internet alert whose OK button finishes the given activity; it is used when a
     * connection is required but missing.
     */
    public static void showInternetAlert(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Internet Alert");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("You need to internet connection");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.show();
    }


    /**
     * Opens the Play Store search for the stored account name through the market scheme, and falls
     * back to the web developer page when no app handles that scheme.
     */
    public void openDeveloperPage(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:" + prefs.getString("app_accountName", "")));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ea) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + prefs.getString("app_accountName", "")));
            activity.startActivity(intent);
        }
    }

    /**
     * Same market-first, web-fallback pattern for one package's store listing; the fallback start
     * is not guarded.
     */
    public void openStoreListing(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException ea) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shows a full-screen house ad for the next promoted app. If none is available or the activity
     * is finishing, it advances the interstitial queue instead. Dismissing the dialog completes
     * the pending callback.
     */
    public final void showHouseAdDialog(final Activity activity) {
        final MoreApp moreApp = pickMoreApp(activity);
        // Both failure cases go to the next network, so house ads never block the caller.
        if (moreApp == null || activity.isFinishing()) {
            showNextInterstitial();
            return;
        }
        houseAdDialog = new Dialog(activity, R.style.Theme_Dialog);
        houseAdDialog.setContentView(R.layout.cust_int);
        // Logo and banner images load asynchronously through Glide with its automatic disk cache,
        // so the dialog can appear before they arrive.
        Glide.with(activity).load(moreApp.getLogo()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .into((ImageView) houseAdDialog.findViewById(R.id.native_ad_icon));

        Glide.with(activity).load(moreApp.getBanner()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .into((ImageView) houseAdDialog.findViewById(R.id.native_ad_media));
        ((TextView) houseAdDialog.findViewById(R.id.native_ad_title)).setText(moreApp.getName());
        ((TextView) houseAdDialog.findViewById(R.id.native_ad_social_context)).setText(moreApp.getShortDescription());
        // Any dismissal, from the close image or otherwise, releases the caller exactly once
        // through clearCallback.
        houseAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearCallback();
            }
        });
        // The install button opens the store listing but leaves the dialog open.
        houseAdDialog.findViewById(R.id.native_ad_call_to_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStoreListing(activity, moreApp.getPackageName());
            }
        });
        houseAdDialog.findViewById(R.id.ImgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                houseAdDialog.dismiss();
            }
        });
        // Counted before showing, so the next house ad picks the following promoted app.
        displayedAdCount++;
        houseAdDialog.show();
    }

    /**
     * Builds a large house native ad for the next promoted app. It falls back through nativeQueue
     * when no app is available or the banner image fails to load.
     */
    public final void showHouseAdNative(ViewGroup container) {
        final MoreApp moreApp = pickMoreApp(activity);
        if (moreApp == null) {
            showNextNative(container);
            return;
        }
        // Inflated against the container for correct layout parameters but not attached yet; it is
        // attached after the images are requested.
        View view = LayoutInflater.from(activity).inflate(R.layout.cust_large, container, false);
        // The media and icon views are looked up with ids from the AppNext library's resources, so
        // the layout must use those ids.
        ImageView Media = view.findViewById(com.appnext.R.id.media_view);
        ImageView Icon = view.findViewById(com.appnext.core.R.id.icon);
        TextView Primary = view.findViewById(R.id.primary);
        TextView Description = view.findViewById(R.id.body);
        Primary.setText(moreApp.getName());
        Description.setText(moreApp.getShortDescription());

        view.findViewById(R.id.cta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openStoreListing(activity, moreApp.getPackageName());

            }
        });

        // The banner load has a failure listener that clears the container and moves to the next
        // native network.
        RequestBuilder<Drawable> img = Glide.with(activity).load(moreApp.getBanner()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC));
        img.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                container.removeAllViews();
                showNextNative(container);
                // Returning false lets Glide carry on with its normal error handling on the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        img.into(Media);

        RequestBuilder<Drawable> logo = Glide.with(activity).load(moreApp.getLogo()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC));
        logo.into(Icon);
        Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openStoreListing(activity, moreApp.getPackageName());

            }
        });

        // The ad replaces any previous content and is counted as displayed even though its images
        // may still be loading.
        container.removeAllViews();
        container.addView(view);
        displayedAdCount++;
    }

    /**
     * Small house banner for the second banner path; a missing app or a logo load failure advances
     * nativeBannerQueue.
     */
    public final void showHouseAdBanner(ViewGroup container) {
        final MoreApp moreApp = pickMoreApp(activity);
        if (moreApp == null) {
            showNextBanner2Fallback(container);
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.cust_small, container, false);
        ImageView Icon = view.findViewById(com.appnext.core.R.id.icon);
        TextView Primary = view.findViewById(R.id.primary);
        TextView Description = view.findViewById(R.id.secondary);

        // Only the logo is loaded here, and its failure is the trigger for falling back.
        RequestBuilder<Drawable> img = Glide.with(activity).load(moreApp.getLogo()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC));
        img.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                container.removeAllViews();
                showNextBanner2Fallback(container);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        img.into(Icon);
        Primary.setText(moreApp.getName());
        Description.setText(moreApp.getShortDescription());

        view.findViewById(R.id.cta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openStoreListing(activity, moreApp.getPackageName());

            }
        });
        container.removeAllViews();
        container.addView(view);
        displayedAdCount++;
    }

    /**
     * Online means an active network that reports connected; no active network counts as offline.
     */
    public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows a non-cancelable dialog asking the user to update this app or install another one.
     * Same package means "Update", any other means "Install" with an explanatory line.
     */
    public void showUpdateDialog(String newPackageName) {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(view);

        TextView update = view.findViewById(R.id.update);

        TextView title = view.findViewById(R.id.txt_title);
        TextView txt_decription = view.findViewById(R.id.txt_decription);

        // Comparing with the running package chooses the text, so the same dialog serves both the
        // version-list check and the redirect setting.
        if (activity.getPackageName().equals(newPackageName)) {
            update.setText("Update Now");
            title.setText("Update our new app now and enjoy");
            txt_decription.setText("");
            txt_decription.setVisibility(View.GONE);
        } else {
            update.setText("Install Now");
            title.setText("Install our new app now and enjoy");
            txt_decription.setText("We have transferred our server, so install our new app by clicking the button below to enjoy the new features of app.");
        }

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always opens the web store URL; if no activity can handle it, the
                // click does nothing.
                String url = "https://play.google.com/store/apps/details?id=" + newPackageName;
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    activity.startActivity(i);
                } catch (android.content.ActivityNotFoundException ignored) {
                }
            }
        });
        // On Lollipop and later the dialog is created explicitly before show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
        // The window is sized after show so the full-width layout and transparent background apply
        // to the created window.
        final Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Stores the banner unit ids, builds bannerQueue from the stored settings, and tries its first
     * network; offline devices or disabled ads get no banner and no fallback.
     */
    public void loadBanner(Activity activity, ViewGroup container, String admobBannerUnitId, String facebookBannerUnitId) {
        this.activity = activity;
        this.admobBannerUnitId = admobBannerUnitId;
        this.facebookBannerUnitId = facebookBannerUnitId;
        if (prefs == null) {
            prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String responseString = prefs.getString("response", "");
            if (!responseString.isEmpty()) {
                loadSettingsFromPrefs();
            }
        }
        if (!isNetworkAvailable(activity)) return;
        if (adShowStatus == 0) return;

        // Counted only when a banner is actually attempted, after the network and adShowStatus
        // checks.
        bannerRequestCount++;
        // The queue is built from flattened preference keys written by applySettings, not from the
        // static fields.
        int howShowAd = prefs.getInt("app_howShowAd", 0);
        String adPlatformSequence = prefs.getString("app_adPlatformSequence", "");
        String alternateAdShow = prefs.getString("app_alernateAdShow", "");
        // A new list per request, so fallbacks of an earlier request do not mix with this one.
        bannerQueue = new ArrayList<>();
        // Mode 0 tries the sequence in order, for example "Admob,Facebookaudiencenetwork" gives
        // [Admob, Facebookaudiencenetwork].
        if (howShowAd == 0 && !adPlatformSequence.isEmpty()) {
            String[] components = adPlatformSequence.split(",");
            for (int i = 0; i < components.length; i++) {
                bannerQueue.add(components[i]);
            }
        } else if (howShowAd == 1 && !alternateAdShow.isEmpty()) {
            // Rotate the first network by request count, then fall back to the regular sequence
            String[] components = alternateAdShow.split(",");
            // With alternate "Admob,Facebookaudiencenetwork" and bannerRequestCount 1, 1 % 2 = 1
            // selects Facebookaudiencenetwork as the head.
            for (int i = 0; i <= 10; i++) {
                if (bannerRequestCount % components.length == i) {
                    bannerQueue.add(components[i]);
                }
            }
            // With sequence "Admob,Facebookaudiencenetwork,Softag" the example queue becomes
            // [Facebookaudiencenetwork, Admob, Softag].
            components = adPlatformSequence.split(",");
            for (int i = 0; i < components.length; i++) {
                // Entries equal to the head are skipped so the rotated network is not retried
                // immediately; an empty queue receives nothing.
                if (bannerQueue.size() != 0 && !bannerQueue.get(0).equals(components[i])) {
                    bannerQueue.add(components[i]);
                }
            }
        }

        // Mode 1 with an empty alternate list, or mode 0 with an empty sequence, leaves the queue
        // empty, and no banner is requested.
        if (bannerQueue.size() != 0) {
            showBannerByNetwork(bannerQueue.get(0), container);
        }
    }

    /**
     * Shows an interstitial on every showFrequency-th call and completes the callback when the
     * queue is exhausted even if online.
     */
    public void showInterstitial(Activity activity, AdCallback callback, int showFrequency) {
        showInterstitialWithFrequency(activity, callback, false, showFrequency);
    }

    /**
     * Native counterpart of loadBanner: it stores the native unit ids and uses nativeRequestCount
     * for the rotation. The queue is built the same way before the first network is tried.
     */
    public void loadNative(Activity activity, ViewGroup container, String admobNativeUnitId, String facebookNativeUnitId) {
        this.activity = activity;
        this.admobNativeUnitId = admobNativeUnitId;
        this.facebookNativeUnitId = facebookNativeUnitId;
        if (prefs == null) {
            prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String responseString = prefs.getString("response", "");
            if (!responseString.isEmpty()) {
                loadSettingsFromPrefs();
            }
        }
        if (!isNetworkAvailable(activity)) return;
        if (adShowStatus == 0) return;

        nativeRequestCount++;
        int howShowAd = prefs.getInt("app_howShowAd", 0);
        String adPlatformSequence = prefs.getString("app_adPlatformSequence", "");
        String alternateAdShow = prefs.getString("app_alernateAdShow", "");
        nativeQueue = new ArrayList<>();
        if (howShowAd == 0 && !adPlatformSequence.isEmpty()) {
            String[] components = adPlatformSequence.split(",");
            for (int i = 0; i < components.length; i++) {
                nativeQueue.add(components[i]);
            }
        } else if (howShowAd == 1 && !alternateAdShow.isEmpty()) {
            String[] components = alternateAdShow.split(",");
            for (int i = 0; i <= 10; i++) {
                if (nativeRequestCount % components.length == i) {
                    nativeQueue.add(components[i]);
                }
            }
            components = adPlatformSequence.split(",");
            for (int i = 0; i < components.length; i++) {
                if (nativeQueue.size() != 0 && !nativeQueue.get(0).equals(components[i])) {
                    nativeQueue.add(components[i]);
                }
            }
        }

        if (nativeQueue.size() != 0) {
            showNativeByNetwork(nativeQueue.get(0), container);
        }
    }

    /**
     * Second-banner counterpart: the AdMob id argument is stored as admobBannerUnitId2, and
     * rotation uses nativeBannerRequestCount.
     */
    public void loadNativeBanner(Activity activity, ViewGroup container, String admobBannerUnitId, String facebookNativeBannerUnitId) {
        this.activity = activity;
        this.admobBannerUnitId2 = admobBannerUnitId;
        this.facebookNativeBannerUnitId = facebookNativeBannerUnitId;
        if (prefs == null) {
            prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String responseString = prefs.getString("response", "");
            if (!responseString.isEmpty()) {
                loadSettingsFromPrefs();
            }
        }
        if (!isNetworkAvailable(activity)) return;
        if (adShowStatus == 0) return;

        nativeBannerRequestCount++;
        int howShowAd = prefs.getInt("app_howShowAd", 0);
        String adPlatformSequence = prefs.getString("app_adPlatformSequence", "");
        String alternateAdShow = prefs.getString("app_alernateAdShow", "");
        nativeBannerQueue = new ArrayList<>();
        if (howShowAd == 0 && !adPlatformSequence.isEmpty()) {
            String[] components = adPlatformSequence.split(",");
            for (int i = 0; i < components.length; i++) {
                nativeBannerQueue.add(components[i]);
            }
        } else if (howShowAd == 1 && !alternateAdShow.isEmpty()) {
            String[] components = alternateAdShow.split(",");
            for (int i = 0; i <= 10; i++) {
                if (nativeBannerRequestCount % components.length == i) {
                    nativeBannerQueue.add(components[i]);
                }
            }
            components = adPlatformSequence.split(",");
            for (int i = 0; i < components.length; i++) {
                if (nativeBannerQueue.size() != 0 && !nativeBannerQueue.get(0).equals(components[i])) {
                    nativeBannerQueue.add(components[i]);
                }
            }
        }

        if (nativeBannerQueue.size() != 0) {
            showBanner2ByNetwork(nativeBannerQueue.get(0), container);
        }
    }

    /**
     * Returns true unless the stored settings require internet and the device is offline, in which
     * case it shows the alert that finishes the activity.
     */
    public final boolean checkInternetRequired(Activity activity) {
        if (prefs.getInt("app_needInternet", 0) == 1) {
            if (isNetworkAvailable(activity)) {
                return true;
            } else {
                showInternetAlert(activity);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * True only when the update dialog is enabled and the installed versionCode appears in the
     * comma-separated list; for example "12,13" with versionCode 13 matches.
     */
    public final boolean isCurrentVersionListed() {
        if (prefs.getInt("app_updateAppDialogStatus", 0) == 1) {
            String versionCodes = prefs.getString("app_versionCode", "");
            String[] versionCodeArray = versionCodes.split(",");
            PackageManager pm = activity.getPackageManager();
            try {
                PackageInfo pInfo = pm.getPackageInfo(activity.getPackageName(), 0);
                int versionCode = pInfo.versionCode;
                if (Arrays.asList(versionCodeArray).contains(versionCode + "")) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package info falls through to false, so no update dialog is shown.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Entry point for interstitials. It records the callback and options, counts the request, and
     * completes the callback immediately when offline, when ads are off, or when this call is
     * skipped by the frequency. Otherwise it builds interstitialQueue and tries its head.
     */
    public void showInterstitialWithFrequency(Activity activity, AdCallback callback, boolean skipOnFailure, int showFrequency) {
        adCallback = callback;
        this.activity = activity;
        this.skipOnFailure = skipOnFailure;
        if (prefs == null) {
            prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String responseString = prefs.getString("response", "");
            if (!responseString.isEmpty()) {
                loadSettingsFromPrefs();
            }
        }
        // Counted before the offline check, so offline calls still move the frequency cycle
        // forward.
        interstitialRequestCount++;
        if (!isNetworkAvailable(activity)) {
            if (adCallback != null) {
                adCallback.onComplete();
                adCallback = null;
            }
            return;
        }
        if (adShowStatus == 0) {
            if (adCallback != null) {
                adCallback.onComplete();
                adCallback = null;
            }
            return;
        }

        // Frequency 0 shows every time. With frequency 3 the counts run 0, 1, 2, 3…, so the 1st,
        // 4th and 7th calls show an ad.
        if (showFrequency == 0 || interstitialRequestCount % showFrequency == 0) {
            // Advances only for calls that try to show, so the alternate rotation steps once per
            // shown attempt.
            interstitialShowCount++;
            int howShowAd = prefs.getInt("app_howShowAd", 0);
            String adPlatformSequence = prefs.getString("app_adPlatformSequence", "");
            String alternateAdShow = prefs.getString("app_alernateAdShow", "");
            interstitialQueue = new ArrayList<>();
            if (howShowAd == 0 && !adPlatformSequence.isEmpty()) {
                String[] components = adPlatformSequence.split(",");
                for (int i = 0; i < components.length; i++) {
                    interstitialQueue.add(components[i]);
                }
            } else if (howShowAd == 1 && !alternateAdShow.isEmpty()) {
                String[] components = alternateAdShow.split(",");
                for (int i = 0; i <= 10; i++) {
                    // Same rotation as the banner queue, indexed by interstitialShowCount modulo
                    // the alternate list length.
                    if (interstitialShowCount % components.length == i) {
                        interstitialQueue.add(components[i]);
                    }
                }
                components = adPlatformSequence.split(",");
                for (int i = 0; i < components.length; i++) {
                    if (interstitialQueue.size() != 0 && !interstitialQueue.get(0).equals(components[i])) {
                        interstitialQueue.add(components[i]);
                    }
                }
            } else {
                // No usable sequence setting: nothing can be shown, so the caller is released
                // right away.
                if (adCallback != null) {
                    adCallback.onComplete();
                    adCallback = null;
                }
            }

            if (interstitialQueue.size() != 0) {
                showInterstitialByNetwork(interstitialQueue.get(0));
            }
        } else {
            // Calls skipped by the frequency release the caller without showing anything.
            if (adCallback != null) {
                adCallback.onComplete();
                adCallback = null;
            }
        }

    }

    /**
     * Starts the app: it records whether this is a first launch, a new day or a repeat launch,
     * builds the settings URL, and posts to it with Volley. Both the success and error responses
     * then run applySettings, which completes the callback or shows an update dialog.
     */
    public void fetchSettings(Activity activity, AdCallback callback) {
        adCallback = callback;
        this.activity = activity;

        // Reopened unconditionally here, unlike the lazy opens in the other entry points.
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        Date currentTime = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = dateFormat.format(currentTime);
        String firstTime = prefs.getString("firsttime", "true");
        int appDownload = 1; // 1 = first launch, 2 = first launch of a new day, 3 = another launch on the same day

        // save date
        SharedPreferences.Editor editor = prefs.edit();
        // On the first launch only the date and the first-time flag are recorded, and appDownload
        // stays 1.
        if (firstTime.equals("true")) {
            editor.putString("date", formattedDate);
            editor.putString("firsttime", "false");
            if (showNoInternetAlert) {
                if (!isNetworkAvailable(activity)) {
                    showInternetAlert(activity);
                    // Returns before the editor commit, so an offline first launch is not saved
                    // and the next launch is again treated as the first.
                    return;
                }
            }

        } else {
            String previousDate = prefs.getString("date", "");
            // A different date string from the saved one means a new day, for example 01-Jan-2024
            // stored and 02-Jan-2024 today, which gives 2 and updates the stored date.
            if (!formattedDate.equals(previousDate)) {
                editor.putString("date", formattedDate);
                appDownload = 2;
            } else {
                appDownload = 3;
            }
        }

        // A synchronous commit, so the date and the flag are on disk before the network request
        // starts.
        editor.commit();
        try {
            // The base endpoint comes from IdDecryptor. If that throws, requestUrl keeps its
            // previous value and the query parameters are still appended to it.
            requestUrl = IdDecryptor.decrypt(activity, "6677F6FC7A6742FDF9F34E10ECFD126541D0ACB935289D63D5C18F4C7514F2DC61B15D90C3B3DFDF1C188A6961BED653725481D60B4F1C21F8035D9C44FE406C");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestUrl = requestUrl + "?packageName=" + activity.getPackageName();
        // The apikey parameter is the signing-certificate hash from getSignatureHash, which is
        // null when it cannot be computed.
        requestUrl = requestUrl + "&apikey=" + getSignatureHash(activity);
        requestUrl = requestUrl + "&appDownload=" + appDownload;
        requestUrl = requestUrl + "&debug=" + "false";

        // When internet is required and missing, this stops before the request and the callback
        // never fires, while the alert finishes the activity.
        if (!checkInternetRequired(activity)) return;

        // A new request queue per call. The request is a POST with no JSON body, so all parameters
        // travel in the query string.
        Volley.newRequestQueue(activity).add(new JsonObjectRequest(Request.Method.POST, requestUrl
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without a boolean STATUS throws, and the exception is caught, so
                    // nothing is stored and the previously cached response is used.
                    boolean status = response.getBoolean("STATUS");
                    if (status) {
                        SharedPreferences.Editor editor = prefs.edit();
                        // Only a successful reply replaces the cached JSON, which both parsers and
                        // getMoreApps read.
                        editor.putString("response", response.toString());
                        editor.commit();

                    } else {
                        Log.e("statuss", "Pass Wrong Data");
                    }
                } catch (Exception e) {
                    Log.e("e", "" + e.getMessage());
                }
                // Runs even when STATUS is false, so the app proceeds with whatever response was
                // cached earlier.
                onSettingsLoaded(AdManager.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors also proceed with the cached settings, so the app starts offline
                // or when the server fails.
                onSettingsLoaded(AdManager.this);
                Log.e("Volley Fail : ", error.getMessage() + "");

            }
        }));
    }

    /**
     * Returns the Base64 SHA-1 digest of the first signing certificate of the named package, or
     * null when the package or the digest is unavailable.
     */
    public final String getSignatureHash(Context context) {
        // The package name is fixed here rather than read from the context, so the hash is always
        // taken from that package.
        String packageName = "com.zalsaro.beauty.camera.snap";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                // "SHA" selects SHA-1 in the standard Java security providers, giving a 20-byte
                // digest and 28 Base64 characters.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // NO_WRAP keeps the result on one line, and each '+' becomes '*' before it is
                // placed in the query string.
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP).replace("+", "*");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Static bridge used by the Volley listeners to run applySettings on the shared instance.
     */
    public static void onSettingsLoaded(AdManager instance) {
        instance.applySettings();
    }

    /**
     * Parses the cached response into static fields and flattened preference keys. It then shows
     * the redirect dialog, shows the update dialog, or initialises the SDKs and completes the
     * callback; the dialog branches leave the callback pending.
     */
    public final void applySettings() {
        String responseString = prefs.getString("response", "");
        if (!responseString.isEmpty()) {
            try {
                JSONObject responseObject = new JSONObject(responseString);
                JSONObject generalJsonObject = responseObject.getJSONObject("APP_SETTINGS");
                // getString and getInt throw on a missing key, and the single catch below stops
                // all later assignments, so a partly broken response leaves the remaining fields
                // at their earlier values.
                accountName = generalJsonObject.getString("app_accountName");
                privacyPolicyLink = generalJsonObject.getString("app_privacyPolicyLink");
                needInternet = generalJsonObject.getInt("app_needInternet");
                updateDialogStatus = generalJsonObject.getInt("app_updateAppDialogStatus");
                versionCode = generalJsonObject.getString("app_versionCode");
                redirectOtherAppStatus = generalJsonObject.getInt("app_redirectOtherAppStatus");
                newPackageName = generalJsonObject.getString("app_newPackageName");
                // Kept only as a local and stored in preferences, where showInterstitialByNetwork
                // reads it.
                int dialogBeforeAdShow = generalJsonObject.getInt("app_dialogBeforeAdShow");
                adShowStatus = generalJsonObject.getInt("app_adShowStatus");
                howShowAd = generalJsonObject.getInt("app_howShowAd");
                adPlatformSequence = generalJsonObject.getString("app_adPlatformSequence");
                alternateAdShow = generalJsonObject.getString("app_alernateAdShow");
                mainClickCount = generalJsonObject.getInt("app_mainClickCntSwAd");
                innerClickCount = generalJsonObject.getInt("app_innerClickCntSwAd");
                // The flattened keys are what the queue builders, checkInternetRequired and
                // isCurrentVersionListed read later.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("app_accountName", accountName);
                editor.putString("app_privacyPolicyLink", privacyPolicyLink);
                editor.putInt("app_needInternet", needInternet);
                editor.putInt("app_updateAppDialogStatus", updateDialogStatus);
                editor.putString("app_versionCode", versionCode);
                editor.putInt("app_redirectOtherAppStatus", redirectOtherAppStatus);
                editor.putString("app_newPackageName", newPackageName);
                editor.putInt("app_dialogBeforeAdShow", dialogBeforeAdShow);
                editor.putInt("app_adShowStatus", adShowStatus);
                editor.putInt("app_howShowAd", howShowAd);
                editor.putString("app_adPlatformSequence", adPlatformSequence);
                editor.putString("app_alernateAdShow", alternateAdShow);
                editor.putInt("app_mainClickCntSwAd", mainClickCount);
                editor.putInt("app_innerClickCntSwAd", innerClickCount);
                editor.commit();

                // Each network's settings come from its own object under PLACEMENT, keyed by the
                // same names the dispatchers compare against.
                JSONObject admobJsonObject = responseObject.getJSONObject("PLACEMENT").getJSONObject("Admob");
                admobStatus = admobJsonObject.getInt("ad_showAdStatus");
                admobAppId = admobJsonObject.getString("AppID");
                admobBannerId = admobJsonObject.getString("Banner1");
                admobInterstitialId1 = admobJsonObject.getString("Interstitial1");
                admobInterstitialId2 = admobJsonObject.getString("Interstitial2");
                admobInterstitialId3 = admobJsonObject.getString("Interstitial3");
                admobInterstitialId4 = admobJsonObject.getString("Interstitial4");
                // Read and discarded, but a missing key still throws and stops the parsing of the
                // placements that follow.
                admobJsonObject.getString("Interstitial5");
                admobNativeId1 = admobJsonObject.getString("Native1");
                admobNativeId2 = admobJsonObject.getString("Native2");
                admobJsonObject.getString("RewardedVideo1");


                JSONObject fbJsonObject = responseObject.getJSONObject("PLACEMENT").getJSONObject("Facebookaudiencenetwork");
                facebookStatus = fbJsonObject.getInt("ad_showAdStatus");
                facebookBannerId = fbJsonObject.getString("Banner1");
                facebookNativeBannerId = fbJsonObject.getString("NativeBanner1");
                facebookInterstitialId1 = fbJsonObject.getString("Interstitial1");
                facebookInterstitialId2 = fbJsonObject.getString("Interstitial2");
                facebookInterstitialId3 = fbJsonObject.getString("Interstitial3");
                facebookInterstitialId4 = fbJsonObject.getString("Interstitial4");
                fbJsonObject.getString("Interstitial5");
                facebookNativeId = fbJsonObject.getString("Native1");
                facebookNativeId2 = fbJsonObject.getString("Native2");
                fbJsonObject.getString("RewardedVideo1");


                JSONObject startAppJsonObject = responseObject.getJSONObject("PLACEMENT").getJSONObject("StartApp");
                startAppStatus = startAppJsonObject.getInt("ad_showAdStatus");
                startAppId = startAppJsonObject.getString("AppID");


                JSONObject appNextJsonObject = responseObject.getJSONObject("PLACEMENT").getJSONObject("AppNext");
                appNextStatus = appNextJsonObject.getInt("ad_showAdStatus");
                appNextInterstitialId = appNextJsonObject.getString("Interstitial1");


                // Only the on/off switch is read for house ads; their content comes from MORE_APP
                // through getMoreApps.
                JSONObject houseAdJsonObject = responseObject.getJSONObject("PLACEMENT").getJSONObject("Softag");
                houseAdStatus = houseAdJsonObject.getInt("ad_showAdStatus");


            } catch (Exception e) {
                // The fields assigned before the failure keep their new values and the rest keep
                // the old ones, and the flow still continues to the branch below.
                Log.e("eeee", e.getMessage());
            }
        }
        // The redirect setting takes priority and points to the new package; the version-list
        // check shows an update for this app itself. Neither branch initialises the SDKs.
        if (redirectOtherAppStatus == 1) {
            showUpdateDialog(prefs.getString("app_newPackageName", ""));
        } else if (updateDialogStatus == 1 && isCurrentVersionListed()) {
            showUpdateDialog(activity.getPackageName() + "");
        } else {
            // SDKs start only when no blocking dialog is shown.
            initSdks();

            if (adCallback != null) {
                adCallback.onComplete();
                adCallback = null;
            }

        }
    }

    /**
     * Builds a fresh list from the MORE_APP array of the cached response. Any malformed entry
     * stops the loop, and the apps parsed before it are still returned.
     */
    public List<MoreApp> getMoreApps(Activity activity) {

        List<MoreApp> moreApps = new ArrayList<>();
        if (prefs == null) {
            prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        }
        String responseString = prefs.getString("response", "");
        if (!responseString.isEmpty()) {
            try {
                JSONObject responseObject = new JSONObject(responseString);
                JSONArray moreAppsArray = responseObject.getJSONArray("MORE_APP");
                for (int i = 0; i < moreAppsArray.length(); i++) {
                    JSONObject jsonObject = moreAppsArray.getJSONObject(i);
                    String name = jsonObject.getString("app_name");
                    String logo = jsonObject.getString("app_logo");
                    String app_packageName = jsonObject.getString("app_packageName");
                    String banner = jsonObject.getString("app_banner");
                    String shortDescription = jsonObject.getString("app_shortDecription");
                    String longDescription = jsonObject.getString("app_fullDecription");
                    // Apps with adMarketing 1 are the ones pickMoreApp keeps for house ads.
                    int adMarketing = jsonObject.getInt("app_adMarketing");

                    MoreApp moreApp = new MoreApp();
                    moreApp.setName(name);
                    moreApp.setLogo(logo);
                    moreApp.setPackageName(app_packageName);
                    moreApp.setBanner(banner);
                    moreApp.setShortDescription(shortDescription);
                    moreApp.setFullDescription(longDescription);
                    moreApp.setAdMarketing(adMarketing);
                    moreApps.add(moreApp);
                }
            } catch (Exception e) {
                // On a parse failure the method logs and returns the partial list.
                Log.e("moreapp", e.getMessage());
            }
        }

        return moreApps;
    }

    /**
     * Restores settings from the cached response on first use of an entry point. It parses and
     * flattens the same fields as applySettings and then initialises the SDKs, without showing
     * dialogs or touching the callback.
     */
    public final void loadSettingsFromPrefs() {
        String responseString = prefs.getString("response", "");
        if (!responseString.isEmpty()) {
            try {
                JSONObject responseObject = new JSONObject(responseString);
                JSONObject generalJsonObject = responseObject.getJSONObject("APP_SETTINGS");
                accountName = generalJsonObject.getString("app_accountName");
                privacyPolicyLink = generalJsonObject.getString("app_privacyPolicyLink");
                needInternet = generalJsonObject.getInt("app_needInternet");
                updateDialogStatus = generalJsonObject.getInt("app_updateAppDialogStatus");
                versionCode = generalJsonObject.getString("app_versionCode");
                redirectOtherAppStatus = generalJsonObject.getInt("app_redirectOtherAppStatus");
                newPackageName = generalJsonObject.getString("app_newPackageName");
                int dialogBeforeAdShow = generalJsonObject.getInt("app_dialogBeforeAdShow");
                adShowStatus = generalJsonObject.getInt("app_adShowStatus");
                howShowAd = generalJsonObject.getInt("app_howShowAd");
                adPlatformSequence = generalJsonObject.getString("app_adPlatformSequence");
                alternateAdShow = generalJsonObject.getString("app_alernateAdShow");
                mainClickCount = generalJsonObject.getInt("app_mainClickCntSwAd");
                innerClickCount = generalJsonObject.getInt("app_innerClickCntSwAd");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("app_accountName", accountName);
                editor.putString("app_privacyPolicyLink", privacyPolicyLink);
                editor.putInt("app_needInternet", needInternet);
                editor.putInt("app_updateAppDialogStatus", updateDialogStatus);
                editor.putString("app_versionCode", versionCode);
                editor.putInt("app_redirectOtherAppStatus", redirectOtherAppStatus);
                editor.putString("app_newPackageName", newPackageName);
                editor.putInt("app_dialogBeforeAdShow", dialogBeforeAdShow);
                editor.putInt("app_adShowStatus", adShowStatus);
                editor.putInt("app_howShowAd", howShowAd);
                editor.putString("app_adPlatformSequence", adPlatformSequence);
                editor.putString("app_alernateAdShow", alternateAdShow);
                editor.putInt("app_mainClickCntSwAd", mainClickCount);
                editor.putInt("app_innerClickCntSwAd", innerClickCount);
                editor.commit();

                JSONObject admobJsonObject = responseObject.getJSONObject("PLACEMENT").getJSONObject("Admob");
                admobStatus = admobJsonObject.getInt("ad_showAdStatus");
                admobAppId = admobJsonObject.getString("AppID");
                admobBannerId = admobJsonObject.getString("Banner1");
                admobInterstitialId1 = admobJsonObject.getString("Interstitial1");
                admobInterstitialId2 = admobJsonObject.getString("Interstitial2");
                admobInterstitialId3 = admobJsonObject.getString("Interstitial3");
                admobInterstitialId4 = admobJsonObject.getString("Interstitial4");
                admobJsonObject.getString("Interstitial5");
                admobNativeId1 = admobJsonObject.getString("Native1");
                admobNativeId2 = admobJsonObject.getString("Native2");
                admobJsonObject.getString("RewardedVideo1");


                JSONObject fbJsonObject = responseObject.getJSONObject("PLACEMENT").getJSONObject("Facebookaudiencenetwork");
                facebookStatus = fbJsonObject.getInt("ad_showAdStatus");
                facebookBannerId = fbJsonObject.getString("Banner1");
                facebookNativeBannerId = fbJsonObject.getString("NativeBanner1");
                facebookInterstitialId1 = fbJsonObject.getString("Interstitial1");
                facebookInterstitialId2 = fbJsonObject.getString("Interstitial2");
                facebookInterstitialId3 = fbJsonObject.getString("Interstitial3");
                facebookInterstitialId4 = fbJsonObject.getString("Interstitial4");
                fbJsonObject.getString("Interstitial5");
                facebookNativeId = fbJsonObject.getString("Native1");
                facebookNativeId2 = fbJsonObject.getString("Native2");
                fbJsonObject.getString("RewardedVideo1");


                JSONObject startAppJsonObject = responseObject.getJSONObject("PLACEMENT").getJSONObject("StartApp");
                startAppStatus = startAppJsonObject.getInt("ad_showAdStatus");
                startAppId = startAppJsonObject.getString("AppID");


                JSONObject appNextJsonObject = responseObject.getJSONObject("PLACEMENT").getJSONObject("AppNext");
                appNextStatus = appNextJsonObject.getInt("ad_showAdStatus");
                appNextInterstitialId = appNextJsonObject.getString("Interstitial1");


                JSONObject houseAdJsonObject = responseObject.getJSONObject("PLACEMENT").getJSONObject("Softag");
                houseAdStatus = houseAdJsonObject.getInt("ad_showAdStatus");
                // Runs inside the try, so a failed parse skips SDK initialisation here.
                initSdks();
            } catch (Exception e) {
                Log.e("eeee", e.getMessage());
            }
        }
    }

    /**
     * Returns the promoted app to show next, or null when none is marked for marketing; the cache
     * is built on first use and reused afterwards.
     */
    public final MoreApp pickMoreApp(Activity activity) {
        if (moreApps.size() == 0) {
            List<MoreApp> fetchedApps = getMoreApps(activity);
            for (int i = 0; i < fetchedApps.size(); i++) {
                if (fetchedApps.get(i).getAdMarketing() == 1) {
                    moreApps.add(fetchedApps.get(i));
                }
            }
        }

        // Rotate through the promoted apps by the number of house ads shown so far
        MoreApp moreApp = null;
        if (moreApps.size() != 0) {
            // With 3 promoted apps and displayedAdCount 4, 4 % 3 = 1 selects the second app; the
            // next display selects the third.
            for (int i = 0; i <= moreApps.size(); i++) {
                if (displayedAdCount % moreApps.size() == i) {
                    moreApp = moreApps.get(i);
                }
            }
        }
        return moreApp;
    }

    /**
     * Implemented by callers to continue after settings load or after an interstitial closes or is
     * skipped.
     */
    public interface AdCallback {
        void onComplete();
    }
}
