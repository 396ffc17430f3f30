package unnamed;

/** Stand-in for AdMob's AdListener (the ad service is not rebuilt): empty events to override. */
public class AdmobAdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
