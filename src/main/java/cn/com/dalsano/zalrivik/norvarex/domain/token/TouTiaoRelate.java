/*
 * Holds the app a card links to: its package name, a download link and a tuneUpLink, all plain
 * strings that are null until set. Nothing checks that the three agree.
 */
package cn.com.dalsano.zalrivik.norvarex.domain.token;

/**
 * The Android app a news card links to.
 */
public class TouTiaoRelate {
    private String packageName;
    private String downloadLink;
    private String tuneUpLink;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getTuneUpLink() {
        return tuneUpLink;
    }

    public void setTuneUpLink(String tuneUpLink) {
        this.tuneUpLink = tuneUpLink;
    }
}
