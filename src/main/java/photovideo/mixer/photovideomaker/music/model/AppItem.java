package photovideo.mixer.photovideomaker.music.model;

/**
 * An app of the promoted app lists: its name, its store link and its icon.
 */
public class AppItem {
    private String appName;
    private String appLink;
    private String iconLink;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
