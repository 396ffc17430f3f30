package unnamed;

/** Stand-in for AdMob's OnInitializationCompleteListener (the ad service is not rebuilt). */
public interface InitializationListener {
    void onInitializationComplete(AdsInitializationStatus status);
}
