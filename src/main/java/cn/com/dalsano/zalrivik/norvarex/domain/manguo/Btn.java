/*
 * Holds a side-bar button's label text and link as two strings, both null until set.
 */
package cn.com.dalsano.zalrivik.norvarex.domain.manguo;

/**
 * The button of a side bar.
 */
public class Btn {
    private String content;
    private String link;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
