/*
 * Holds one promoted app's name, message, banner and icon URLs, store link, time and priority as
 * plain fields, with no checks on any value set.
 */
package photovideo.mixer.photovideomaker.music.gcm;

/**
 * An app promoted by a push message. Gson stores the queued ones under "GCMList".
 */
public class PromoApp {
    private String appName;
    private String message;
    private String bannerUrl;
    private String iconUrl;
    private String playLink;
    /**
     * Kept as a String, so ordering or comparing by it needs parsing first; nothing here parses
     * it.
     */
    private String milliTime;
    /**
     * A primitive, so it is 0 until set; nothing here limits its range or sorts by it.
     */
    private int priority;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The banner is the image the notification shows.
     */
    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPlayLink() {
        return playLink;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    public String getMilliTime() {
        return milliTime;
    }

    public void setMilliTime(String milliTime) {
        this.milliTime = milliTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
