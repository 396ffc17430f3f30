package unnamed;

/** Stand-in for AdMob's InitializationStatus (the ad service is not rebuilt). */
public class AdsInitializationStatus {
}
