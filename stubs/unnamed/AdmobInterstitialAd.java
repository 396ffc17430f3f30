package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's InterstitialAd (the ad service is not rebuilt): a load with a non-empty unit
 * id fills with a blank ad, reported on the main thread after the call returns; an empty id fails
 * with no fill. A shown ad opens and closes at once.
 */
public class AdmobInterstitialAd {
    private String unitId;
    private AdmobAdListener listener;
    private boolean loaded;

    public AdmobInterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdmobAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdmobAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !unitId.isEmpty();
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(3);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
