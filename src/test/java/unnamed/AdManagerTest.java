/*
 * Tests AdManager end to end under Robolectric: fetching and caching settings, the dialogs that
 * can hold the launch callback, interstitial order and frequency, the banner and native fallback
 * chains, house ads built from MORE_APP, and store links. A local server, started once per class,
 * serves whatever JSON fetch writes to a temp file, plus the images that the stub URLs point at.
 * setUp clears AdManager's statics and builds a fresh activity. Each test edits cfg or app, the
 * APP_SETTINGS object inside it, before fetching, while loop and idle advance the main looper as
 * network and image work finishes elsewhere.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.zalsaro.beauty.camera.snap.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** AdManager's jobs as a screen runs them, against the SettingsServer stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * A free port, shared by the server, the request URLs and the rewritten stub URLs.
     */
    static int port;
    static Path json;
    Activity act;
    AdManager ads;
    FrameLayout box;
    JSONObject cfg, app;
    int done;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 lets the system pick a free port. The socket closes before the server
        // binds that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        json = Files.createTempFile("settings", ".json");
        // SettingsServer is in the unnamed package, which code in a named package can't import, so
        // it is reached by reflection. invoke returns only when main does, so the server must
        // serve on other threads. Its arguments are the port, the JSON file it serves and the stub
        // directory.
        Class.forName("SettingsServer").getMethod("main", String[].class)
                .invoke(null, (Object) new String[]{"" + port, json.toString(), "stubs/settings"});
    }

    @Before
    public void setUp() throws Exception {
        // AdManager keeps its state in statics, which outlive one test inside the JVM, so each
        // test resets the singleton, the preference handle, the counters and the StartApp id.
        AdManager.instance = null;
        AdManager.prefs = null;
        AdManager.interstitialRequestCount = AdManager.interstitialShowCount = AdManager.bannerRequestCount = -1;
        AdManager.nativeRequestCount = AdManager.nativeBannerRequestCount = -1;
        AdManager.displayedAdCount = 0;
        StartAppSDK.appId = "";
        act = Robolectric.buildActivity(Activity.class).setup().get();
        box = new FrameLayout(act);
        act.setContentView(box);
        ads = AdManager.getInstance();
        // The stub URLs name port 8080; rewriting them points image and house-ad requests at the
        // local server.
        cfg = new JSONObject(Files.readString(Path.of("stubs/settings/settings.json")).replace(":8080/", ":" + port + "/"));
        app = cfg.getJSONObject("APP_SETTINGS");
    }

    /** Runs the main looper while the server, Volley and Glide work on their threads. */
    void loop(BooleanSupplier until) throws InterruptedException {
        // Runs at most 300 rounds of 50 ms of looper time plus 10 ms of real sleep, about 3 s of
        // wall time. If the condition never holds it returns quietly, and the caller's asserts
        // then fail.
        for (int i = 0; i < 300 && !until.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    void idle() {
        // Runs 5 s of queued and delayed looper work at once, but doesn't wait for other threads,
        // so steps that need the network use loop.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Serves cfg and runs fetchSettings until its callback completes or a dialog opens. */
    void fetch(String path) throws Exception {
        // Writing cfg on every call lets each edit made since the last fetch reach the server.
        Files.writeString(json, cfg.toString());
        done = 0;
        // Remembering the latest dialog lets the wait end when a fetch opens a new dialog instead
        // of completing.
        Dialog before = ShadowDialog.getLatestDialog();
        ads.requestUrl = "http://127.0.0.1:" + port + path;
        ads.fetchSettings(act, () -> done++);
        loop(() -> done > 0 || ShadowDialog.getLatestDialog() != before);
    }

    Dialog show(int frequency) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        ads.showInterstitial(act, () -> done++, frequency);
        idle();
        // Returns the dialog this call opened, or null if it opened none.
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    SharedPreferences prefs() {
        // The preferences named after the package, where AdManager's cached values are read and
        // flags are seeded.
        return act.getSharedPreferences(act.getPackageName(), 0);
    }

    /** Lets only a browser answer web, as on a device without a store app. */
    void withBrowserOnly(Intent web) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // checkActivities(true) makes startActivity throw for any intent that nothing resolves, so
        // store intents fail and only this web intent can start.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(act.getApplication()).checkActivities(true);
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fetchSettingsPostsTheLaunchCodeCachesAndStartsTheSdks() throws Exception {
        // The server prints each request line to stdout, so stdout is captured to count the POSTs.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            fetch("/settings");
            assertEquals(1, done);
            fetch("/settings");
            // Replacing the stored date before the third fetch changes the appDownload value that
            // the request carries.
            prefs().edit().putString("date", "01-Jan-2000").commit();
            fetch("/settings");
            idle();
            assertEquals(1, done);
        } finally {
            System.setOut(stdout);
        }
        List<String> posts = out.toString().lines().filter(l -> l.startsWith("POST /settings?packageName=com.zalsaro.beauty.camera.snap&apikey=")).toList();
        assertEquals(3, posts.size());
        // "132".charAt(i) expects appDownload 1, then 3, then 2 across the three posts.
        for (int i = 0; i < 3; i++) assertTrue(posts.get(i).endsWith("&appDownload=" + "132".charAt(i) + "&debug=false"));
        // A good response is cached whole, its account name is applied, and StartApp gets the
        // stub's id.
        assertTrue(prefs().getString("response", "").contains("Sample Developer"));
        assertEquals("Sample Developer", AdManager.accountName);
        assertEquals("sample-startapp-app", StartAppSDK.appId);
    }

    @Test
    public void onlyStatusTrueIsCachedAndAFailedRequestAppliesTheCache() throws Exception {
        fetch("/settings");
        // With STATUS false the callback still completes, but the body is neither cached nor
        // applied, so the first account name stays.
        cfg.put("STATUS", false);
        app.put("app_accountName", "Other");
        fetch("/settings");
        assertEquals(1, done);
        assertEquals("Sample Developer", AdManager.accountName);
        AdManager.accountName = "";
        // A failed request to a path the server lacks applies the cached response and still
        // completes once.
        fetch("/missing");
        assertEquals(1, done);
        assertEquals("Sample Developer", AdManager.accountName);
    }

    @Test
    public void redirectDialogComesBeforeTheUpdateDialogAndBothHoldTheCallback() throws Exception {
        // With redirect and update both on, the redirect dialog comes first. Its button opens the
        // new package's store listing, while the callback and the SDK start stay held.
        app.put("app_redirectOtherAppStatus", 1).put("app_newPackageName", "com.example.next");
        app.put("app_updateAppDialogStatus", 1).put("app_versionCode", "1");
        fetch("/settings");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Install Now", text(dialog.getWindow().getDecorView(), R.id.update));
        dialog.findViewById(R.id.update).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.next", shadowOf(act).getNextStartedActivity().getDataString());
        assertEquals(0, done);
        assertEquals("", StartAppSDK.appId);

        // With redirect off and versionCode "7,1", the update dialog opens with its description
        // hidden and the callback still held.
        app.put("app_redirectOtherAppStatus", 0).put("app_versionCode", "7,1");
        fetch("/settings");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update Now", text(dialog.getWindow().getDecorView(), R.id.update));
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_decription).getVisibility());
        assertEquals(0, done);

        // With a space after the comma, no new dialog opens and the callback runs.
        app.put("app_versionCode", "7, 1");
        fetch("/settings");
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, done);
    }

    @Test
    public void offlineFirstLaunchOrNeededInternetShowsTheAlertAndStops() throws Exception {
        ConnectivityManager cm = act.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline on first launch, the alert appears and firsttime stays "true". Its positive
        // button finishes the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        fetch("/settings");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to internet connection", shadowOf(alert).getMessage().toString());
        assertEquals("true", prefs().getString("firsttime", "true"));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(act.isFinishing());

        // The new activity shares the application's preferences, so the seeded flags reach the
        // fetch. With app_needInternet set, offline gives a new alert, a held callback and nothing
        // cached.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        prefs().edit().putString("firsttime", "false").putInt("app_needInternet", 1).commit();
        fetch("/settings");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != alert);
        assertEquals(0, done);
        assertEquals("", prefs().getString("response", ""));
        // False while offline, true once the saved network info is restored.
        assertFalse(ads.checkInternetRequired(act));
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(ads.checkInternetRequired(act));
    }

    @Test
    public void aMissingKeyStopsTheParseButKeepsWhatCameBefore() throws Exception {
        // Removing one Admob key stops the parse there. The fourth interstitial id is read, the
        // native id and facebookStatus keep their old values, yet app settings are stored and the
        // callback completes.
        cfg.getJSONObject("PLACEMENT").getJSONObject("Admob").remove("Interstitial5");
        AdManager.admobNativeId1 = "old";
        AdManager.facebookStatus = 0;
        fetch("/settings");
        assertEquals("sample-admob-interstitial-4", AdManager.admobInterstitialId4);
        assertEquals("old", AdManager.admobNativeId1);
        assertEquals(0, AdManager.facebookStatus);
        assertEquals(3, prefs().getInt("app_mainClickCntSwAd", 0));
        assertEquals(1, done);
    }

    @Test
    public void showInterstitialShowsTheFirstLoadedNetworkAndCompletesOnce() throws Exception {
        fetch("/settings");
        // idle lets the Admob interstitial finish loading.
        ads.setupAds(act, AdManager.admobInterstitialId1, AdManager.facebookInterstitialId1, AdManager.appNextInterstitialId);
        idle();
        done = 0;
        // A loaded network shows without a dialog, Admob heads the queue, and the callback runs
        // once.
        assertNull(show(0));
        assertEquals(1, done);
        assertEquals("Admob", ads.interstitialQueue.get(0));
        assertTrue(ads.admobInterstitial.isLoaded());
    }

    @Test
    public void unloadedNetworksFallBackToTheHouseDialogWhichRotatesThePromotedApps() throws Exception {
        // With StartApp's id empty and no ids passed, nothing loads, so every show falls back to
        // the house dialog.
        cfg.getJSONObject("PLACEMENT").getJSONObject("StartApp").put("AppID", "");
        fetch("/settings");
        ads.setupAds(act, "", "", "");
        for (String name : new String[]{"Sample Notes", "Sample Clock", "Sample Notes"}) {
            done = 0;
            Dialog dialog = show(0);
            assertEquals(List.of("Softag"), ads.interstitialQueue);
            assertEquals(name, text(dialog.getWindow().getDecorView(), R.id.native_ad_title));
            ImageView icon = dialog.findViewById(R.id.native_ad_icon), media = dialog.findViewById(R.id.native_ad_media);
            // Glide fetches the images from the local server on its own threads, so the looper
            // runs until both are set.
            loop(() -> icon.getDrawable() != null && media.getDrawable() != null);
            assertNotNull(icon.getDrawable());
            assertNotNull(media.getDrawable());
            // The house dialog holds the callback until its close button is clicked.
            assertEquals(0, done);
            dialog.findViewById(R.id.ImgClose).performClick();
            idle();
            assertEquals(1, done);
        }
    }

    @Test
    public void countdownDialogRunsBeforeTheAd() throws Exception {
        app.put("app_dialogBeforeAdShow", 1);
        fetch("/settings");
        ads.setupAds(act, AdManager.admobInterstitialId1, "", "");
        idle();
        done = 0;
        ads.showInterstitial(act, () -> done++, 0);
        // At 1.9 s the countdown dialog is still up with the callback held; 0.2 s later it is gone
        // and the callback has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(ads.progressDialog.isShowing());
        assertEquals(0, done);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(ads.progressDialog.isShowing());
        assertEquals(1, done);
    }

    @Test
    public void frequencyShowsEveryNthCallAndEachCallCompletesOnce() throws Exception {
        app.put("app_adPlatformSequence", "Admob");
        fetch("/settings");
        ads.setupAds(act, AdManager.admobInterstitialId1, "", "");
        idle();
        done = 0;
        // All seven calls at frequency 3 complete once each, and the show count ends at 2.
        for (int i = 0; i < 7; i++) show(3);
        assertEquals(7, done);
        assertEquals(2, AdManager.interstitialShowCount);
    }

    @Test
    public void skipOnFailureKeepsTheCallbackOnlyWhileOnline() throws Exception {
        app.put("app_adPlatformSequence", "Admob");
        fetch("/settings");
        done = 0;
        // skipOnFailure with nothing loaded keeps the callback while online and runs it once the
        // network is removed.
        ads.showInterstitialWithFrequency(act, () -> done++, true, 0);
        idle();
        assertEquals(0, done);
        shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ads.showInterstitialWithFrequency(act, () -> done++, true, 0);
        idle();
        assertEquals(1, done);
    }

    @Test
    public void alternateModePutsTheRotatedNetworkFirstThenTheSequence() throws Exception {
        // Mode 1 puts a rotated network ahead of the sequence. The first show leads with Facebook
        // and shows its loaded ad. The second leads with Softag and opens the house dialog, which
        // holds its callback, so done stays 1.
        app.put("app_howShowAd", 1);
        fetch("/settings");
        ads.setupAds(act, "", AdManager.facebookInterstitialId1, "");
        idle();
        done = 0;
        assertNull(show(0));
        assertEquals(List.of("Facebookaudiencenetwork", "Admob", "AppNext", "StartApp", "Softag"), ads.interstitialQueue);
        assertNotNull(show(0));
        assertEquals(List.of("Softag", "Admob", "Facebookaudiencenetwork", "AppNext", "StartApp"), ads.interstitialQueue);
        assertEquals(1, done);
    }

    @Test
    public void loadBannerFallsBackToTheNextNetwork() throws Exception {
        fetch("/settings");
        ads.loadBanner(act, box, AdManager.admobBannerId, AdManager.facebookBannerId);
        idle();
        // The Admob banner goes in first. An empty Admob id then makes the Facebook banner replace
        // it, leaving one child.
        assertTrue(box.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        ads.loadBanner(act, box, "", AdManager.facebookBannerId);
        idle();
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void loadNativeChainsAdmobFacebookAndTheHouseNative() throws Exception {
        fetch("/settings");
        ads.loadNative(act, box, AdManager.admobNativeId1, AdManager.facebookNativeId);
        idle();
        // uadview marks the Admob native and native_ad_body the Facebook one. With no ids, the
        // house native shows the first promoted app with images from the server.
        assertNotNull(box.findViewById(R.id.uadview));
        ads.loadNative(act, box, "", AdManager.facebookNativeId);
        idle();
        assertNotNull(box.findViewById(R.id.native_ad_body));
        ads.loadNative(act, box, "", "");
        ImageView media = box.findViewById(R.id.media_view), icon = box.findViewById(R.id.icon);
        loop(() -> media.getDrawable() != null && icon.getDrawable() != null);
        assertNotNull(media.getDrawable());
        assertNotNull(icon.getDrawable());
        assertEquals("Sample Notes", text(box, R.id.primary));
        assertEquals("Quick notes", text(box, R.id.body));
    }

    @Test
    public void loadNativeBannerChainsAdmobFacebookAndTheHouseBanner() throws Exception {
        fetch("/settings");
        ads.loadNativeBanner(act, box, AdManager.admobBannerId, AdManager.facebookNativeBannerId);
        idle();
        assertTrue(box.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        ads.loadNativeBanner(act, box, "", AdManager.facebookNativeBannerId);
        idle();
        assertNotNull(box.findViewById(R.id.b_name));
        ads.loadNativeBanner(act, box, "", "");
        ImageView icon = box.findViewById(R.id.icon);
        loop(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        assertEquals("Sample Notes", text(box, R.id.primary));
    }

    @Test
    public void houseAdsWhoseImageFailsMoveOnToTheNextNetwork() throws Exception {
        // Both house images point at a missing file, so house ads fail and Facebook, next in the
        // sequence, takes over.
        app.put("app_adPlatformSequence", "Softag,Facebookaudiencenetwork");
        JSONArray more = cfg.getJSONArray("MORE_APP");
        for (int i = 0; i < more.length(); i++) {
            more.getJSONObject(i).put("app_banner", "http://127.0.0.1:" + port + "/none.png").put("app_logo", "http://127.0.0.1:" + port + "/none.png");
        }
        fetch("/settings");
        ads.loadNative(act, box, "", AdManager.facebookNativeId);
        // The house native view appears at once and is swapped out when its image fails.
        assertNotNull(box.findViewById(R.id.media_view));
        loop(() -> box.findViewById(R.id.native_ad_body) != null);
        assertNull(box.findViewById(R.id.media_view));
        // A separate container keeps the banner's views apart from the native ad already in box.
        FrameLayout bannerBox = new FrameLayout(act);
        box.addView(bannerBox);
        ads.loadNativeBanner(act, bannerBox, "", AdManager.facebookNativeBannerId);
        loop(() -> bannerBox.findViewById(R.id.b_name) != null);
        // The failed house banner's secondary view is gone, and the Facebook banner's name view
        // has replaced it.
        assertNull(bannerBox.findViewById(R.id.secondary));
        assertNotNull(bannerBox.findViewById(R.id.b_name));
    }

    @Test
    public void getMoreAppsListsEveryAppUntilOneLacksAField() throws Exception {
        fetch("/settings");
        List<MoreApp> apps = ads.getMoreApps(act);
        // All three stub apps are listed, and the third has adMarketing 0.
        assertEquals(3, apps.size());
        MoreApp notes = apps.get(0);
        assertEquals("Sample Notes|com.example.notes|Quick notes|1", notes.getName() + "|" + notes.getPackageName() + "|" + notes.getShortDescription() + "|" + notes.getAdMarketing());
        assertTrue(notes.getLogo().endsWith("/logo.png") && notes.getBanner().endsWith("/banner.png"));
        assertEquals(0, apps.get(2).getAdMarketing());
        // Without this field on the second app, parsing stops there and only the first app is
        // returned.
        cfg.getJSONArray("MORE_APP").getJSONObject(1).remove("app_adMarketing");
        fetch("/settings");
        assertEquals(1, ads.getMoreApps(act).size());
    }

    @Test
    public void houseAdStoreButtonsOpenTheWebListingWithoutAStore() throws Exception {
        cfg.getJSONObject("PLACEMENT").getJSONObject("StartApp").put("AppID", "");
        fetch("/settings");
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.notes"));
        withBrowserOnly(web);
        ads.setupAds(act, "", "", "");
        show(0).findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(web.getDataString(), shadowOf(act).getNextStartedActivity().getDataString());
        // Resetting displayedAdCount makes each house ad promote the first app again, so all three
        // later clicks must open its web listing.
        AdManager.displayedAdCount = 0;
        ads.loadNative(act, box, "", "");
        box.findViewById(R.id.cta).performClick();
        box.findViewById(R.id.icon).performClick();
        AdManager.displayedAdCount = 0;
        ads.loadNativeBanner(act, box, "", "");
        box.findViewById(R.id.cta).performClick();
        for (int i = 0; i < 3; i++) assertEquals(web.getDataString(), shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void developerPageOpensTheStoreElseTheWeb() throws Exception {
        fetch("/settings");
        ads.openDeveloperPage(act);
        // Robolectric starts any intent by default, so the store search opens first. With only a
        // browser registered, the developer's web page opens instead.
        assertEquals("market://search?q=pub:Sample Developer", shadowOf(act).getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Developer"));
        withBrowserOnly(web);
        ads.openDeveloperPage(act);
        assertEquals(web.getDataString(), shadowOf(act).getNextStartedActivity().getDataString());
    }
}
