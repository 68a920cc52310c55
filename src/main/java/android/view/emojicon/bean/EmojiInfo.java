package android.view.emojicon.bean;

/**
 * An emoji set: its name (its folder), title, preview image and download address.
 */
public class EmojiInfo {
    private String name;
    private String title;
    private String previewUrl;
    private String downloadUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
