package unnamed;

/** Stand-in for AdMob's AdRequest (the ad service is not rebuilt). */
public class AdmobAdRequest {
    public static class AdmobAdRequestBuilder {
        public AdmobAdRequest build() {
            return new AdmobAdRequest();
        }
    }
}
