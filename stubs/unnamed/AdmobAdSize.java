package unnamed;

/** Stand-in for AdMob's AdSize (the ad service is not rebuilt). */
public class AdmobAdSize {
    public static final AdmobAdSize BANNER = new AdmobAdSize();
}
