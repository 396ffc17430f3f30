/*
 * Plain mutable record: each setter stores its value as given and each getter returns it, with no
 * checks or defaults.
 */
package unnamed;

/** One app of the settings' MORE_APP list, promoted by the house ads when adMarketing is 1. */
public class MoreApp {
    /**
     * Null until setName runs, as are the other string fields until their setters run.
     */
    private String name;
    private String logo;
    private String packageName;
    private String banner;
    /**
     * shortDescription and fullDescription are set separately; neither is derived from the other.
     */
    private String shortDescription;
    private String fullDescription;
    /**
     * 0 until setAdMarketing runs.
     */
    private int adMarketing;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public int getAdMarketing() {
        return adMarketing;
    }

    public void setAdMarketing(int adMarketing) {
        this.adMarketing = adMarketing;
    }
}
